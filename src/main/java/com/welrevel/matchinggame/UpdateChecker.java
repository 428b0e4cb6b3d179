package com.welrevel.matchinggame;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the "firstrun" flag that SplashActivity sets on the first start of a new version, and then
 * removes the copied card database, so that DatabaseHelper.createDatabase copies the one this
 * version ships.
 */
public class UpdateChecker {

    private static UpdateChecker sInstance;

    private UpdateChecker(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
        if (preferences.getBoolean("firstrun", false)) {
            context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
        }
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateChecker(context.getApplicationContext());
        }
        return sInstance;
    }
}
