package com.welrevel.matchinggame;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The card database: a ready SQLite file shipped in assets, copied once to the app's database
 * path and read from there.
 */
public class DatabaseHelper {

    static final String DATABASE_NAME = "cards.db";

    private static DatabaseHelper sInstance;

    private Context context;
    private SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Copies the shipped database to the database path, unless a copy is there already.
     */
    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(DATABASE_NAME);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream input = context.getAssets().open(DATABASE_NAME);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        }
    }

    public void openDatabase() throws SQLException {
        try {
            database = open();
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    /**
     * Opens the copy when this process has not opened it yet, as when the system recreates
     * MainActivity alone.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            database = open();
        }
        return database;
    }

    private SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Returns -1 when no category has that name.
     */
    public int getCategoryId(String name) {
        Cursor c = getDatabase().rawQuery("SELECT id FROM categories WHERE name = ?", new String[] {name});
        int id = -1;
        if (c.moveToFirst()) {
            id = c.getInt(0);
        }
        c.close();
        return id;
    }

    public List<String> getItemNames(int categoryId) {
        Cursor c = getDatabase().rawQuery("SELECT name FROM items WHERE category_id = ? ORDER BY id",
                new String[] {String.valueOf(categoryId)});
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }
}
