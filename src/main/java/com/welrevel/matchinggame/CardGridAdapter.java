/*
 * Runs a card-matching game as the grid adapter behind a board. The constructor sizes square tiles
 * for the level and builds an image pool from database item names plus a fixed holiday set. It
 * then takes the first totalTiles/2 ids of that shuffled pool, adds each twice and shuffles again.
 * getView gives each cell its face image and a flip listener, which pairs taps through
 * firstCardPosition, briefly locks touch, scores matches and, after the last pair, records a best
 * time or compares two players' scores before opening a win dialog. Timer, labels, scores and
 * leaving the activity go through public methods whose bodies here are empty.
 */
package com.welrevel.matchinggame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**************************************************************************
 * Adapter for card gridview of MainActivity
 *
 * */
public class CardGridAdapter extends BaseAdapter {

    /**
     * level picks the board size in setGame and keys the best time in the score database; players
     * is 1 or 2 and switches between timed and scored play.
     */
    private int level, players;
    private List<String> names = null;
    /**
     * imageIds is the whole pool of drawable ids; playingSetIds holds one id per tile, each
     * appearing twice, indexed by grid position.
     */
    private List<Integer> imageIds = null;
    private List<Integer> playingSetIds = null;
    /**
     * remainingPieces counts unmatched pairs and is reset to totalTiles / 2 at start and on every
     * replay; reaching zero ends the game.
     */
    private int remainingPieces = 0;
    private int totalTiles = 0;
    private int tileSize = 0;

    /**
     * firstCardPosition is -1 while no card is waiting for a partner; secondCardPosition is only
     * assigned when one is.
     */
    private int firstCardPosition;
    private int secondCardPosition;
    /**
     * Counts flips since the last touch unlock; it is set back to 0 by the delayed runnable after
     * the second flip.
     */
    private int touchCount;

    /**
     * The turn flag is also written to preferences under "playerone" each time it changes.
     */
    private boolean isPlayerOneTurn = true;
    private int firstPlayerScore = 0, secondPlayerScore = 0;
    /**
     * Best time as a colon-separated string; "60:00" is used when the database has none and is
     * shown as "--:--".
     */
    private String best_score;
    /**
     * Set only by the home buttons of the win dialogs; showRateDialog reads it to choose between
     * finishing and restarting the timer.
     */
    private boolean isPressedHomeButton=false;

    private Typeface typeface;
    private SharedPreferences preferences;
    private ScoreDatabaseHelper scoreDatabaseHelper;
    private SoundPool soundpool;
    private int flipSoundId, matchedSoundId;

    private Activity mActivity;

    /**
     * Order matters: setGame must run before remainingPieces is derived from totalTiles, and names
     * must be filled before setData turns them into drawable ids.
     */
    CardGridAdapter(Activity mActivity, int level, int players){
        this.mActivity = mActivity;
        this.touchCount = 0;
        this.firstCardPosition = -1;

        this.level = level;
        this.players = players;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this.mActivity);
        scoreDatabaseHelper = ScoreDatabaseHelper.getInstance(this.mActivity);
        preferences = mActivity.getSharedPreferences(mActivity.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
        // Defaults to true when the preference has never been saved.
        isChristmas_mode = preferences.getBoolean(this.mActivity.getString(R.string.pref_christmas_mode), true);
        typeface = Typeface.createFromAsset(this.mActivity.getAssets(), "BubblegumSans-Regular.ttf");

        firstPlayerScore = 0;
        secondPlayerScore = 0;

        // The best time is stored per level, keyed by the level number as a string.
        best_score =scoreDatabaseHelper.getBestTime(String.valueOf(level));
        if(soundpool==null){
            soundpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            flipSoundId = soundpool.load(mActivity, R.raw.flip, 1);
            matchedSoundId = soundpool.load(mActivity, R.raw.matched, 2);
        }
        if (best_score==null) best_score ="60:00";
        
        // For example a density of 2.0 gives a scale of 2.5, which setGame multiplies into its
        // fixed margins.
        float scale = mActivity.getResources().getDisplayMetrics().density + 0.5f; //scale factor
        setGame(level, players, scale);
        remainingPieces = totalTiles / 2;
        names = new ArrayList<>();

        // Category order fixes the order of names and so of imageIds before shuffling; an empty
        // category simply adds nothing.
        List<String> alphabetList = databaseHelper.getItemNames(databaseHelper.getCategoryId("Alphabets"));
        List<String> fruitsList = databaseHelper.getItemNames(databaseHelper.getCategoryId("Fruits"));
        List<String> domesticList = databaseHelper.getItemNames(databaseHelper.getCategoryId("Domestic Animals"));
        List<String> wildList = databaseHelper.getItemNames(databaseHelper.getCategoryId("Wild Animals"));
        List<String> seaList = databaseHelper.getItemNames(databaseHelper.getCategoryId("Sea Animals"));
        List<String> birdsList = databaseHelper.getItemNames(databaseHelper.getCategoryId("Birds"));

        for(int i=0;i<alphabetList.size();i++){
            names.add(alphabetList.get(i));
        }
        for (int j=0;j<fruitsList.size();j++){
            names.add(fruitsList.get(j));
        }
        for(int i = 0;i<domesticList.size();i++){
            names.add(domesticList.get(i));
        }
        for(int i = 0;i<wildList.size();i++){
            names.add(wildList.get(i));
        }
        for(int i = 0;i<seaList.size();i++){
            names.add(seaList.get(i));
        }
        for(int i = 0;i<birdsList.size();i++){
            names.add(birdsList.get(i));
        }

        // setData appends one id per name, then the 13 holiday ids, so the pool has names.size() +
        // 13 entries and must hold at least totalTiles / 2 of them.
        imageIds = new ArrayList<>();
        setData();
        Collections.shuffle(imageIds);
        playingSetIds = new ArrayList<>();
        // Taking the same index twice makes each chosen image a pair; the second shuffle spreads
        // the pairs over the grid.
        for (int i = 0; i < totalTiles / 2; i++) {
            playingSetIds.add(imageIds.get(i));
            playingSetIds.add(imageIds.get(i));
        }

        Collections.shuffle(playingSetIds);
    }

    /**
     * These ids are added to the pool whether or not Christmas mode is on.
     */
    private int[] christmasPack = {R.drawable.c1,R.drawable.c2,R.drawable.c3,R.drawable.c4,R.drawable.c5,
            R.drawable.c6,R.drawable.c7,R.drawable.c8,R.drawable.c9,R.drawable.c10,R.drawable.c11,R.drawable.c12,R.drawable.c13};

    /**
     * Turns each display name into a drawable resource name by removing all whitespace and
     * lowercasing, so "Sea Horse" looks up "seahorse".
     */
    private void setData() {
        for(String name : names){
            name = name.replaceAll("\\s+","");
            name = name.toLowerCase();
            int resId=mActivity.getResources().getIdentifier(name, "drawable", mActivity.getPackageName() );
            // getIdentifier returns 0 when no such drawable exists; that name then gets the
            // platform delete icon, so the pool size still matches the name count.
            if(resId != 0){
                imageIds.add(resId);
            }else {
                Log.d("image name ---- ", name);
                Log.d("image id ---- ", String.valueOf(resId));
                imageIds.add(android.R.drawable.ic_delete);
            }
        }

        for(int i =0;i<christmasPack.length;i++){
            imageIds.add(christmasPack[i]);
        }
    }

    @Override
    public int getCount() {
        // One grid cell per tile; getItem and getItemId just echo the position.
        return totalTiles;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        // The ViewHolder in the recycled view's tag saves a findViewById on each rebind.
        ViewHolder viewHolder;
        if(convertView ==null){
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gridview_item,null);
            viewHolder = new ViewHolder();
            viewHolder.fiv_card = convertView.findViewById(R.id.fiv_card);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FlipImageView fiv_card = viewHolder.fiv_card;
        
        // The size is applied on every bind because a recycled view may come from an earlier
        // layout.
        fiv_card.getLayoutParams().width = tileSize;
        fiv_card.getLayoutParams().height = tileSize;
        
        // The face image is looked up by position, so after a replay notifyDataSetChanged makes
        // each cell show its new id.
        Drawable flippedDrawable = mActivity.getResources().getDrawable(playingSetIds.get(position));
        flippedDrawable = resize( flippedDrawable, (tileSize ), (tileSize ));
        fiv_card.setFlippedDrawable( flippedDrawable );
        
        // Create interaction Listener
        fiv_card.setOnFlipListener(new FlipImageView.OnFlipListener() {
            @Override
            public void onClick(FlipImageView flipView) {
                // The flip sound plays on every tap, before any pairing logic.
                touchCount++;
                soundpool.play(flipSoundId, 1f, 1f, 1, 0, 1f);

                //disable clicking of other card when flipping
                if (touchCount > 1) {
                    // On the second flip the whole window ignores touches for 500 ms, matching the
                    // delay of the match and mismatch handlers, then the count is reset so the
                    // next pair can start.
                    mActivity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            touchCount = 0;
                        }
                    }, 500);
                }

                // First card of a pair: remember it and disable it so tapping it again cannot
                // count as its own partner.
                if(firstCardPosition==-1){
                    firstCardPosition = position;
                    //disable click on first image
                    fiv_card.setEnabled(false);
                }else {
                    secondCardPosition = position;
                    // A repeat of the pending position changes nothing, but firstCardPosition is
                    // still reset below.
                    if(firstCardPosition==secondCardPosition){}
                    else {
                        // Equal resource ids leave a remainder of zero, so a true pair takes this
                        // branch.
                        if(playingSetIds.get(firstCardPosition) % playingSetIds.get(secondCardPosition) ==0){
                            remainingPieces--;
                            // Both cells are found again through the grid's children by position
                            // so they can be disabled once the animation ends.
                            RelativeLayout firstRelativeLayout = (RelativeLayout) viewGroup.getChildAt(firstCardPosition);
                            RelativeLayout secondRelativeLayout = (RelativeLayout) viewGroup.getChildAt(secondCardPosition);
                            final FlipImageView iv1 = firstRelativeLayout.findViewById(R.id.fiv_card);
                            final FlipImageView iv2 = secondRelativeLayout.findViewById(R.id.fiv_card);

                            // Only two-player games keep scores; the point goes to whoever's turn
                            // the flag shows at this tap.
                            if (players==2){
                                if (isPlayerOneTurn) firstPlayerScore++;
                                else secondPlayerScore++;
                                updatePlayerScores(firstPlayerScore, secondPlayerScore);
                            }

                            // The 500 ms delay lets the second card finish flipping before the
                            // matched sound and disabling.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    soundpool.play(matchedSoundId, 1f, 1f, 1, 0, 1f);
                                    iv1.setEnabled(false);
                                    iv2.setEnabled(false);
                                    // The last pair ends the game: one player gets the time
                                    // recorded in preferences and the score database before the
                                    // timer stops, two players get the score dialog.
                                    if(remainingPieces ==0){
                                        if (players==1) {
                                            String totalTime = getTimeFromMain();
                                            best_score = checkBestTime(totalTime, best_score);
                                            preferences.edit().putString(mActivity.getString(R.string.pref_best_score), best_score).apply();
                                            scoreDatabaseHelper.putBestTime(String.valueOf(level), best_score);
                                            stopTimer();
                                            showWinDialog();
                                        }else showTwoPlayerWinDialog();
                                    }
                                }
                            }, 500);
                        }
                        else{
                            // Mismatch: only the first card needs looking up because the current
                            // card is fiv_card from this bind.
                            RelativeLayout firstRelativeLayout = (RelativeLayout) viewGroup.getChildAt(firstCardPosition);
                            final FlipImageView iv = firstRelativeLayout.findViewById(R.id.fiv_card);


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //flip again to the unknown image
                                    fiv_card.toggleFlip();
                                    // The first card was disabled when chosen, so it is enabled
                                    // again after flipping back.
                                    iv.toggleFlip();
                                    iv.setEnabled(true);
                                }
                            },500);
                        }
                    }
                    // Reset after every second tap, matched or not, so the next tap starts a new
                    // pair.
                    firstCardPosition = -1;
                }
            }

            @Override
            public void onFlipStart(FlipImageView flipView) {
                //switch players turn on flip
                if(players==2 && touchCount==2) {
                    // In two-player mode the turn passes once the second card of a pair starts
                    // flipping; the label update waits 700 ms, just after the 500 ms unlock.
                    isPlayerOneTurn = !isPlayerOneTurn;
                    preferences.edit().putBoolean("playerone", isPlayerOneTurn).apply();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPlayerLabel(isPlayerOneTurn);
                        }
                    }, 700);
                }
            }

            @Override
            public void onFlipEnd(FlipImageView flipView) {}
        });
        
        return convertView;
    }

    /**
     * Assumes every card drawable is a BitmapDrawable; it scales without filtering to a width by
     * height square and wraps the result for this activity's resources.
     */
    private Drawable resize( Drawable drawable, int width, int height ) {
        Bitmap d = ((BitmapDrawable)drawable).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(d, width, height, false);
        return new BitmapDrawable(mActivity.getResources(),bitmapResized);
    }
    
     /**
     * To show dialog with title,content & buttons
     */
    private void showWinDialog(){

        // A full-screen, non-cancelable dialog, so only the replay and home images can close it.
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialogue_won, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);
        dialog.setCancelable(false);


        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_total_time_text = convertView.findViewById(R.id.tv_total_time_text);
        TextView tv_total_time = convertView.findViewById(R.id.tv_total_time);
        TextView tv_best_time_text = convertView.findViewById(R.id.tv_best_time_text);
        TextView tv_best_time = convertView.findViewById(R.id.tv_best_time);
        ImageView iv_replay = convertView.findViewById(R.id.iv_replay);
        ImageView iv_home = convertView.findViewById(R.id.iv_home);
        ImageView iv_medal = convertView.findViewById(R.id.iv_medal);
        ImageView iv_player = convertView.findViewById(R.id.iv_player);
        
        if (isChristmas_mode)
            iv_player.setImageResource(R.drawable.player_chr);
        // Time is passed through checkBestTime again; since best_score was already updated before
        // this call, the result is the same.
        String totalTime = getTimeFromMain();
        tv_total_time.setText(totalTime);

        best_score = checkBestTime(totalTime, best_score);
        // The "60:00" placeholder means no real best exists yet.
        if (best_score.equals("60:00")) {
            tv_best_time.setText("--:--");
        }else tv_best_time.setText(best_score);

        // best_score was already passed through checkBestTime, so a run that set a new best has
        // totalTime equal to best and always earns gold.
        int medalType = checkMedal(totalTime, best_score);
        if(medalType==1){
            Picasso.get().load(R.drawable.gold_medal).into(iv_medal);
            tv_title.setText("Congratulations!");
        }else if(medalType==2){
            Picasso.get().load(R.drawable.silver_medal).into(iv_medal);
        }else if(medalType==3){
            Picasso.get().load(R.drawable.bronz_medal).into(iv_medal);
        }

        tv_title.setTypeface(typeface);
        tv_total_time_text.setTypeface(typeface);
        tv_total_time.setTypeface(typeface);
        tv_best_time_text.setTypeface(typeface);
        tv_best_time.setTypeface(typeface);

        // Replay saves the best time through the hook, resets the pair count, draws a new random
        // set from the pool and redraws the grid before offering the rate dialog.
        iv_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateBestScore(best_score);
                remainingPieces = totalTiles / 2;
                playingSetIds.clear();
                Collections.shuffle(imageIds);
                for (int i = 0; i < totalTiles / 2; i++) {
                    playingSetIds.add(imageIds.get(i));
                    playingSetIds.add(imageIds.get(i));
                }
                Collections.shuffle(playingSetIds);
                notifyDataSetChanged();
                setToGridView();
                showRateDialog();
            }
        });

        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isPressedHomeButton=true;
                showRateDialog();
            }
        });
        // The animation must be set before show; the transparent background is applied after.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Public and overridable; checkMedal and checkBestTime parse what it returns as digits around
     * a colon.
     */
    public String getTimeFromMain() {
        return null;
    }

    public void stopTimer() {
    }

    public void setToGridView() {
    }

    public void startTimer() {
    }

    public void updateBestScore(String best_score) {

    }

    /**
     * Returns 1 for gold, 2 silver, 3 bronze, 4 none; both times are parsed by joining the digits
     * on each side of the last colon, so "01:45" becomes 145.
     */
    private int checkMedal(String totalTime, String best_score) {
        int total = Integer.parseInt(totalTime.substring(0, totalTime.lastIndexOf(":"))+totalTime.substring(totalTime.lastIndexOf(":")+1));
        int best = Integer.parseInt(best_score.substring(0,best_score.lastIndexOf(":"))+best_score.substring(best_score.lastIndexOf(":")+1));
        if(total<=best){
            return 1;
        }else {
            // Percent by which total exceeds best, using integer division. For example, total 1234
            // and best 1000 give 123400/1000 - 100 = 23, which is silver. Exactly 35 is silver
            // because that branch is tested first. Medal 4 loads no image.
            int percentage = (total*100)/(best)-100;
            if(percentage<=35 && percentage>=0){
                return 2;
            }else if(percentage<=70 && percentage>=35){
                return 3;
            }else {
                return 4;
            }
        }
    }

    /**
     * To show dialog with title,content & buttons
     */
    private void showTwoPlayerWinDialog(){

        // Same dialog pattern as the one-player version, using the two-player layout and buttons.
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialogue_won_2, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);
        dialog.setCancelable(false);


        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_player1_score = convertView.findViewById(R.id.tv_player1_score);
        TextView tv_player2_score = convertView.findViewById(R.id.tv_player2_score);
        Button btn_replay = convertView.findViewById(R.id.btn_replay);
        Button btn_home = convertView.findViewById(R.id.btn_home);
        ImageView iv_player1 = convertView.findViewById(R.id.iv_player1);
        ImageView iv_player2 = convertView.findViewById(R.id.iv_player2);

        tv_title.setTypeface(typeface);
        tv_player1_score.setTypeface(typeface);
        tv_player2_score.setTypeface(typeface);
        btn_replay.setTypeface(typeface);
        btn_home.setTypeface(typeface);

        if (isChristmas_mode) {
            iv_player1.setImageResource(R.drawable.player_one_chr);
            iv_player2.setImageResource(R.drawable.player_two_chr);
        }

        // Equal scores, including 0 to 0, show a draw.
        if (firstPlayerScore>secondPlayerScore) tv_title.setText("Player 1 Won");
        else if (firstPlayerScore<secondPlayerScore) tv_title.setText("Player 2 Won");
        else tv_title.setText( "Match is a Draw");

        tv_player1_score.setText(String.valueOf(firstPlayerScore));
        tv_player2_score.setText(String.valueOf(secondPlayerScore));

        // Replay resets the turn to player one in both the field and preferences, zeroes both
        // scores, then reshuffles and redraws like the one-player replay.
        btn_replay.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
               remainingPieces = totalTiles / 2;
               isPlayerOneTurn = true;
               preferences.edit().putBoolean("playerone", isPlayerOneTurn).apply();
               setPlayerLabel(isPlayerOneTurn);
               firstPlayerScore = 0;
               secondPlayerScore = 0;
               updatePlayerScores(firstPlayerScore, secondPlayerScore);
               playingSetIds.clear();
               Collections.shuffle(imageIds);
               for (int i = 0; i < totalTiles / 2; i++) {
                   playingSetIds.add(imageIds.get(i));
                   playingSetIds.add(imageIds.get(i));
               }
               Collections.shuffle(playingSetIds);
               notifyDataSetChanged();
               setToGridView();
               showRateDialog();
           }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
               isPressedHomeButton=true;
               showRateDialog();
           }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

     /**
     * show play/rate dialog
     */
    private void showRateDialog(){
        // Uses the default dialog theme rather than the full-screen one of the win dialogs.
        final Dialog dialog = new Dialog(mActivity);
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_normal, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);
        dialog.setCancelable(false);

        TextView tv_title = convertView.findViewById(R.id.alert_title);
        TextView tv_message = convertView.findViewById(R.id.alert_message);
        Button btn_yes = convertView.findViewById(R.id.btn_yes);
        Button btn_no = convertView.findViewById(R.id.btn_no);

        tv_title.setVisibility(View.GONE);
        tv_title.setTypeface(typeface);
        tv_message.setTypeface(typeface);
        btn_yes.setTypeface(typeface);
        btn_no.setTypeface(typeface);

        // After the home button, yes saves the rate-dialog preference as true and finishes; after
        // replay it opens AppRater and restarts the timer.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              if(isPressedHomeButton) {
                  preferences.edit().putBoolean(mActivity.getString(R.string.pref_show_rate_dialog), true).apply();
                  finishMainActivity();
              }else {
                  AppRater appRater = new AppRater(mActivity);
                  appRater.show();
                  startTimer();
              }
            }
        });

        // No never opens AppRater; it finishes after home or restarts the timer after replay.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isPressedHomeButton) { finishMainActivity(); }
                else startTimer();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Public and overridable; called only from the rate dialog after a home button.
     */
    public void finishMainActivity() {
    }

    /**
     * Sets totalTiles and the square tileSize for the level, then resets the timer or the
     * two-player state.
     */
    private void setGame(int levelId, int players, float scale){

        // Reserves 100 and 50 scaled pixels of screen width and height for other views.
        int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
        int width = (int) (widthPixels - 100f*scale);
        int heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels;
        int height = (int) (heightPixels - 50f*scale);

        // Unknown level values fall back to the level 1 layout of 24 tiles in 6 by 4.
        int columns = 6;
        int rows = 4;

        if(levelId == 1){
            totalTiles = 24;
            columns = 6;
            rows = 4;
        }else if (levelId ==2) {
            totalTiles = 28;
            columns = 7;
            rows = 4;
        }else if (levelId ==3) {
            totalTiles = 40;
            columns = 8;
            rows = 5;
        }else if (levelId ==4){
            totalTiles = 60;
            columns = 10;
            rows = 6;
        }
        else {
            totalTiles = 24;
            columns = 6;
            rows = 4;
        }

        float tileMargin = 5f*scale;

        // width / columns is integer division before the float margin is subtracted. With 1080 by
        // 1920 pixels, scale 2.5 and level 1: width 830 / 6 = 138, minus 12.5 gives 125; height
        // 1795 / 4 = 448, minus 12.5 gives 435.
        int widthTile = (int) (width/columns - tileMargin);
        int heightTile = (int) (height/rows - tileMargin);

        // The smaller side wins so square tiles fit both ways; the example above gives tileSize
        // 125.
        if(widthTile<heightTile){
            tileSize = widthTile;
        }else {
            tileSize = heightTile;
        }

        Log.d("tilesize ---- ", String.valueOf(tileSize));

        // One player restarts the timer; two players start at 0 to 0 with player one's turn saved
        // and shown.
        if(players == 1) {
            stopTimer();
            startTimer();
        } else {
            updatePlayerScores(0,0);
            isPlayerOneTurn = true;
            preferences.edit().putBoolean("playerone", isPlayerOneTurn).apply();
            setPlayerLabel(isPlayerOneTurn);
        }
    }

    public void updatePlayerScores(int firstPlayerScore, int secondPlayerScore) {

    }

    public void setPlayerLabel(boolean turn) {

    }

    /**
     * Holds the card view found once per inflated cell.
     */
    static class ViewHolder{
        FlipImageView fiv_card;
    }

    /**
     * Read once in the constructor; it picks the holiday player images in both win dialogs.
     */
    private boolean isChristmas_mode;
    /**
     * Parses both times like checkMedal and keeps the new time only if strictly smaller: "01:45"
     * (145) beats "02:10" (210), while a tie keeps the stored best.
     */
    private String checkBestTime(String totalTime, String best){
        int total = Integer.parseInt(totalTime.substring(0, totalTime.lastIndexOf(":"))+totalTime.substring(totalTime.lastIndexOf(":")+1));
        int bestScore = Integer.parseInt(best.substring(0,best.lastIndexOf(":"))+best.substring(best.lastIndexOf(":")+1));
        if(total < bestScore){
            return totalTime;
        }else {
            return best;
        }
    }
}
