/*
 * Exercises the scoreboard, player points, leaderboard, ranking and winners screens under
 * Robolectric against the shared backend. It uses the backend's live match 503, finished match
 * 504, upcoming match 501 and leaderboard 31. Before each test it signs in as user 1001 and sets
 * the static MainActivity.currentMatch to match 503. Tests launch a screen and poll the flattened
 * window text until the backend reply renders. They then tap rows and follow started intents
 * through AppRun.nextStarted and AppRun.open. Tests that change backend records restore them in
 * finally blocks, or add rows under fresh ids so that seeded data stays as it was.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.CustomerProfile;
import app.model.UserSession;
import backend.Backend;
import support.AppRun;

/** Live scores, player points, leaderboards and winners, against the seed's live match 503 and finished 504. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ScoresTest {

    @Before
    public void signIn() {
        AppRun.backend();
        UserSession.getInstance().setUserId("1001");
        // currentMatch is static, so it is set again before every test rather than carrying over
        // from an earlier one.
        MainActivity.currentMatch = new CustomerProfile("503", "Australia", "AUS", "England", "ENG",
                "http://127.0.0.1:9/aus.png", "http://127.0.0.1:9/eng.png", "Winter Cup", "", "", "", "");
    }

    /**
     * Polls for up to 10 s until every fragment is present at the same time; the fragments need
     * not appear in the order given.
     */
    private static void waitFor(View root, String... texts) {
        AppRun.until(() -> {
            String shown = AppRun.texts(root);
            for (String text : texts) {
                if (!shown.contains(text)) {
                    return false;
                }
            }
            return true;
        }, 10000);
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so the row must be laid out; the tall screen
        // qualifier on the class keeps these lists on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message includes the whole list's text, showing what was there instead.
        throw new AssertionError("no row with " + text + " in " + AppRun.texts(list));
    }

    private static String firstRow(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        // Returns an empty string while no row is laid out, so startsWith and equals polls just
        // keep waiting.
        return view.getChildCount() == 0 ? "" : AppRun.texts(view.getChildAt(0));
    }

    @Test
    public void scoreboardShowsTheLiveScoreAndBothInnings() {
        ScoreboardActivity screen = AppRun.launch(ScoreboardActivity.class, new Intent().putExtra("match_id", "503"));
        View root = root(screen);
        // Worked numbers: the target is 168 + 1 = 169, and 15.2 overs is 92 balls, so 38 runs are
        // left from 120 - 92 = 28 balls. The rates are 131 / 15.33 ≈ 8.54 and 38 / 28 × 6 ≈ 8.14.
        // The batsman's strike rate is 41 / 30 × 100 = 136.67, and 30 runs off 3.2 overs (20
        // balls) is an economy of 9.00.
        waitFor(root, "ENG need 38 runs from 28 balls", "Australia\n168/3 (20)", "England\n131/2 (15.2)");
        // The live tab: target, rates, the batsmen at the crease and the bowlers.
        waitFor(root, "169", "8.54", "8.14", "J Buttler\n41\n30\n3\n2\n136.67", "A Zampa\n3.2\n0\n30\n0\n9.00");
        // The scorecard tab: each innings opens on a tap, with extras and who is yet to bat.
        screen.findViewById(R.id.firstInnings).performClick();
        // Extras of 7 are 4 + 1 + 2 + 0, and a spell of 4 overs for 41 runs gives an economy of
        // 10.25.
        waitFor(root, "c Buttler b Wood", "7(wd 4,nb 1,lb 2,b 0)", "M Labuschagne, M Marsh, P Cummins", "C Woakes\n4\n0\n41\n0\n10.25");
        screen.findViewById(R.id.sencondInnings).performClick();
        // Second-innings extras of 9 are 3 + 0 + 4 + 2.
        waitFor(root, "c Smith b Starc", "9(wd 3,nb 0,lb 4,b 2)", "J Root, M Ali, S Curran");
        // The toolbar's back icon closes the screen.
        androidx.appcompat.widget.Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, which reaches the navigation icon
        // without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bothScorePagesKeepTheirMatchWhenTheScreenIsRecreated() {
        // A controller is used so the activity can be recreated as it would be on a configuration
        // change.
        ActivityController<ScoreboardActivity> run = Robolectric.buildActivity(ScoreboardActivity.class, new Intent().putExtra("match_id", "503")).setup();
        waitFor(root(run.get()), "A Zampa\n3.2\n0\n30\n0\n9.00");
        // After recreate, get returns the new instance, which must still show match 503 on both
        // tabs.
        run.recreate();
        ScoreboardActivity again = run.get();
        again.findViewById(R.id.firstInnings).performClick();
        waitFor(root(again), "A Zampa\n3.2\n0\n30\n0\n9.00", "C Woakes\n4\n0\n41\n0\n10.25");
        // Runs the remaining lifecycle so the screen is torn down before the next test.
        run.pause().stop().destroy();
    }

    @Test
    public void theScorecardKeepsPollingAfterAReplyItCannotRead() throws Exception {
        ActivityController<ScoreboardActivity> run = Robolectric.buildActivity(ScoreboardActivity.class, new Intent().putExtra("match_id", "503")).setup();
        View root = root(run.get());
        run.get().findViewById(R.id.firstInnings).performClick();
        waitFor(root, "C Woakes\n4\n0\n41\n0\n10.25");
        Backend backend = AppRun.backend();
        // find returns the stored record itself, so the change below alters what later replies are
        // built from.
        JSONObject match = backend.find("matches", "match_id", "503");
        // Saved so that the finally block can put the original team back.
        String team = match.getString("team1");
        try {
            // the stand-in fails on an unknown team: its reply has no scores
            synchronized (backend) {
                match.put("team1", "XYZ");
            }
            // The scorecard emptying shows that a reply without scores reached the screen.
            AppRun.until(() -> !AppRun.texts(root).contains("C Woakes"), 10000);
            // long enough for every reload under way (2 s apart) to fail too
            long failing = System.currentTimeMillis() + 3000;
            // The condition depends only on time, so this simply waits out the 3 s, well inside
            // its 5 s limit.
            AppRun.until(() -> System.currentTimeMillis() > failing, 5000);
        } finally {
            synchronized (backend) {
                match.put("team1", team);
            }
        }
        // Once the team is restored, polling must bring the scorecard back, which shows the failed
        // replies did not end the reloads.
        waitFor(root, "C Woakes\n4\n0\n41\n0\n10.25");
        run.pause().stop().destroy();
    }

    @Test
    public void anUpcomingMatchHasNoScoresOrPointsYet() {
        ScoreboardActivity screen = AppRun.launch(ScoreboardActivity.class, new Intent().putExtra("match_id", "501"));
        // Match 501 has not started, so both innings and the live tab show their waiting texts.
        waitFor(root(screen), "Match yet to begin", "India\nvs", "Yet To Bat", "No live score yet");
        NewPlayerPoints points = AppRun.launch(NewPlayerPoints.class, new Intent().putExtra("match_id", "501").putExtra("time", ""));
        waitFor(root(points), "No player points yet");
    }

    @Test
    public void playerPointsLeadToAPlayersHistory() throws Exception {
        Backend b = AppRun.backend();
        String user = b.newId();
        synchronized (b) {
            // A fresh user's team picks players 113 and 114 in match 503, so those rows are marked
            // as the user's players.
            b.list("user_teams").put(new JSONObject().put("team_id", b.newId()).put("user_id", user).put("match_id", "503").put("player_id", "113,114"));
        }
        UserSession.getInstance().setUserId(user);
        NewPlayerPoints screen = AppRun.launch(NewPlayerPoints.class, new Intent().putExtra("match_id", "503").putExtra("time", "LIVE"));
        // Each row reads name, team, role, selected-by percentage and points.
        waitFor(root(screen), "LIVE", "AUS", "ENG", "T Head\nAUS\nBAT\n89%\n78");
        // T Head is in the user's team and scored the most: both marks show.
        View head = row(screen.findViewById(R.id.cust_list_query), "T Head");
        assertEquals(View.VISIBLE, head.findViewById(R.id.your_players).getVisibility());
        assertEquals(View.VISIBLE, head.findViewById(R.id.top_players).getVisibility());
        row(screen.findViewById(R.id.cust_list_query), "T Head").performClick();
        // Waits up to 5 s for the intent that the tap starts.
        Intent next = AppRun.nextStarted(screen, 5000);
        assertEquals("113", next.getStringExtra("player_id"));
        Activity history = AppRun.open(next);
        // Each stat row shows the value and then the points it earned, e.g. 3 sixes for 6 points
        // and a starting place for 4.
        waitFor(root(history), "T Head", "89%", "78", "Starting XI\nYes\n4", "Runs\n62\n62", "Fours\n6\n6", "Sixes\n3\n6", "Wickets\n0\n0");
    }

    @Test
    public void playerPointsSortBySelectedByOrPoints() {
        PlayerPoints screen = AppRun.launch(PlayerPoints.class, new Intent());
        // The first tap on the selected-by heading puts the 89% row first.
        AppRun.until(() -> firstRow(screen, R.id.cust_list_query).startsWith("J Bairstow"), 10000);
        screen.findViewById(R.id.selected_by_heading).performClick();
        AppRun.until(() -> firstRow(screen, R.id.cust_list_query).contains("T Head\nAUS\nBAT\n89%"), 5000);
        // Each tap on the points heading flips the order: the first puts the 4-point row first,
        // and the second puts the 78-point row first.
        screen.findViewById(R.id.points_heading).performClick();
        AppRun.until(() -> firstRow(screen, R.id.cust_list_query).endsWith("%\n4\n"), 5000);
        screen.findViewById(R.id.points_heading).performClick();
        AppRun.until(() -> firstRow(screen, R.id.cust_list_query).endsWith("T Head\nAUS\nBAT\n89%\n78\n"), 5000);
        assertTrue(firstRow(screen, R.id.cust_list_query).startsWith("T Head"));
    }

    @Test
    public void leaderboardShowsPrizesAndARankingWithTheUsersRowFirst() {
        LeaderBoardActivity screen = AppRun.launch(LeaderBoardActivity.class, new Intent());
        // The header shows the board's name, its date span and its number of winners.
        waitFor(root(screen), "Winter Cup", "2026-12-01 - 2026-12-31", "3 Winners");
        screen.findViewById(R.id.ll_view_rank).performClick();
        // The prize dialog lists the rank and prize of each winner in order.
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null && AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("1\n₹ 5000\n2\n₹ 2500\n3\n₹ 1000"), 5000);
        screen.findViewById(R.id.ranking).performClick();
        Intent next = AppRun.nextStarted(screen, 5000);
        // The ranking screen receives board 31 as lboardId.
        assertEquals("31", next.getStringExtra("lboardId"));
        Activity ranking = AppRun.open(next);
        // The user's own row at rank 4 is moved to the top, ahead of rank 1, and painted amber.
        AppRun.until(() -> firstRow(ranking, R.id.list).equals("TestXI\n701\n#4\n"), 10000);
        RecyclerView list = ranking.findViewById(R.id.list);
        assertEquals("Rahul XI\n812.5\n#1\n", AppRun.texts(list.getChildAt(1)));
        assertEquals(ranking.getResources().getColor(R.color.amber), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void rankingRules() {
        // Without a row of the user's own, the top rank leads and nothing is highlighted as its.
        UserSession.getInstance().setUserId("2999");
        // User 2999 has no row on board 31, so rank 1 leads and all five rows are listed.
        RankingActivity ranking = AppRun.launch(RankingActivity.class, new Intent().putExtra("lboardId", "31"));
        AppRun.until(() -> firstRow(ranking, R.id.list).equals("Rahul XI\n812.5\n#1\n"), 10000);
        assertEquals(5, ((RecyclerView) ranking.findViewById(R.id.list)).getAdapter().getItemCount());
        // An unknown board shows the empty message.
        RankingActivity none = AppRun.launch(RankingActivity.class, new Intent().putExtra("lboardId", "99"));
        // Board 99 does not exist, so the empty message is shown.
        AppRun.until(() -> ((ViewGroup) none.findViewById(R.id.no_message)).getVisibility() == View.VISIBLE, 5000);
        // Advancing the clock 1 s lets any late reply land before the count is checked.
        AppRun.advance(1000);
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    /** The drawer's Daily Winners names no board: the one that runs today is ranked. */
    @Test
    public void rankingWithoutABoardShowsTodaysBoard() throws Exception {
        // The record is changed in place, and the finally block restores both dates.
        JSONObject board = AppRun.backend().find("leaderboards", "lbId", "31");
        String start = board.getString("start_dt"), end = board.getString("end_dt");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // A board spanning only today is the one picked when the screen is started without a
        // lboardId.
        board.put("start_dt", today).put("end_dt", today);
        try {
            RankingActivity ranking = AppRun.launch(RankingActivity.class, new Intent());
            AppRun.until(() -> firstRow(ranking, R.id.list).equals("TestXI\n701\n#4\n"), 10000);
        } finally {
            board.put("start_dt", start).put("end_dt", end);
        }
    }

    /** A finished private contest pays each winner from the breakup row that covers its rank. */
    @Test
    public void privateContestWinnersArePaidByTheirRanksRow() throws Exception {
        Backend b = AppRun.backend();
        // Fresh ids keep the added match and contest apart from the seeded data.
        String match = b.newId(), contest = b.newId();
        JSONArray results = new JSONArray();
        for (int i = 1; i <= 4; i++) {
            // Users 1001 to 1004 score 499 down to 496, so Friend1 ranks first and Friend4 last.
            results.put(new JSONObject().put("user_id", "100" + i).put("user_team_name", "Friend" + i).put("user_points", "" + (500 - i)).put("won_with", "T1"));
        }
        synchronized (b) {
            // Copies finished match 504 under the new numeric id, giving the contest a finished
            // match while 504 stays unchanged.
            b.list("matches").put(new JSONObject(b.find("matches", "match_id", "504").toString()).put("match_id", Integer.parseInt(match)));
            // The breakup pays 50 for rank 1, 20 each for ranks 2–3 and 7 for rank 4, which totals
            // 50 + 40 + 7 = 97, the amount shown on the card.
            b.list("contests").put(new JSONObject().put("id", Integer.parseInt(contest)).put("match_id", match).put("winner", "4")
                    .put("winning_amount", 97).put("is_private", true).put("winner_breakup", new JSONArray("[{min:1,max:1,user_amount:50},"
                            + "{min:2,max:3,user_amount:20},{min:4,max:4,user_amount:7}]")));
            // Results are stored under the contest id, so the winners screen reads them for this
            // contest.
            b.store.getJSONObject("contest_results").put(contest, results);
        }
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_view)).getChildAt(2).performClick();
        // The third bottom-navigation child opens the Leaderboard fragment, whose list then shows
        // the 97 card.
        waitFor(root(main), "₹ 97\n");
        View list = main.getSupportFragmentManager().findFragmentByTag("Leaderboard").getView().findViewById(R.id.cust_list_query);
        row((RecyclerView) list, "₹ 97\n").performClick();
        Activity winners = AppRun.open(AppRun.nextStarted(main, 5000));
        // Rank 3 falls in the row covering ranks 2 to 3, so Friend3 is paid 20.
        waitFor(root(winners), "#1\nFriend1\n₹ 50", "#3\nFriend3\n₹ 20", "#4\nFriend4\n₹ 7");
    }

    @Test
    public void dailyWinnersLeadToTheWinnersOfEachContest() {
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_view)).getChildAt(2).performClick();
        waitFor(root(main), "Winter Cup", "IND", "SA", "₹ 4420.80", "#1 Rahul XI  ₹ 4000\n#1 Spin Wizards  ₹ 180\n#2 TestXI  ₹ 120.40");
        View list = main.getSupportFragmentManager().findFragmentByTag("Leaderboard").getView().findViewById(R.id.cust_list_query);
        row((RecyclerView) list, "₹ 4420.80").performClick();
        Activity winners = AppRun.open(AppRun.nextStarted(main, 5000));
        // The winners screen first lists every contest of the day with its own winners.
        waitFor(root(winners), "₹ 40000", "₹ 180", "#1\nRahul XI\n₹ 4000", "#3\nSixer Kings\n₹ 120.40");
        // Tapping one contest narrows the screen to that contest's winners, so teams from the
        // other contest disappear.
        row(winners.findViewById(R.id.contestRecycler), "₹ 180").findViewById(R.id.main_content).performClick();
        waitFor(root(winners), "#1\nSpin Wizards\n₹ 180");
        assertTrue(!AppRun.texts(root(winners)).contains("Rahul XI"));
    }
}
