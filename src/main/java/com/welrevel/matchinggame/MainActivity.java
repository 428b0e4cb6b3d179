/*
 * Runs one round of the card-matching game over a scrolling background, with looping music and an
 * optional Christmas theme. onCreate sizes the screen, starts the background animation and opens
 * the player-count dialog. The chosen count and level go to setNewGame, which sizes the grid, sets
 * up either a one-player timer or a two-player scoreboard, and installs a CardGridAdapter whose
 * overrides call back here for timer, label and finish actions. The players field is shared with
 * the lifecycle methods, which run the timer only in one-player mode. Best times come per level
 * from ScoreDatabaseHelper, and a stored "60:00" is shown as "--:--".
 */
package com.welrevel.matchinggame;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.Objects;

/**
 * The activity handles clicks for the home, music and menu buttons itself; onCreate registers it
 * as their listener.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private SharedPreferences preferences;
    private boolean isChristmas_mode;
    private MediaPlayer mediaPlayer;

    private ScoreDatabaseHelper scoreDatabaseHelper;

    /**
     * level comes from the launching intent; rows and cols keep their 3 by 4 defaults only if
     * setNewGame gets a level outside 1 to 4.
     */
    int level = 1;
    int rows = 3;
    int cols = 4;
    /**
     * Stays 0 until a button in the player dialog sets it to 1 or 2, so the timer code in onResume
     * and onPause does nothing before a game starts.
     */
    private int players;

    private Typeface typeface;
    private ImageView btn_music;
    public GridView gridView;

    private LinearLayout ll_time,ll_score;
    private RelativeLayout rl_player_turn;
    private TextView tv_player_turn,tv_best_time,tv_total_time,tv_player1_score,tv_player2_score;
    
    /**
     * starttime is the uptime when counting last (re)started, timeInMilliseconds is the time since
     * then, timeSwapBuff is the time banked by onPause, and updatedtime is the sum of the last
     * two.
     */
    private long starttime = 0;
    private long timeInMilliseconds = 0;
    private long timeSwapBuff = 0;
    private long updatedtime = 0;
    private int secs = 0;
    private int mins = 0;
    private Handler handler = new Handler();

    public Runnable updateTimer = new Runnable() {
        public void run() {
            // With 75000 ms banked and 5000 ms since resuming, updatedtime is 80000, secs becomes
            // 80, mins 1 and secs 20, so the label reads "01:20".
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;
            updatedtime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            tv_total_time.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // The runnable reposts itself every 100 ms, so the label keeps refreshing until
            // removeCallbacks(updateTimer) is called, and the time banked at a pause is current.
            handler.postDelayed(this, 100);
        }
    };

    private float dp;
    private int screenwidth,screenheight;
    private ValueAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // dp is the display density plus 0.5 and is used as a pixel multiplier; with density 2.0
        // on a 1920x1080 display, dp is 2.5 and screenwidth and screenheight come out as 1670 and
        // 955.
        dp = getResources().getDisplayMetrics().density+0.5f;
        screenwidth = (int) (getResources().getDisplayMetrics().widthPixels-(dp*100));
        screenheight = (int) (getResources().getDisplayMetrics().heightPixels-(dp*50));

        preferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);
        // Christmas mode is on when the preference was never saved, and it picks the background,
        // the music track and the player-dialog images.
        isChristmas_mode = preferences.getBoolean(getString(R.string.pref_christmas_mode), true);

        scoreDatabaseHelper = ScoreDatabaseHelper.getInstance(this);

        // Defaults to level 1 when the intent carries no level; the player dialog passes this
        // value on to setNewGame.
        level = getIntent().getIntExtra(getString(R.string.pref_level), 1);

        final ImageView background_one = findViewById(R.id.background_one);
        final ImageView background_two = findViewById(R.id.background_two);
        // Both image views get the same bitmap scaled to screenwidth by screenheight, so the two
        // copies match where they meet.
        Drawable background = isChristmas_mode ? resize(getResources().getDrawable(R.drawable.background_2),screenwidth,screenheight) : resize(getResources().getDrawable(R.drawable.background_1),screenwidth,screenheight);
        background_one.setImageDrawable(background);
        background_two.setImageDrawable(background);
        // progress runs from 1 to 0 every 10 seconds, forever. background_one slides left from one
        // width to zero while background_two trails one width to its left, so the image scrolls
        // leftward. On each repeat progress jumps back to 1, which puts background_two at 0 where
        // background_one just was, so the jump is not visible.
        animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(10000L);
        animator.addUpdateListener(animation -> {
            final float progress = (float) animation.getAnimatedValue();
            // Using one pixel less than the view width makes the two copies overlap by a pixel at
            // the seam.
            final float width = background_one.getWidth()-1;
            final float translationX = width * progress;
            background_one.setTranslationX(translationX);
            background_two.setTranslationX(translationX - width);
        });
        animator.start();

        typeface = Typeface.createFromAsset(getAssets(), "BubblegumSans-Regular.ttf");

        // The dialog is shown before the views below are looked up; its buttons can only fire
        // after onCreate returns, by which time those fields are set.
        showPlayerSelectionDialog(level);

        ll_time = findViewById(R.id.ll_time);
        ll_score = findViewById(R.id.ll_score);
        rl_player_turn = findViewById(R.id.rl_player_turn);
        tv_player_turn = findViewById(R.id.tv_player_turn);
        TextView tv_best_time_text = findViewById(R.id.tv_best_time_text);
        tv_best_time = findViewById(R.id.tv_best_time);
        TextView tv_total_time_text = findViewById(R.id.tv_total_time_text);
        tv_total_time = findViewById(R.id.tv_total_time);
        TextView tv_player1_score_label = findViewById(R.id.tv_player1_score_label);
        tv_player1_score = findViewById(R.id.tv_player1_score);
        TextView tv_player2_score_label = findViewById(R.id.tv_player2_score_label);
        tv_player2_score = findViewById(R.id.tv_player2_score);
        ImageView btn_home = findViewById(R.id.btn_home);
        btn_music = findViewById(R.id.btn_music);
        ImageView btn_menu = findViewById(R.id.btn_menu);
        gridView = findViewById(R.id.gridview);
        tv_player_turn.setTypeface(typeface);
        tv_best_time_text.setTypeface(typeface);
        tv_best_time.setTypeface(typeface);
        tv_total_time_text.setTypeface(typeface);
        tv_total_time.setTypeface(typeface);
        tv_player1_score_label.setTypeface(typeface);
        tv_player1_score.setTypeface(typeface);
        tv_player2_score_label.setTypeface(typeface);
        tv_player2_score.setTypeface(typeface);
        btn_home.setOnClickListener(this);
        btn_music.setOnClickListener(this);
        btn_menu.setOnClickListener(this);
    }

    // Resize Drawable to a specific size in width*height
    private Drawable resize(Drawable image, int width, int height) {
        // The drawable must be a BitmapDrawable for this cast. It is scaled to exactly width by
        // height without filtering, ignoring its aspect ratio.
        Bitmap b = ((BitmapDrawable)image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, height, false);
        return new BitmapDrawable(getResources(), bitmapResized);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sound defaults to on. A player is created only when none exists, so resuming while music
        // is already playing does not start a second track.
        if (preferences.getBoolean(getString(R.string.pref_sound_status), true)) {
            btn_music.setImageResource(R.drawable.btn_sound_on);
            if (mediaPlayer == null) {
                if (isChristmas_mode) {
                    mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.jingle_bells);
                } else {
                    mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.bg_music);
                }
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        } else {
            btn_music.setImageResource(R.drawable.btn_sound_off);
        }
        // Counting restarts from now. Time before the pause was already banked in timeSwapBuff by
        // onPause, so the label continues where it stopped.
        if (players == 1) {
            starttime = SystemClock.uptimeMillis();
            handler.postDelayed(updateTimer, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released and cleared so that onResume creates and starts a new one.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (players == 1) {
            // Time counted since the last start is banked before the runnable is removed; onResume
            // then resets starttime, so the paused interval is not counted.
            timeSwapBuff += timeInMilliseconds;
            handler.removeCallbacks(updateTimer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator repeats forever, so it is cancelled here to stop it moving this activity's
        // background views.
        animator.cancel();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The music is stopped and released before the quit prompt, and the field is cleared so
        // onResume or the sound button can create a new player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        showAlert();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                // The home button behaves like back: it stops the music and asks whether to quit.
                onBackPressed();
                break;
            case R.id.btn_menu:
                showLevelSelectionDialog();
                break;
            case R.id.btn_music:
                // Flips the saved sound preference. Turning sound off releases the player; turning
                // it on creates a looping track for the current theme, but only if no player
                // exists.
                if (preferences.getBoolean(getString(R.string.pref_sound_status), true)) {
                    preferences.edit().putBoolean(getString(R.string.pref_sound_status), false).apply();
                    btn_music.setImageResource(R.drawable.btn_sound_off);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } else {
                    preferences.edit().putBoolean(getString(R.string.pref_sound_status), true).apply();
                    btn_music.setImageResource(R.drawable.btn_sound_on);
                    if (mediaPlayer == null) {
                        if (isChristmas_mode) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.jingle_bells);
                        } else {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.bg_music);
                        }
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                }
                break;
        }
    }

    /**
     * Replaced on every new game; the anonymous subclass's setToGridView reads this field to
     * reattach it.
     */
    private CardGridAdapter adapter;

    private void setNewGame(int level) {
        // set stuff base on players
        if (players == 2) {
            rl_player_turn.setVisibility(View.VISIBLE);
            ll_time.setVisibility(View.GONE);
            ll_score.setVisibility(View.VISIBLE);
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            tv_player_turn.startAnimation(anim);
        } else {
            ll_time.setVisibility(View.VISIBLE);
            ll_score.setVisibility(View.GONE);
        }
        // set stuff base on level
        switch (level) {
            case 1:
                rows = 4;
                cols = 6;
                break;
            case 2:
                rows = 4;
                cols = 7;
                break;
            case 3:
                rows = 5;
                cols = 8;
                break;
            case 4:
                rows = 6;
                cols = 10;
                break;
        }
        // set to gridview
        gridView.setNumColumns(cols);
        // resize layout of gridview
        int itemWidth = (int) ((screenwidth / cols) - (5 * dp));
        int itemHeight = (int) ((screenheight / rows) - (5 * dp));
        int item = Math.min(itemWidth, itemHeight);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The grid spans the cells plus cols+1 gaps of 5dp; in the example that is 225*6 + 7*12.5,
        // which gives 1437 px.
        params.width = (int) (item * cols + ((cols + 1) * 5 * dp));
        params.height = (int) (item * rows + ((rows + 1) * 5 * dp));
        // apply params
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a one-player game centres the grid container in its parent; in two-player mode the
        // container keeps its layout.
        if (players == 1) {
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            LinearLayout linearLayout = findViewById(R.id.ll_grid);
            linearLayout.setLayoutParams(rllp);
            // start timer
            handler.removeCallbacks(updateTimer);
            starttime = 0;
            timeInMilliseconds = 0;
            timeSwapBuff = 0;
            updatedtime = 0;
            secs = 0;
            mins = 0;
            starttime = SystemClock.uptimeMillis();
            handler.postDelayed(updateTimer, 0);
            // get best score
            String bestScore = scoreDatabaseHelper.getBestTime(String.valueOf(level));
            // getBestTime returns "60:00" when the level has no stored row, so that value is shown
            // as "--:--".
            if (bestScore.equals("60:00")) {
                tv_best_time.setText("--:--");
            } else {
                tv_best_time.setText(bestScore);
            }
        }
        // The adapter is built with the current level and player count, and these overrides are
        // the only way it reaches this activity's timer, labels and lifetime.
        adapter = new CardGridAdapter(MainActivity.this, level, players) {
            @Override
            public void setToGridView() {
                // After the base class does its work, the current adapter is set on the grid again
                // so the grid rebuilds from it.
                super.setToGridView();
                gridView.setAdapter(adapter);
            }

            @Override
            public String getTimeFromMain() {
                // The elapsed time is read from the displayed "mm:ss" label, which the runnable
                // refreshes every 100 ms.
                return tv_total_time.getText().toString();
            }

            @Override
            public void stopTimer() {
                // Only the refresh is stopped; the counters are not reset, so the label keeps
                // showing the time at which it stopped.
                handler.removeCallbacks(updateTimer);
            }

            @Override
            public void startTimer() {
                // The last computed mins and secs are redrawn before the new deal's count starts
                // from now. Time banked by a pause belongs to the last deal and is dropped.
                tv_total_time.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
                timeSwapBuff = 0;
                starttime = SystemClock.uptimeMillis();
                handler.postDelayed(updateTimer, 0);
            }

            @Override
            public void updateBestScore(String time) {
                // Shows the given string as is, without the "--:--" substitution used elsewhere.
                tv_best_time.setText(time);
            }

            @Override
            public void finishMainActivity() {
                super.finishMainActivity();
                // The base class's finish step runs first, then this activity closes.
                MainActivity.this.finish();
            }

            @Override
            public void setPlayerLabel(boolean isPlayerOneTurn) {
                if (isPlayerOneTurn) {
                    tv_player_turn.setText("Player 1 turn");
                } else {
                    tv_player_turn.setText("Player 2 turn");
                }
            }

            @Override
            public void updatePlayerScores(int one, int two) {
                tv_player1_score.setText(String.valueOf(one));
                tv_player2_score.setText(String.valueOf(two));
            }
        };
        // The adapter is installed last, after the column count and grid size are set.
        gridView.setAdapter(adapter);
    }

    private void showAlert() {
        // The prompt cannot be cancelled, so only its buttons close it: Yes dismisses and finishes
        // the activity, No only dismisses.
        Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_normal,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        TextView alert_title = view.findViewById(R.id.alert_title);
        TextView alert_message = view.findViewById(R.id.alert_message);
        Button btn_yes = view.findViewById(R.id.btn_yes);
        Button btn_no = view.findViewById(R.id.btn_no);

        alert_title.setText("Quit Game");
        alert_message.setText("Do you want to quit this game?");

        alert_title.setTypeface(typeface);
        alert_message.setTypeface(typeface);
        btn_yes.setTypeface(typeface);
        btn_no.setTypeface(typeface);

        btn_yes.setOnClickListener(view1 -> {
            dialog.dismiss();
            finish();
        });

        btn_no.setOnClickListener(view1 -> dialog.dismiss());

        // The window animation style is set before show so it applies when the dialog opens.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.show();
        // The window background is made transparent after show, so only the inflated layout's own
        // drawing is visible around the content.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressLint("NonConstantResourceId")
    private void showLevelSelectionDialog() {
        // A full-screen, non-cancellable level picker. The close button only dismisses it and
        // leaves the current game running.
        Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_level_selection_screen,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        ImageView btn_close = view.findViewById(R.id.btn_close);
        CardView cv_beginner = view.findViewById(R.id.cv_beginner);
        CardView cv_easy = view.findViewById(R.id.cv_easy);
        CardView cv_medium = view.findViewById(R.id.cv_medium);
        CardView cv_hard = view.findViewById(R.id.cv_hard);
        TextView tv_beginner = view.findViewById(R.id.tv_beginner);
        TextView tv_easy = view.findViewById(R.id.tv_easy);
        TextView tv_medium = view.findViewById(R.id.tv_medium);
        TextView tv_hard = view.findViewById(R.id.tv_hard);
        TextView tv_beginner_best = view.findViewById(R.id.tv_beginner_best);
        TextView tv_easy_best = view.findViewById(R.id.tv_easy_best);
        TextView tv_medium_best = view.findViewById(R.id.tv_medium_best);
        TextView tv_hard_best = view.findViewById(R.id.tv_hard_best);

        tv_beginner.setTypeface(typeface);
        tv_easy.setTypeface(typeface);
        tv_medium.setTypeface(typeface);
        tv_hard.setTypeface(typeface);
        tv_beginner_best.setTypeface(typeface);
        tv_easy_best.setTypeface(typeface);
        tv_medium_best.setTypeface(typeface);
        tv_hard_best.setTypeface(typeface);

        // get best scores
        String beginnerBest = scoreDatabaseHelper.getBestTime("1");
        String easyBest = scoreDatabaseHelper.getBestTime("2");
        String mediumBest = scoreDatabaseHelper.getBestTime("3");
        String hardBest = scoreDatabaseHelper.getBestTime("4");

        // set best scores
        if (beginnerBest.equals("60:00")) {
            tv_beginner_best.setText("--:--");
        } else {
            tv_beginner_best.setText(beginnerBest);
        }
        if (easyBest.equals("60:00")) {
            tv_easy_best.setText("--:--");
        } else {
            tv_easy_best.setText(easyBest);
        }
        if (mediumBest.equals("60:00")) {
            tv_medium_best.setText("--:--");
        } else {
            tv_medium_best.setText(mediumBest);
        }
        if (hardBest.equals("60:00")) {
            tv_hard_best.setText("--:--");
        } else {
            tv_hard_best.setText(hardBest);
        }

        // check players for stuff
        if (players == 2) {
            tv_beginner_best.setVisibility(View.GONE);
            tv_easy_best.setVisibility(View.GONE);
            tv_medium_best.setVisibility(View.GONE);
            tv_hard_best.setVisibility(View.GONE);
        }

        btn_close.setOnClickListener(v -> dialog.dismiss());
        cv_beginner.setOnClickListener(v -> {
            // Each card saves the chosen level to preferences, then rebuilds the game with the
            // current player count before closing the dialog.
            preferences.edit().putInt(getString(R.string.pref_level), 1).apply();
            setNewGame(1);
            dialog.dismiss();
        });
        cv_easy.setOnClickListener(v -> {
            preferences.edit().putInt(getString(R.string.pref_level), 2).apply();
            setNewGame(2);
            dialog.dismiss();
        });
        cv_medium.setOnClickListener(v -> {
            preferences.edit().putInt(getString(R.string.pref_level), 3).apply();
            setNewGame(3);
            dialog.dismiss();
        });
        cv_hard.setOnClickListener(v -> {
            preferences.edit().putInt(getString(R.string.pref_level), 4).apply();
            setNewGame(4);
            dialog.dismiss();
        });

        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressLint("NonConstantResourceId")
    private void showPlayerSelectionDialog(int level) {
        // The player dialog cannot be cancelled, so a game starts only after one of the two images
        // is tapped. Each choice sets players before calling setNewGame, which branches on that
        // field.
        Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_player_selection,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        ImageView iv_one_player = view.findViewById(R.id.iv_one_player);
        ImageView iv_two_player = view.findViewById(R.id.iv_two_player);

        // The Christmas images replace the layout's own images only in that mode.
        if (isChristmas_mode) {
            iv_one_player.setImageResource(R.drawable.one_player_chr);
            iv_two_player.setImageResource(R.drawable.two_player_chr);
        }

        iv_one_player.setOnClickListener(view1 -> {
            dialog.dismiss();
            players = 1;
            setNewGame(level);
        });
        iv_two_player.setOnClickListener(view1 -> {
            dialog.dismiss();
            players = 2;
            setNewGame(level);
        });

        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
