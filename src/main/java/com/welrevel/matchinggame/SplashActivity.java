package com.welrevel.matchinggame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Date;

public class SplashActivity extends Activity {
    private static final int SPLASH_TIME_OUT = 1000;
    private Handler handler;
    private Runnable gotoMain;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        preferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
        // Runs before the delayed start, so firstrun is set before LevelSelectorActivity opens.
        checkFirstRun();

        Log.d("date-----", new Date().toString());

        handler = new Handler();
        gotoMain = () -> {
                Intent openLevelSelectorActivity = new Intent(SplashActivity.this, LevelSelectorActivity.class);
                startActivity(openLevelSelectorActivity);
                finish();
        };

        handler.postDelayed(gotoMain, SPLASH_TIME_OUT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the pending jump, so backing out of the splash does not open
        // LevelSelectorActivity a second later.
        handler.removeCallbacks(gotoMain);

    }

    private void checkFirstRun() {
        int currentVersionCode;
        // Get current version code
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Neither firstrun nor version_code is written here.
            return;
        }
        // -1 means no version was ever stored. A current version lower than the stored one matches
        // no branch and leaves firstrun unchanged.
        int lastVersionCode = preferences.getInt("version_code", -1);
        // Set the first-run flag by comparing with the stored version code
        if (currentVersionCode == lastVersionCode) {// dont show
            // Just to make sure that we dont have firsttime true for current version
            // if somehow earlier we had
            preferences.edit().putBoolean("firstrun", false).apply();
        } else if (lastVersionCode == -1) {// means no version code is stored ie it is is first run
            preferences.edit().putBoolean("firstrun", true).apply();
        } else if (currentVersionCode > lastVersionCode) {
            preferences.edit().putBoolean("firstrun", true).apply();
        }
        // Written after the comparison, so the next launch of the same version finds them equal
        // and clears firstrun.
        preferences.edit().putInt("version_code", currentVersionCode).apply();
    }
}
