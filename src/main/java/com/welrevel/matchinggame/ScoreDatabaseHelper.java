/*
 * Stores one best-time string per level in a single SQLite table, through one shared helper.
 * getBestTime returns "60:00" when a level has no row, and putBestTime uses that value to choose
 * between inserting a first row and updating the existing ones.
 */
package com.welrevel.matchinggame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("FieldCanBeLocal")
public class ScoreDatabaseHelper extends SQLiteOpenHelper {

    private static String DATABASE_NAME = "ScoreData";
    private static int DATABASE_VERSION = 1;
    private static final String DATABASE_PATH = "/data/data/com.welrevel.matchinggame/databases/";

    private static ScoreDatabaseHelper sInstance;

    private Context context;

    private static String TABLE_SCOREDATA = "score_table";
    private static String KEY_ID = "id";
    private static String KEY_LEVEL = "level";
    private static String KEY_BESTTIME = "best_time";

    private static String CREATE_TABLE_SCOREDATA = "CREATE TABLE "
            + TABLE_SCOREDATA + "("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_LEVEL + " TEXT, "
            + KEY_BESTTIME + " TEXT)";


    private ScoreDatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * A synchronized lazy singleton built on the application context, so the helper holds no
     * reference to the activity that first asks for it.
     */
    public static synchronized ScoreDatabaseHelper getInstance(Context context){
        if (sInstance == null) {
            sInstance = new ScoreDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SCOREDATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, losing all stored times.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_SCOREDATA);
        onCreate(db);
    }

    public String getBestTime(String level){
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT "+KEY_BESTTIME + " FROM "+ TABLE_SCOREDATA
                + " WHERE "+KEY_LEVEL + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[] {level});
        String time = "60:00";
        // If a level has several rows, the value from the last row read is returned.
        if (c.moveToFirst()) {
            do {
                time = c.getString(c.getColumnIndex(KEY_BESTTIME));
            } while (c.moveToNext());
        }
        c.close();

        return time;
    }

    public void putBestTime(String level,String time){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(KEY_LEVEL, level);
        cv.put(KEY_BESTTIME, time);

        // A level without a row gets a new row; otherwise every row with that level is
        // overwritten. The time is stored exactly as given.
        if (getBestTime(level) == null || getBestTime(level).equals("60:00")){
            db.insert(TABLE_SCOREDATA, null, cv);
        }else{
            db.update(TABLE_SCOREDATA, cv, KEY_LEVEL + " = ? ", new String[] {level});
        }
    }
}
