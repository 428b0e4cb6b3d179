package com.welrevel.matchinggame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part (Picasso's provider, media info for the raw sounds), clears the app's
 * singletons that outlive one test, and gives the steps a player takes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /** Every MediaPlayer the app made, newest last. */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welrevel.matchinggame.com.squareup.picasso");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        declared(ScoreDatabaseHelper.class, "sInstance").set(null, null);
        declared(DatabaseHelper.class, "sInstance").set(null, null);
        declared(UpdateChecker.class, "sInstance").set(null, null);
        declared(Picasso.class, "singleton").set(null, null);
    }

    /** A private field of the app's, for the tests to clear or read. */
    static Field declared(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences preferences() {
        return context().getSharedPreferences(context().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static <T extends View> T inDialog(int id) {
        return latestDialog().findViewById(id);
    }

    /** A finger's tap: a disabled view ignores it, as on a device. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(10);
    }

    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Whether the view shows that drawable's picture, pixel for pixel. */
    static boolean shows(ImageView view, int drawableId) {
        return bitmapOf(view).sameAs(((BitmapDrawable) context().getDrawable(drawableId)).getBitmap());
    }

    /** Whether a (scaled) background shows that solid placeholder's colour. */
    static boolean showsColourOf(ImageView view, int drawableId) {
        return bitmapOf(view).getPixel(1, 1) == ((BitmapDrawable) context().getDrawable(drawableId)).getBitmap().getPixel(1, 1);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The app's start: the splash, its 1 s, then the screen it asked for. */
    static ActivityController<LevelSelectorActivity> launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1000);
        return Robolectric.buildActivity(LevelSelectorActivity.class, nextStarted(splash)).setup();
    }

    /** From the level screen: Play, then the level's card; the game opens on its player dialog. */
    static ActivityController<MainActivity> openLevel(int levelCardId) {
        LevelSelectorActivity levels = launch().get();
        levels.findViewById(R.id.btn_play).performClick();
        levels.findViewById(levelCardId).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(levels)).setup();
    }

    /** Opens the level and answers the player dialog (iv_one_player or iv_two_player). */
    static ActivityController<MainActivity> openGame(int levelCardId, int playerButtonId) {
        ActivityController<MainActivity> game = openLevel(levelCardId);
        ((View) inDialog(playerButtonId)).performClick();
        idle(100);
        return game;
    }
}
