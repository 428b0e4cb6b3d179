/*
 * Keeps a static reference to the running Application; getInstance returns null until onCreate
 * runs.
 */
package com.welrevel.matchinggame;

import android.app.Application;

public class MatchingGame extends Application {

    private static MatchingGame instance;

    public static MatchingGame getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
