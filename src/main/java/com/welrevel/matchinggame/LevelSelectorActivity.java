/*
 * Runs the game's start and level-select screen, which scrolls a looping background, plays looping
 * music and opens the game screen for one of four levels. onCreate prepares both databases, loads
 * the theme background and starts the scrolling animator. onResume fills in the best times and
 * starts music, and onPause and onDestroy stop it. The shared SharedPreferences hold sound, theme,
 * level and rate-dialog flags, which onClick, the settings dialog and updateTheme read and write.
 * The single mediaPlayer field is shared by every lifecycle and click handler, each of which
 * checks it for null before use.
 */
package com.welrevel.matchinggame;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Registers itself as the click listener for the play, music and settings buttons and the four
 * level cards, so every tap is dispatched by view id in onClick.
 */
public class LevelSelectorActivity extends Activity implements View.OnClickListener {
    private ImageView btn_play;
    private ImageView btn_music;
    private ImageView btn_settings;
    private ImageView iv_game_title;
    private ImageView iv_game_title_small;
    /**
     * Null whenever no music is loaded. Each creation path checks or releases the old player
     * first, so at most one player is held at a time.
     */
    private MediaPlayer mediaPlayer;
    private SharedPreferences preferences;
    ScoreDatabaseHelper scoreDatabaseHelper;
    private CardView cv_beginner;
    private CardView cv_easy;
    private CardView cv_medium;
    private CardView cv_hard;
    private TextView tv_beginner_best;
    private TextView tv_easy_best;
    private TextView tv_medium_best;
    private TextView tv_hard_best;
    /**
     * Cached copy of the theme preference, read once in onCreate and updated by the settings
     * switch. It picks both the background image and the music track.
     */
    private boolean isChristmas_mode;
    private Typeface typeface;
    /**
     * Target size for the resized background bitmap, computed in onCreate and reused by
     * updateTheme so both give the same dimensions.
     */
    private int screenwidth;
    private int screenheight;
    private ImageView backgroundOne;
    private ImageView backgroundTwo;
    private static final String DEVELOPER_URL = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
    private AppRater appRater;
    /**
     * Drives the endless background scroll. It is kept as a field so onDestroy can cancel it.
     */
    private ValueAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_selector);

        UpdateChecker.getInstance(this);
        appRater = new AppRater(this);

        float density = getResources().getDisplayMetrics().density;
        // Subtracts a density-scaled margin from the display size. For example, at density 2.0 and
        // a width of 1080 px the margin is 100 × 2.5 = 250, giving 830. A height of 1920 px gives
        // 1920 − 125 = 1795.
        screenwidth = (int) (getResources().getDisplayMetrics().widthPixels - 100 * (density + 0.5f));
        screenheight = (int) (getResources().getDisplayMetrics().heightPixels - 50 * (density + 0.5f));


        // Create Database
        DatabaseHelper myDbHelper = DatabaseHelper.getInstance(this);
        // A failure to create or open the database is only printed, so the screen keeps loading
        // even then.
        try {
            myDbHelper.createDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Open the database
        try {
            myDbHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        scoreDatabaseHelper = ScoreDatabaseHelper.getInstance(this);

        // Initializer
        preferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
        typeface = Typeface.createFromAsset(getAssets(), "BubblegumSans-Regular.ttf");
        // Defaults to true, so a fresh install starts in the Christmas theme until the switch
        // turns it off.
        isChristmas_mode = preferences.getBoolean(getString(R.string.pref_christmas_mode), true);

        // Find views
        btn_play = findViewById(R.id.btn_play);
        btn_music = findViewById(R.id.btn_music);
        btn_settings = findViewById(R.id.btn_settings);
        iv_game_title = findViewById(R.id.iv_game_title);
        iv_game_title_small = findViewById(R.id.iv_game_title_small);

        cv_beginner = findViewById(R.id.cv_beginner);
        cv_easy = findViewById(R.id.cv_easy);
        cv_medium = findViewById(R.id.cv_medium);
        cv_hard = findViewById(R.id.cv_hard);

        TextView tv_beginner = findViewById(R.id.tv_beginner);
        TextView tv_easy = findViewById(R.id.tv_easy);
        TextView tv_medium = findViewById(R.id.tv_medium);
        TextView tv_hard = findViewById(R.id.tv_hard);

        tv_beginner_best = findViewById(R.id.tv_beginner_best);
        tv_easy_best = findViewById(R.id.tv_easy_best);
        tv_medium_best = findViewById(R.id.tv_medium_best);
        tv_hard_best = findViewById(R.id.tv_hard_best);

        tv_beginner.setTypeface(typeface);
        tv_easy.setTypeface(typeface);
        tv_medium.setTypeface(typeface);
        tv_hard.setTypeface(typeface);

        tv_beginner_best.setTypeface(typeface);
        tv_easy_best.setTypeface(typeface);
        tv_medium_best.setTypeface(typeface);
        tv_hard_best.setTypeface(typeface);

        backgroundOne = findViewById(R.id.background_one);
        backgroundTwo = findViewById(R.id.background_two);

        Drawable drawable;
        if (isChristmas_mode) {
            drawable = getResources().getDrawable(R.drawable.background_2);
        } else {
            drawable = getResources().getDrawable(R.drawable.background_1);
        }
        // Both image views get the same scaled drawable, which lets the two copies tile into one
        // seamless strip.
        drawable = resize(drawable, screenwidth, screenheight);
        backgroundOne.setImageDrawable(drawable);
        backgroundTwo.setImageDrawable(drawable);

        // Runs from 1 down to 0 linearly over ten seconds and repeats without end. Each cycle
        // therefore moves the strip by exactly one view width.
        animator = ValueAnimator.ofFloat(1, 0);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.setInterpolator(new LinearInterpolator());

        animator.setDuration(10000L);

        // Scroll the two background copies side by side in an endless loop
        animator.addUpdateListener(animation -> {
            final float progress = (float) animation.getAnimatedValue();
            // One pixel less than the view width, so the second copy overlaps the first by a
            // pixel. For a view 801 px wide, width is 800: at progress 0.25 the first copy sits at
            // 200 and the second at −600. At progress 0 they sit at 0 and −800, and when the cycle
            // restarts at 1 they are at 800 and 0. The two copies have swapped places, so the jump
            // is not visible.
            final float width = backgroundOne.getWidth() - 1;
            final float translationX = width * progress;
            backgroundOne.setTranslationX(translationX);
            backgroundTwo.setTranslationX(translationX - width);
        });

        animator.start();

        btn_play.setOnClickListener(this);
        btn_music.setOnClickListener(this);
        btn_settings.setOnClickListener(this);
        cv_beginner.setOnClickListener(this);
        cv_easy.setOnClickListener(this);
        cv_medium.setOnClickListener(this);
        cv_hard.setOnClickListener(this);
    }

    /**
     * Scales with filtering off. The cast assumes the resource is a bitmap drawable, and any other
     * drawable type would throw ClassCastException here.
     */
    private Drawable resize(Drawable image, int width, int height) {
        Bitmap d = ((BitmapDrawable) image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(d, width, height, false);
        return new BitmapDrawable(getResources(), bitmapResized);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the rater is shown, so one setting of the flag produces at
        // most one rating prompt.
        boolean showDialog = preferences.getBoolean(getString(R.string.pref_show_rate_dialog), false);
        if (showDialog) {
            preferences.edit().putBoolean(getString(R.string.pref_show_rate_dialog), false).apply();
            appRater.show();
        }

        // The level keys "1" to "4" match the level numbers that onClick passes to the game
        // screen. Reading them here on every resume refreshes the cards after a game ends.
        String best_time_in_beginner = scoreDatabaseHelper.getBestTime("1");
        String best_time_in_easy = scoreDatabaseHelper.getBestTime("2");
        String best_time_in_medium = scoreDatabaseHelper.getBestTime("3");
        String best_time_in_hard = scoreDatabaseHelper.getBestTime("4");

        // A stored best time of exactly "60:00" is shown as "--:--" instead of as a time.
        if (best_time_in_beginner.equals("60:00")) {
            tv_beginner_best.setText("--:--");
        } else {
            tv_beginner_best.setText(best_time_in_beginner);
        }

        if (best_time_in_easy.equals("60:00")) {
            tv_easy_best.setText("--:--");
        } else {
            tv_easy_best.setText(best_time_in_easy);
        }

        if (best_time_in_medium.equals("60:00")) {
            tv_medium_best.setText("--:--");
        } else {
            tv_medium_best.setText(best_time_in_medium);
        }

        if (best_time_in_hard.equals("60:00")) {
            tv_hard_best.setText("--:--");
        } else {
            tv_hard_best.setText(best_time_in_hard);
        }

        // Sound defaults to on. A player is only created when none exists, so resuming while one
        // is still held does not start a second track.
        if (preferences.getBoolean(getString(R.string.pref_sound_status), true)) {
            btn_music.setImageResource(R.drawable.btn_sound_on);

            if (mediaPlayer == null) {
                if (isChristmas_mode) {
                    mediaPlayer = MediaPlayer.create(LevelSelectorActivity.this, R.raw.jingle_bells);
                } else {
                    mediaPlayer = MediaPlayer.create(LevelSelectorActivity.this, R.raw.bg_music);
                }
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        } else {
            btn_music.setImageResource(R.drawable.btn_sound_off);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops and releases the player only when it is playing, then clears the field so the next
        // onResume can create a fresh one.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the repeating animator stops its update listener from touching the background
        // views after the activity is gone.
        animator.cancel();

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Built before the switch but used only by the four level-card cases.
        Intent intent = new Intent(LevelSelectorActivity.this, MainActivity.class);
        switch (v.getId()) {
            case R.id.btn_play:
                // Swaps the title screen for the level screen. The large title and play button are
                // hidden, and the small title, cards and buttons are shown. Each change is paired
                // with a fade or swing animation below.
                btn_play.setVisibility(View.INVISIBLE);
                iv_game_title.setVisibility(View.INVISIBLE);
                iv_game_title_small.setVisibility(View.VISIBLE);
                cv_beginner.setVisibility(View.VISIBLE);
                cv_easy.setVisibility(View.VISIBLE);
                cv_medium.setVisibility(View.VISIBLE);
                cv_hard.setVisibility(View.VISIBLE);
                btn_settings.setVisibility(View.VISIBLE);
                btn_music.setVisibility(View.VISIBLE);

                Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
                Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                Animation cardAnim1 = AnimationUtils.loadAnimation(this, R.anim.swing_up_left);
                Animation cardAnim2 = AnimationUtils.loadAnimation(this, R.anim.swing_up_right);
                Animation cardAnim3 = AnimationUtils.loadAnimation(this, R.anim.swing_down_left);
                Animation cardAnim4 = AnimationUtils.loadAnimation(this, R.anim.swing_down_right);

                btn_play.startAnimation(fadeout);
                btn_settings.startAnimation(fadein);
                btn_music.startAnimation(fadein);
                iv_game_title.startAnimation(fadeout);
                iv_game_title_small.startAnimation(fadein);

                cv_beginner.startAnimation(cardAnim3);
                cv_easy.startAnimation(cardAnim4);
                cv_medium.startAnimation(cardAnim1);
                cv_hard.startAnimation(cardAnim2);
                break;

            case R.id.btn_settings:
                showSettingsDialog();
                break;
            case R.id.btn_music:
                // Toggles the sound preference and the button image together. Turning sound off
                // releases the player. Turning it on creates one only when none is held, using the
                // current theme's track.
                if (preferences.getBoolean(getString(R.string.pref_sound_status), true)) {
                    btn_music.setImageResource(R.drawable.btn_sound_off);
                    preferences.edit().putBoolean(getString(R.string.pref_sound_status), false).apply();

                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } else {
                    btn_music.setImageResource(R.drawable.btn_sound_on);
                    preferences.edit().putBoolean(getString(R.string.pref_sound_status), true).apply();

                    if (mediaPlayer == null) {
                        if (isChristmas_mode) {
                            mediaPlayer = MediaPlayer.create(LevelSelectorActivity.this, R.raw.jingle_bells);
                        } else {
                            mediaPlayer = MediaPlayer.create(LevelSelectorActivity.this, R.raw.bg_music);
                        }
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                }
                break;
            case R.id.cv_beginner:
                // The chosen level is both saved in preferences and sent as an intent extra under
                // the same key, value 1 to 4, for the game screen.
                preferences.edit().putInt(getString(R.string.pref_level), 1).apply();
                intent.putExtra(getString(R.string.pref_level), 1);
                startActivity(intent);
                // Replaces the default activity transition with the same fade pair used on the
                // play button.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case R.id.cv_easy:
                preferences.edit().putInt(getString(R.string.pref_level), 2).apply();
                intent.putExtra(getString(R.string.pref_level), 2);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case R.id.cv_medium:
                preferences.edit().putInt(getString(R.string.pref_level), 3).apply();
                intent.putExtra(getString(R.string.pref_level), 3);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case R.id.cv_hard:
                preferences.edit().putInt(getString(R.string.pref_level), 4).apply();
                intent.putExtra(getString(R.string.pref_level), 4);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-screen settings dialog from a layout and wires its theme switch and link rows
     * to helper methods. It is not cancelable, so only the close button dismisses it.
     */
    private void showSettingsDialog() {
        Dialog dialog = new Dialog(LevelSelectorActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert layoutInflater != null;
        View dialogView = layoutInflater.inflate(R.layout.dialog_settings, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        Switch switchMode = dialogView.findViewById(R.id.switch_christmas);

        TextView tv_title = dialogView.findViewById(R.id.tv_title_settings);
        TextView tv_rate_us = dialogView.findViewById(R.id.tv_rate_us);
        TextView tv_support = dialogView.findViewById(R.id.tv_support);
        TextView tv_share = dialogView.findViewById(R.id.tv_share);
        TextView tv_more_apps = dialogView.findViewById(R.id.tv_more_apps);
        TextView tv_christmas = dialogView.findViewById(R.id.tv_christmas);

        tv_title.setTypeface(typeface);
        tv_rate_us.setTypeface(typeface);
        tv_support.setTypeface(typeface);
        tv_share.setTypeface(typeface);
        tv_more_apps.setTypeface(typeface);
        tv_christmas.setTypeface(typeface);

        ImageView btn_close = dialogView.findViewById(R.id.btn_close);
        LinearLayout ll_more_apps = dialogView.findViewById(R.id.ll_more_apps);
        LinearLayout ll_rate_us = dialogView.findViewById(R.id.ll_rate_us);
        LinearLayout ll_share = dialogView.findViewById(R.id.ll_share);
        LinearLayout ll_support = dialogView.findViewById(R.id.ll_support);

        // The switch is set before its listener is attached, so this initial state does not
        // trigger updateTheme or write the preference.
        if (isChristmas_mode) {
            switchMode.setChecked(true);
        } else {
            switchMode.setChecked(false);
        }

        // Saves the new theme, updates the cached field and applies the theme at once, swapping
        // both the background and the music.
        switchMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                preferences.edit().putBoolean(getString(R.string.pref_christmas_mode), true).apply();
                isChristmas_mode = true;
            } else {
                preferences.edit().putBoolean(getString(R.string.pref_christmas_mode), false).apply();
                isChristmas_mode = false;
            }
            updateTheme(isChristmas_mode);
        });

        ll_rate_us.setOnClickListener(v -> appRater.rate());
        ll_support.setOnClickListener(v -> sendEmail());
        ll_share.setOnClickListener(v -> shareApp());

        // Opens the developer page with the intent limited to the store app's package. No handler
        // check is made here, unlike in shareApp and sendEmail.
        ll_more_apps.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(DEVELOPER_URL));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        });

        btn_close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // The window animation is set before show() so it applies to the opening. The transparent
        // background is set after show(), once the window exists.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Swaps background and music for the chosen theme. Any existing player is released before a
     * new one is created, so two tracks never play at once.
     */
    private void updateTheme(boolean isChristmas) {
        Drawable drawable;
        if (isChristmas) {
            drawable = getResources().getDrawable(R.drawable.background_2);

            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(LevelSelectorActivity.this, R.raw.jingle_bells);
        } else {
            drawable = getResources().getDrawable(R.drawable.background_1);
            backgroundOne.setImageResource(R.drawable.background_1);
            backgroundTwo.setImageResource(R.drawable.background_1);

            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(LevelSelectorActivity.this, R.raw.bg_music);
        }

        // Rescales with the dimensions from onCreate, so the new background has the same size as
        // the one it replaces.
        Drawable resizedDrawable = resize(drawable, screenwidth, screenheight);
        backgroundOne.setImageDrawable(resizedDrawable);
        backgroundTwo.setImageDrawable(resizedDrawable);

        // A new player only keeps playing if sound is enabled. Otherwise it is released at once
        // and the field is cleared, so a later toggle of the music button can create one again.
        if (mediaPlayer != null) {
            if (preferences.getBoolean(getString(R.string.pref_sound_status), true)) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void shareApp() {
        // Builds the store listing link from the running package name, so the shared text always
        // points at the installed app.
        final String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Log.d("share url --- ", url);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Checkout this app : " + url);

        // Wrapping the intent in a chooser lets the user pick the target app. When no app can
        // handle plain text, the resulting exception is caught and a toast is shown instead.
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "No Application Found to Share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a feedback email addressed to the string resource, with a subject from resources and a
     * blank body.
     */
    protected void sendEmail() {
        Log.i("Send email", "");

        String[] TO = {getString(R.string.feedback_mail)};
        String[] CC = {""};
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. The recipients,
        // subject and body are passed as extras rather than inside the URI.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");

        // If no email client is installed, starting the chooser throws, and the catch shows the
        // error toast instead of crashing.
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.chooser_title)));
            Log.i("Finished sending email", "");
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.error_no_email_client, Toast.LENGTH_SHORT).show();
        }
    }
}
