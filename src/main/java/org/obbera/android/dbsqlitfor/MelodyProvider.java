/*
 * Stores accounts and rooms in a SQLite database and serves them through the ContentProvider
 * calls. Every call goes through one helper and uses the Uri's last path segment as the table
 * name, so ACCOUNT_URI reaches table account and ROOM_DB reaches table room.
 */
package org.obbera.android.dbsqlitfor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's accounts and rooms, one SQLite table each; the last segment of a Uri names its table.
 */
public class MelodyProvider extends ContentProvider {
    public static final Uri ACCOUNT_URI = Uri.parse("content://org.obbera.provider/account");
    public static final Uri ROOM_DB = Uri.parse("content://org.obbera.provider/room");
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database is version 1 with an empty onUpgrade, so the tables are created only when
        // the database file is first made, and a schema change here does not reach an existing
        // database.
        helper = new SQLiteOpenHelper(getContext(), "melody.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE account (jid TEXT, enabled TEXT)");
                db.execSQL("CREATE TABLE room (jid TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // groupBy and having are always passed as null.
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that number is
        // appended to the Uri, so a failed insert yields a Uri ending in -1.
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
