/*
 * Plays the matching game as a player would and checks what MainActivity shows and stores. The
 * helpers read the deal from the grid adapter's private list and group it into pairs of positions.
 * They tap cards with real touch events and move the main looper's clock forward, so flip
 * animations, turn handling and the game clock all run on simulated time. The tests cover the
 * dealt pictures, the one-player clock with its best time and medals, replay and the rate
 * question, two-player turns and scores, level switching from the menu, the quit dialog and
 * pausing.
 */
package com.welrevel.matchinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameTest extends AppTestBase {

    /**
     * The adapter's private list of drawable ids. The helpers below take it as indexed by grid
     * position, so the entry at position i is the picture of the card at i.
     */
    @SuppressWarnings("unchecked")
    private static List<Integer> deal(MainActivity game) throws Exception {
        return (List<Integer>) declared(CardGridAdapter.class, "playingSetIds").get(game.gridView.getAdapter());
    }

    /**
     * getChildAt counts laid-out children, so this relies on every card of the level being laid
     * out, as the child counts asserted below show.
     */
    private static FlipImageView card(MainActivity game, int position) {
        return game.gridView.getChildAt(position).findViewById(R.id.fiv_card);
    }

    /**
     * A card counts as face up as soon as its bitmap differs from card_back pixel for pixel, even
     * midway through a flip.
     */
    private static boolean faceUp(MainActivity game, int position) {
        return !shows(card(game, position), R.drawable.card_back);
    }

    /** The two positions of each dealt picture, in deal order. */
    private static List<int[]> pairs(MainActivity game) throws Exception {
        // A LinkedHashMap keeps first-seen order, so the pairs come out in the order their first
        // card was dealt.
        Map<Integer, int[]> byPicture = new LinkedHashMap<>();
        List<Integer> deal = deal(game);
        for (int position = 0; position < deal.size(); position++) {
            int[] pair = byPicture.computeIfAbsent(deal.get(position), id -> new int[] {-1, -1});
            // The first position fills slot 0 and the second fills slot 1. For example, a deal of
            // [7, 9, 7, 9] gives 7 → {0, 2} and 9 → {1, 3}.
            pair[pair[0] < 0 ? 0 : 1] = position;
        }
        return new ArrayList<>(byPicture.values());
    }

    private static void flip(MainActivity game, int first, int second, long wait) {
        tap(card(game, first));
        tap(card(game, second));
        // The wait has to cover both flip animations and the game's handling of the pair before
        // the next taps.
        idle(wait);
    }

    /** Plays a one-player game to its end, waiting beforeLast ms before the last pair. */
    private static void finishGame(MainActivity game, long beforeLast) throws Exception {
        List<int[]> pairs = pairs(game);
        for (int i = 0; i < pairs.size(); i++) {
            // Only the last pair waits longer, so the extra time lands in the final time the game
            // reports.
            if (i == pairs.size() - 1) {
                idle(beforeLast);
            }
            // Pairs that are already matched are disabled, so their taps are ignored and only the
            // 600 ms wait counts.
            flip(game, pairs.get(i)[0], pairs.get(i)[1], 600);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) inDialog(id)).getText().toString();
    }

    private static void click(int dialogViewId) {
        ((View) inDialog(dialogViewId)).performClick();
        idle(100);
    }

    private static void assertClockGoesOn(MainActivity game) {
        TextView clock = game.findViewById(R.id.tv_total_time);
        String before = clock.getText().toString();
        idle(2000);
        assertNotEquals(before, clock.getText().toString());
    }

    /** Picasso decodes on its own threads. */
    private static ImageView medal() throws InterruptedException {
        ImageView medal = inDialog(R.id.iv_medal);
        // Polls up to 30 rounds; the real sleep gives Picasso's threads time to decode, and idle
        // delivers the result on the main looper. The view comes back even if it is still empty,
        // which the no-medal case relies on.
        for (int round = 0; round < 30 && medal.getDrawable() == null; round++) {
            idle(100);
            Thread.sleep(20);
        }
        return medal;
    }

    @Test
    public void playerDialogThenDealsLevelPairsFromCardDatabaseAndChristmasPack() throws Exception {
        // The hard level opens on the player dialog; its pictures come from the Christmas pack.
        ActivityController<MainActivity> opened = openLevel(R.id.cv_hard);
        assertTrue(shows(inDialog(R.id.iv_one_player), R.drawable.one_player_chr));
        assertTrue(shows(inDialog(R.id.iv_two_player), R.drawable.two_player_chr));
        click(R.id.iv_one_player);
        MainActivity game = opened.get();

        Set<String> pictures = new HashSet<>();
        SQLiteDatabase cards = SQLiteDatabase.openDatabase(context().getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor items = cards.rawQuery("SELECT name FROM items", null);
        while (items.moveToNext()) {
            // Names are stripped of whitespace and lowercased to match drawable entry names; for
            // example, "Ab Cd" becomes "abcd".
            pictures.add(items.getString(0).replaceAll("\\s+", "").toLowerCase());
        }
        items.close();
        // c1 to c13 are the Christmas pack's drawables, which the deal may also use.
        for (int c = 1; c <= 13; c++) {
            pictures.add("c" + c);
        }

        // 60 cards make 30 distinct pictures, each dealt exactly twice.
        assertEquals(60, game.gridView.getChildCount());
        Map<Integer, Integer> tiles = new HashMap<>();
        for (int id : deal(game)) {
            assertTrue(pictures.contains(context().getResources().getResourceEntryName(id)));
            tiles.merge(id, 1, Integer::sum);
        }
        assertEquals(30, tiles.size());
        assertTrue(tiles.values().stream().allMatch(count -> count == 2));
    }

    @Test
    public void onePlayerGameRunsClockTurnsMissesBackAndStoresBestTimeWithGoldMedal() throws Exception {
        MainActivity game = openGame(R.id.cv_beginner, R.id.iv_one_player).get();
        View screen = game.getWindow().getDecorView();
        assertEquals("--:--", text(screen, R.id.tv_best_time));
        assertEquals("00:00", text(screen, R.id.tv_total_time));
        idle(2000);
        // After 2 s of looper time the clock may show 1 or 2 s, depending on where its ticks fall.
        assertTrue(text(screen, R.id.tv_total_time).matches("00:0[12]"));

        List<int[]> pairs = pairs(game);
        // The first cards of two different pairs make a miss.
        int first = pairs.get(0)[0];
        int other = pairs.get(1)[0];
        tap(card(game, first));
        tap(card(game, other));
        assertTrue(faceUp(game, first) && faceUp(game, other));
        idle(600);
        assertFalse(faceUp(game, first) || faceUp(game, other));
        // After the miss both cards turn back and stay tappable.
        assertTrue(card(game, first).isEnabled());

        flip(game, pairs.get(0)[0], pairs.get(0)[1], 600);
        assertTrue(faceUp(game, pairs.get(0)[0]) && faceUp(game, pairs.get(0)[1]));
        assertFalse(card(game, pairs.get(0)[0]).isEnabled() || card(game, pairs.get(0)[1]).isEnabled());
        // A matched card is disabled, so this tap is ignored and the card stays face up.
        tap(card(game, pairs.get(0)[0]));
        idle(600);
        assertTrue(faceUp(game, pairs.get(0)[0]));

        // Pair 0 is already matched, so finishGame only adds its wait before playing the remaining
        // pairs.
        finishGame(game, 0);
        String time = text(screen, R.id.tv_total_time);
        assertEquals("Congratulations!", dialogText(R.id.tv_title));
        assertEquals(time, dialogText(R.id.tv_total_time));
        assertEquals(time, dialogText(R.id.tv_best_time));
        // The first finished game sets the best time, stored under key "1" for the beginner level.
        assertEquals(time, ScoreDatabaseHelper.getInstance(context()).getBestTime("1"));
        assertTrue(shows(medal(), R.drawable.gold_medal));
        idle(3000);
        // The clock stopped with the win, so 3 s later it still shows the final time.
        assertEquals(time, text(screen, R.id.tv_total_time));
    }

    @Test
    public void slowerGamesKeepTheBestAndEarnSilverBronzeOrNoMedal() throws Exception {
        // A whole game here takes about 15 s: up to 35 % over the best is silver, up to 70 % bronze.
        ScoreDatabaseHelper.getInstance(context()).putBestTime("1", "00:12");
        MainActivity game = openGame(R.id.cv_beginner, R.id.iv_one_player).get();

        finishGame(game, 0);
        assertEquals("00:12", dialogText(R.id.tv_best_time));
        // About 15 s against 00:12 is 25 % over the best, which earns silver; the best stays
        // 00:12.
        assertTrue(shows(medal(), R.drawable.silver_medal));

        // Replay asks the rate question first; no starts the new game.
        click(R.id.iv_replay);
        click(R.id.btn_no);
        finishGame(game, 4000);
        // About 4 s more puts the time between 35 % and 70 % over the best, which earns bronze.
        assertTrue(shows(medal(), R.drawable.bronz_medal));

        click(R.id.iv_replay);
        click(R.id.btn_no);
        finishGame(game, 10000);
        // Another 10 s goes past 70 %, so no medal is loaded and the title is no longer the win
        // title.
        assertNull(medal().getDrawable());
        assertNotEquals("Congratulations!", dialogText(R.id.tv_title));
        assertEquals("00:12", dialogText(R.id.tv_best_time));
        assertEquals("00:12", ScoreDatabaseHelper.getInstance(context()).getBestTime("1"));
    }

    @Test
    public void replayDealsAnewAsksRateQuestionAndHomeLeaves() throws Exception {
        ActivityController<MainActivity> opened = openGame(R.id.cv_beginner, R.id.iv_one_player);
        MainActivity game = opened.get();
        finishGame(game, 0);
        // A pause over the won game's dialog banks its time; the replayed deal's clock starts at 0.
        opened.pause().resume();
        String best = dialogText(R.id.tv_best_time);
        List<Integer> before = new ArrayList<>(deal(game));

        // Replay shows the rate question with its title hidden, and a new deal lies face down
        // behind it.
        click(R.id.iv_replay);
        assertTrue(latestDialog().isShowing());
        assertEquals(View.GONE, ((View) inDialog(R.id.alert_title)).getVisibility());
        assertNotEquals(before, deal(game));
        assertFalse(faceUp(game, 0));
        assertEquals(best, text(game.getWindow().getDecorView(), R.id.tv_best_time));

        click(R.id.btn_no);
        // Answering no starts the new game's clock from 00:00.
        assertEquals("00:00", text(game.getWindow().getDecorView(), R.id.tv_total_time));
        assertClockGoesOn(game);

        finishGame(game, 0);
        click(R.id.iv_home);
        click(R.id.btn_no);
        // Home after a win followed by no leaves the screen without setting show_rate_dialog.
        assertTrue(game.isFinishing());
        assertFalse(preferences().getBoolean("show_rate_dialog", false));
    }

    @Test
    public void yesToRateQuestionRatesAfterReplayAndAsksLevelScreenAfterHome() throws Exception {
        MainActivity game = openGame(R.id.cv_beginner, R.id.iv_one_player).get();
        finishGame(game, 0);
        click(R.id.iv_replay);
        // Yes opens the "Rate Us" dialog from AppRater; closing it with no resumes the game's
        // clock.
        click(R.id.btn_yes);
        Dialog rate = latestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate Us", dialogText(R.id.alert_title));
        click(R.id.btn_no);
        assertFalse(rate.isShowing());
        assertClockGoesOn(game);

        finishGame(game, 0);
        click(R.id.iv_home);
        click(R.id.btn_yes);
        // Yes after home stores show_rate_dialog and finishes the game screen.
        assertTrue(preferences().getBoolean("show_rate_dialog", false));
        assertTrue(game.isFinishing());
    }

    @Test
    public void twoPlayersTakeTurnsScorePairsAndReplayResets() throws Exception {
        MainActivity game = openGame(R.id.cv_beginner, R.id.iv_two_player).get();
        View screen = game.getWindow().getDecorView();
        // In two-player mode the turn row replaces the time row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_player_turn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_time).getVisibility());
        assertEquals("Player 1 turn", text(screen, R.id.tv_player_turn));

        // Player 1 takes every pair but the last; player 2 misses in between.
        List<int[]> pairs = pairs(game);
        for (int i = 0; i < pairs.size(); i++) {
            // A matched pair also passes the turn, as the first round's check shows.
            flip(game, pairs.get(i)[0], pairs.get(i)[1], 800);
            if (i == 0) {
                assertEquals("1", text(screen, R.id.tv_player1_score));
                assertEquals("Player 2 turn", text(screen, R.id.tv_player_turn));
            }
            // Player 2 misses by taking the first cards of the next two pairs, which hands the
            // turn back. Misses stop after i = 9 of 12 pairs, so player 1 takes pairs 0 to 10 (11
            // pairs) and player 2 takes pair 11.
            if (i + 2 < pairs.size()) {
                flip(game, pairs.get(i + 1)[0], pairs.get(i + 2)[0], 800);
                assertEquals("Player 1 turn", text(screen, R.id.tv_player_turn));
            }
        }
        assertEquals("Player 1 Won", dialogText(R.id.tv_title));
        assertEquals("11", dialogText(R.id.tv_player1_score));
        assertEquals("1", dialogText(R.id.tv_player2_score));

        click(R.id.btn_replay);
        click(R.id.btn_no);
        assertEquals("0", text(screen, R.id.tv_player1_score));
        assertEquals("0", text(screen, R.id.tv_player2_score));
        assertEquals("Player 1 turn", text(screen, R.id.tv_player_turn));

        // Playing the 12 pairs in order with the turn passing after each one gives 6 pairs to each
        // player, a draw.
        for (int[] pair : pairs(game)) {
            flip(game, pair[0], pair[1], 800);
        }
        assertEquals("Match is a Draw", dialogText(R.id.tv_title));
        assertEquals("6", dialogText(R.id.tv_player1_score));
        assertEquals("6", dialogText(R.id.tv_player2_score));
    }

    @Test
    public void menuShowsBestTimesAndSwitchesLevelWithNewDeal() throws Exception {
        // Key "3" holds the medium level's best time, as the menu check below shows.
        ScoreDatabaseHelper.getInstance(context()).putBestTime("3", "00:42");
        MainActivity game = openGame(R.id.cv_beginner, R.id.iv_one_player).get();
        assertEquals(24, game.gridView.getChildCount());

        int[][] levels = {{R.id.cv_easy, 28}, {R.id.cv_medium, 40}, {R.id.cv_hard, 60}};
        for (int[] level : levels) {
            game.findViewById(R.id.btn_menu).performClick();
            Dialog menu = latestDialog();
            assertEquals("--:--", dialogText(R.id.tv_beginner_best));
            assertEquals("00:42", dialogText(R.id.tv_medium_best));
            click(level[0]);
            assertFalse(menu.isShowing());
            assertEquals(level[1], game.gridView.getChildCount());
        }
        // After the last switch, to hard, the stored level is 4.
        assertEquals(4, preferences().getInt("level", 0));
        game.findViewById(R.id.btn_menu).performClick();
        click(R.id.btn_close);
        assertFalse(latestDialog().isShowing());

        MainActivity twoPlayers = openGame(R.id.cv_beginner, R.id.iv_two_player).get();
        twoPlayers.findViewById(R.id.btn_menu).performClick();
        // The two-player menu hides the best times.
        assertEquals(View.GONE, ((View) inDialog(R.id.tv_medium_best)).getVisibility());
    }

    @Test
    public void homeOrBackAsksQuitGame() {
        MainActivity game = openGame(R.id.cv_beginner, R.id.iv_one_player).get();
        game.findViewById(R.id.btn_home).performClick();
        Dialog quit = latestDialog();
        assertEquals("Quit Game", dialogText(R.id.alert_title));
        click(R.id.btn_no);
        assertFalse(quit.isShowing());
        assertFalse(game.isFinishing());

        // Back leads to the same quit dialog as the home button; yes finishes the game.
        game.onBackPressed();
        assertEquals("Quit Game", dialogText(R.id.alert_title));
        click(R.id.btn_yes);
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseAndResumeKeepTheClocksTime() {
        ActivityController<MainActivity> game = openGame(R.id.cv_beginner, R.id.iv_one_player);
        TextView clock = game.get().findViewById(R.id.tv_total_time);
        // 3.85 s played, so the pause falls between two ticks of the clock.
        idle(3750);
        assertEquals("00:03", clock.getText().toString());
        game.pause();
        // The 10 s spent paused must add nothing to the clock.
        idle(10000);
        game.resume();
        assertEquals("00:03", clock.getText().toString());
        // 1.45 s more makes 5.3 s played; the part-second before the pause counts too.
        idle(1450);
        // The clock shows whole seconds dropped: 3.85 s shows 00:03 and 5.3 s shows 00:05.
        assertEquals("00:05", clock.getText().toString());
    }
}
