/*
 * Stand-in for the host's MediaStore provider (authority "media"), which Robolectric lacks. The
 * app never registers it; tests and the start example do. Each query indexes the files on external
 * storage into an in-memory SQLite table and runs the caller's selection, arguments and order on
 * it, as the real store would.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] table = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "webp", "image/webp", "mp4", "video/mp4", "3gp", "video/3gpp",
                "avi", "video/x-msvideo", "mkv", "video/x-matroska", "mp3", "audio/mpeg", "wav", "audio/x-wav",
                "aac", "audio/aac", "ogg", "audio/ogg", "flac", "audio/flac", "amr", "audio/amr",
                "zip", "application/zip", "rar", "application/rar", "pdf", "application/pdf",
                "doc", "application/msword", "txt", "text/plain", "html", "text/html", "apk",
                "application/vnd.android.package-archive"};
        for (int i = 0; i < table.length; i += 2) {
            MIME_TYPES.put(table[i], table[i + 1]);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // Unlike the platform's media provider, which keeps a persistent index, every query here
        // empties the table and rescans all of external storage.
        db.delete("files", null, null);
        index(Environment.getExternalStorageDirectory());
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        // content://media/external/{images|video|audio}/media or content://media/external/file
        String kind = uri.getPathSegments().get(1);
        if (kind.equals("images")) {
            builder.appendWhere("media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (kind.equals("video")) {
            builder.appendWhere("media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        } else if (kind.equals("audio")) {
            builder.appendWhere("media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void index(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            String mime = file.isDirectory() ? null
                    : MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            int mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
            if (mime != null && mime.startsWith("image/")) {
                mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            } else if (mime != null && mime.startsWith("video/")) {
                mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            } else if (mime != null && mime.startsWith("audio/")) {
                mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("_size", file.length());
            values.put("mime_type", mime);
            values.put("media_type", mediaType);
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            db.insert("files", null, values);
            if (file.isDirectory()) {
                index(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // Answers null for every uri, whereas the platform provider reports a MIME type for its
        // media uris.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused here, while the platform provider accepts inserts, updates and
        // deletes.
        throw new UnsupportedOperationException("the store is read from storage");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the store is read from storage");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the store is read from storage");
    }
}
