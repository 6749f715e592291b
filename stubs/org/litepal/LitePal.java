/*
 * Stand-in for the LitePal ORM, which no registry here serves: the calls the app makes, on a real
 * SQLite database with one table per saved class, its columns taken from the class's fields.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {

    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // The database name and version are fixed here and tables are made lazily by
        // database(Class), whereas real LitePal takes its database settings from its litepal.xml
        // configuration.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** conditions is an SQL WHERE clause whose ? take args in order. */
    public static FluentQuery where(String conditions, String... args) {
        return new FluentQuery(conditions, args);
    }

    public static class FluentQuery {
        private final String conditions;
        private final String[] args;

        FluentQuery(String conditions, String[] args) {
            this.conditions = conditions;
            this.args = args;
        }

        public <T> List<T> find(Class<T> cls) {
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = database(cls).query(cls.getSimpleName(), null, conditions, args, null, null, "id")) {
                while (cursor.moveToNext()) {
                    T row = cls.getDeclaredConstructor().newInstance();
                    ((org.litepal.crud.LitePalSupport) row).id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    for (Field field : fields(cls)) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        Class<?> type = field.getType();
                        if (type == String.class) {
                            field.set(row, cursor.getString(index));
                        } else if (type == int.class) {
                            field.setInt(row, cursor.getInt(index));
                        } else if (type == long.class) {
                            field.setLong(row, cursor.getLong(index));
                        } else if (type == boolean.class) {
                            field.setBoolean(row, cursor.getInt(index) != 0);
                        } else if (type == double.class) {
                            field.setDouble(row, cursor.getDouble(index));
                        }
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }
    }

    /** The database with the table of cls made if it is missing. */
    public static SQLiteDatabase database(Class<?> cls) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(cls)) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
                    : type == double.class ? " REAL" : " INTEGER");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    /** The stored fields: the class's own instance fields of plain types. */
    public static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            Class<?> type = field.getType();
            int modifiers = field.getModifiers();
            // Only String, int, long, boolean and double fields are stored here, while LitePal
            // itself also maps other field types such as float and Date.
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && (type == String.class
                    || type == int.class || type == long.class || type == boolean.class || type == double.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The values of obj's stored fields. */
    public static ContentValues values(Object obj) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(obj.getClass())) {
                Object value = field.get(obj);
                if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                }
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
