/*
 * Checks the app's start: the splash stores its first-run flag and version code and opens the
 * level screen after 1 s, unless back is pressed first. It also checks that the copied card
 * database is replaced only when the version changes. restartProcess clears the singletons, so
 * each launch behaves like one in a new process.
 */
package com.welrevel.matchinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashStoresFirstRunFlagsThenOpensLevelScreenAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(preferences().getBoolean("firstrun", false));
        assertEquals(1, preferences().getInt("version_code", -1));

        idle(900);
        // At 900 ms nothing has started yet; the next 100 ms reaches the 1 s delay.
        assertNull(nextStarted(splash));
        idle(100);
        Intent next = nextStarted(splash);
        assertEquals(LevelSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The next start of the same version is no first run.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(preferences().getBoolean("firstrun", true));
    }

    @Test
    public void backOnSplashCancelsTheJump() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        idle(2000);
        assertNull(nextStarted(splash.get()));
    }

    @Test
    public void newVersionReplacesStaleCardDatabaseAndSameVersionKeepsIt() throws Exception {
        launch();
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(context().getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Changes the copy so that a recopy from assets becomes visible.
        copy.execSQL("DELETE FROM items WHERE name = ?", new Object[] {"Owl"});
        copy.close();

        restartProcess();
        launch();
        // Same version: firstrun is false, so the changed copy is kept.
        assertFalse(birds().contains("Owl"));

        // A stored version of 0 makes the next splash see a new version, so the copy is deleted
        // and copied again with "Owl".
        preferences().edit().putInt("version_code", 0).commit();
        restartProcess();
        launch();
        assertTrue(birds().contains("Owl"));
    }

    private void restartProcess() throws Exception {
        // Clearing the singletons drops DatabaseHelper's open database, so the next read opens the
        // file that is on disk now.
        setUpHost();
    }

    private static List<String> birds() {
        DatabaseHelper helper = DatabaseHelper.getInstance(context());
        // An unknown category gives the id -1, and so an empty list.
        return helper.getItemNames(helper.getCategoryId("Birds"));
    }
}
