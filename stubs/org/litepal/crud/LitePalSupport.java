/*
 * Stand-in for LitePal's LitePalSupport (see org.litepal.LitePal): a saved object is a row of its
 * class's table, known by its id.
 */
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {

    /** The row id; 0 until saved or found. */
    public long id;

    /** Inserts the object, or updates its row when it was saved or found before. */
    public boolean save() {
        SQLiteDatabase db = LitePal.database(getClass());
        if (id > 0 && db.update(getClass().getSimpleName(), LitePal.values(this), "id = ?",
                new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        id = db.insert(getClass().getSimpleName(), null, LitePal.values(this));
        return id > 0;
    }

    public int delete() {
        int count = LitePal.database(getClass()).delete(getClass().getSimpleName(), "id = ?",
                new String[]{String.valueOf(id)});
        id = 0;
        return count;
    }
}
