/*
 * Robolectric tests click through the level selector screen and check the results: visible views,
 * stored preferences, started intents, dialogs and the MediaPlayer objects the app creates. The
 * helpers track and playing read the newest entry of the shared players list and check its shadow
 * state and raw source. The tests cover the card database and best-time labels, level choice, the
 * sound toggle carried into the game screen, Christmas mode, the settings links and the one-shot
 * rate dialog.
 */
package com.welrevel.matchinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class LevelSelectorTest extends AppTestBase {

    /**
     * The newest player counts as the current track because a resume creates a new player instead
     * of reusing the old one, as the music test checks.
     */
    private MediaPlayer track() {
        return players.get(players.size() - 1);
    }

    /**
     * Both checks are needed: a stopped player keeps its source, and a started player may hold the
     * other song.
     */
    private static boolean playing(MediaPlayer player, int rawId) {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED && shadowOf(player).getSourceResId() == rawId;
    }

    @Test
    public void levelScreenOpensCardDatabaseAndPlayRevealsCardsWithBestTimes() throws Exception {
        // The time is stored before launch so the screen reads it. It lands in the easy label, so
        // key "2" is easy, while beginner, with no stored time, shows "--:--".
        ScoreDatabaseHelper.getInstance(context()).putBestTime("2", "01:05");
        LevelSelectorActivity levels = launch().get();

        // Reflection on the singleton's database field shows that launch opened the card database
        // at the app's database path.
        SQLiteDatabase cards = (SQLiteDatabase) declared(DatabaseHelper.class, "database").get(DatabaseHelper.getInstance(context()));
        assertTrue(cards.isOpen());
        assertEquals(context().getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), cards.getPath());

        View play = levels.findViewById(R.id.btn_play);
        View beginner = levels.findViewById(R.id.cv_beginner);
        // Before Play, the level cards and settings are hidden. Play hides itself and reveals the
        // title, four level cards, and the settings and music buttons.
        assertEquals(View.INVISIBLE, beginner.getVisibility());
        assertEquals(View.INVISIBLE, levels.findViewById(R.id.btn_settings).getVisibility());
        play.performClick();
        assertEquals(View.INVISIBLE, play.getVisibility());
        for (int id : new int[] {R.id.iv_game_title_small, R.id.cv_beginner, R.id.cv_easy, R.id.cv_medium, R.id.cv_hard, R.id.btn_settings, R.id.btn_music}) {
            assertEquals(View.VISIBLE, levels.findViewById(id).getVisibility());
        }
        assertEquals("--:--", ((TextView) levels.findViewById(R.id.tv_beginner_best)).getText().toString());
        assertEquals("01:05", ((TextView) levels.findViewById(R.id.tv_easy_best)).getText().toString());
    }

    @Test
    public void levelCardStoresLevelAndOpensGameWithIt() {
        LevelSelectorActivity levels = launch().get();
        levels.findViewById(R.id.btn_play).performClick();
        // Medium is the third card, so level 3 goes both into the intent extra "level" and into
        // the preferences.
        levels.findViewById(R.id.cv_medium).performClick();

        Intent game = nextStarted(levels);
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("level", 0));
        assertEquals(3, preferences().getInt("level", 0));
    }

    @Test
    public void musicButtonFlipsSettingIconAndTrackAcrossScreens() {
        LevelSelectorActivity levels = launch().get();
        ImageView music = levels.findViewById(R.id.btn_music);
        MediaPlayer christmasTrack = track();
        // Christmas mode is on by default, so launch starts jingle_bells.
        assertTrue(playing(christmasTrack, R.raw.jingle_bells));

        // Turning sound off stores false under pref_sound_status, shows the off icon and moves the
        // track out of STARTED.
        music.performClick();
        assertFalse(preferences().getBoolean(context().getString(R.string.pref_sound_status), true));
        assertTrue(shows(music, R.drawable.btn_sound_off));
        assertFalse(shadowOf(christmasTrack).getState() == ShadowMediaPlayer.State.STARTED);

        // The game screen reads the same preference: it shows the off icon and creates no player,
        // which the unchanged players count checks.
        ActivityController<MainActivity> game = openGame(R.id.cv_beginner, R.id.iv_one_player);
        int made = players.size();
        ImageView gameMusic = game.get().findViewById(R.id.btn_music);
        assertTrue(shows(gameMusic, R.drawable.btn_sound_off));
        assertEquals(made, players.size());

        // Turning sound on from the game brings back jingle_bells, so Christmas mode carries over
        // too.
        gameMusic.performClick();
        assertTrue(preferences().getBoolean(context().getString(R.string.pref_sound_status), false));
        assertTrue(shows(gameMusic, R.drawable.btn_sound_on));
        assertTrue(playing(track(), R.raw.jingle_bells));

        // A pause and the button's off each let go of the game's track; a resume starts a new one.
        MediaPlayer gameTrack = track();
        game.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(gameTrack).getState());
        game.resume();
        assertTrue(playing(track(), R.raw.jingle_bells));
        // The track is read again because the resume replaced the player.
        gameTrack = track();
        gameMusic.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(gameTrack).getState());
    }

    @Test
    public void christmasSwitchStoresModeAndSwapsBackgroundAndMusic() {
        LevelSelectorActivity levels = launch().get();
        ImageView background = levels.findViewById(R.id.background_one);
        // The switch starts checked, so the Christmas background_2 shows; showsColourOf compares
        // by colour.
        assertTrue(showsColourOf(background, R.drawable.background_2));

        levels.findViewById(R.id.btn_settings).performClick();
        Dialog settings = latestDialog();
        Switch christmas = inDialog(R.id.switch_christmas);
        assertTrue(christmas.isChecked());
        // Unchecking stores the mode at once, with the dialog still open. It swaps both background
        // views to background_1 and the track to bg_music.
        christmas.setChecked(false);

        assertFalse(preferences().getBoolean(context().getString(R.string.pref_christmas_mode), true));
        assertTrue(showsColourOf(background, R.drawable.background_1));
        assertTrue(showsColourOf(levels.findViewById(R.id.background_two), R.drawable.background_1));
        assertTrue(playing(track(), R.raw.bg_music));

        // Checking it again reverses both the background and the song.
        christmas.setChecked(true);
        assertTrue(showsColourOf(background, R.drawable.background_2));
        assertTrue(playing(track(), R.raw.jingle_bells));

        ((View) inDialog(R.id.btn_close)).performClick();
        assertFalse(settings.isShowing());
    }

    @Test
    public void settingsLinksOpenStoreMailShareAndDeveloperPage() {
        LevelSelectorActivity levels = launch().get();
        levels.findViewById(R.id.btn_settings).performClick();

        ((View) inDialog(R.id.ll_rate_us)).performClick();
        Intent rate = nextStarted(levels);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.welrevel.matchinggame", rate.getDataString());

        ((View) inDialog(R.id.ll_support)).performClick();
        // Support and share arrive wrapped, with the target intent stored under EXTRA_INTENT, so
        // it is read from there.
        Intent mail = nextStarted(levels).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(context().getString(R.string.feedback_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(context().getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        ((View) inDialog(R.id.ll_share)).performClick();
        Intent share = nextStarted(levels).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("store/apps/details?id=com.welrevel.matchinggame"));

        ((View) inDialog(R.id.ll_more_apps)).performClick();
        Intent more = nextStarted(levels);
        // More apps targets the Play Store package with a developer-page web URL.
        assertEquals("com.android.vending", more.getPackage());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));

        // With checkActivities(true), Robolectric fails any start that no activity resolves, so
        // the support click takes the no-email-client path and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((View) inDialog(R.id.ll_support)).performClick();
        assertEquals(context().getString(R.string.error_no_email_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestedRateDialogShowsOnceOnResumeAndYesOpensStorePage() {
        // The flag is set before launch so the first resume shows the rate dialog.
        preferences().edit().putBoolean("show_rate_dialog", true).commit();
        ActivityController<LevelSelectorActivity> levels = launch();
        Dialog rate = latestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate Us", ((TextView) inDialog(R.id.alert_title)).getText().toString());
        // Showing the dialog clears the flag, so it appears only once per request.
        assertFalse(preferences().getBoolean("show_rate_dialog", true));

        ((View) inDialog(R.id.btn_no)).performClick();
        assertFalse(rate.isShowing());
        // With the flag false, a pause and resume build no new dialog, so the latest dialog is
        // still the old one.
        levels.pause().resume();
        assertSame(rate, latestDialog());

        preferences().edit().putBoolean("show_rate_dialog", true).commit();
        // Setting the flag again makes the next resume build a new dialog. Yes then dismisses it
        // and opens the same store URI as the settings rate link.
        levels.pause().resume();
        assertNotSame(rate, latestDialog());
        ((View) inDialog(R.id.btn_yes)).performClick();
        assertFalse(latestDialog().isShowing());
        assertEquals("market://details?id=com.welrevel.matchinggame", nextStarted(levels.get()).getDataString());
    }
}
