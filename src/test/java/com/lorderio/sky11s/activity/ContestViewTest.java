/*
 * Checks the screen that lists a match's joined contests. It covers the row text for upcoming and
 * finished matches, the private-contest invite button, the buttons that start other screens, and a
 * refresh that fails. Each test builds a match with support.Contests and joins the user, and
 * sometimes a rival, with teams of given player ids. open then launches the screen and waits until
 * the list shows a row. AppRun.texts flattens a view's texts into one string for the assertions,
 * and the tall screen qualifier gives the list room to lay its rows out.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorderio.sky11s.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.fragments.JoinTeamsFragment;
import support.AppRun;
import support.Contests;

/** The joined contests of a match (E27) and the screen's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ContestViewTest {

    /**
     * Also used by CreateContestTest; the "from" extra varies with the match state in each test.
     * Waits up to 10000 ms because the contests load asynchronously and row needs a child to
     * exist.
     */
    public static ContestViewActivity open(Contests c, String from) {
        Intent intent = new Intent().putExtra("from", from).putExtra("match_id", c.match);
        ContestViewActivity screen = AppRun.launch(ContestViewActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.cust_list_query);
        AppRun.until(() -> list.getChildCount() > 0, 10000);
        return screen;
    }

    public static View row(ContestViewActivity screen) {
        // Gives the first laid-out child, which is null while the list is empty, so call it only
        // after open.
        return ((RecyclerView) screen.findViewById(R.id.cust_list_query)).getChildAt(0);
    }

    @Test
    public void showsTheJoinedContestsAndOpensOne() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        // The user joins with one team, hence "Join with 1 teams"; with the rival's entry two
        // spots are taken, so a 1000-spot contest has 998 left.
        c.join(c.user, c.team(c.user, "Team1", "101,102,105,106,108"));
        String rival = c.user("Rival");
        c.join(rival, c.team(rival, "Team1", "101,102"));
        ContestViewActivity screen = open(c, "Upcoming");
        String row = AppRun.texts(row(screen));
        assertTrue(row, row.contains("MEGA") && row.contains("₹ 40000") && row.contains("₹ 49") && row.contains("300"));
        assertTrue(row, row.contains("Only 998 spot left") && row.contains("1000 spots") && row.contains("Join with 1 teams"));
        // The invite button stays hidden for this public contest; the private case expects it
        // visible.
        assertEquals(View.GONE, row(screen).findViewById(R.id.view_list_btn_view_latherboard).getVisibility());

        row(screen).findViewById(R.id.leaderBorad).performClick();
        // Tapping the row's leaderboard area shows JoinTeamsFragment in the activity's content
        // view rather than starting an activity, so the fragment manager is polled.
        AppRun.until(() -> screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof JoinTeamsFragment, 5000);
    }

    @Test
    public void finishedMatchShowsRanksPointsAndWinnings() throws Exception {
        // A finished match: the user's three-player team is expected on rank 1 with 398.0 points
        // and the winnings line.
        Contests c = new Contests("finish", -50);
        c.join(c.user, c.team(c.user, "Team1", "101,102,109"));
        String rival = c.user("Rival");
        c.join(rival, c.team(rival, "Team2", "103"));
        ContestViewActivity screen = open(c, "ResultFragment");
        String row = AppRun.texts(row(screen));
        assertTrue(row, row.contains("You won \nRs.4000.0") && row.contains("398.0\n#1"));
        assertTrue(AppRun.texts(screen.findViewById(R.id.main_content)).contains("Completed"));
    }

    @Test
    public void buttonsOpenMyTeamsLobbyStatsAndLiveScore() throws Exception {
        Contests c = new Contests("LIVE", -1);
        c.join(c.user, c.team(c.user, "Team1", "101,102"));
        ContestViewActivity screen = open(c, "JoinedLiveFragment1");
        assertTrue(AppRun.texts(screen.findViewById(R.id.main_content)).contains("LIVE"));
        screen.findViewById(R.id.myTeam).performClick();
        // Started intents are read back in click order; MyTeamActivity must get REQUEST 0, and the
        // -1 default would show a missing extra.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyTeamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("REQUEST", -1));
        screen.findViewById(R.id.joinMore).performClick();
        assertEquals(LeagueActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.view_player_statists).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewPlayerPoints.class.getName(), next.getComponent().getClassName());
        assertEquals(c.match, next.getStringExtra("match_id"));
        // The stats screen is told the match state through the "time" extra.
        assertEquals("LIVE", next.getStringExtra("time"));
        screen.findViewById(R.id.viewLive).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScoreboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(c.match, next.getStringExtra("match_id"));
    }

    @Test
    public void privateUpcomingContestOffersItsInviteCode() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        // Edits the stored contest while holding c.b's lock, making it private with invite code
        // "PV" plus its id, before the user joins and the screen loads it.
        synchronized (c.b) {
            c.b.find("contests", "id", c.contest).put("is_private", true).put("invite_code", "PV" + c.contest);
        }
        c.join(c.user, c.team(c.user, "Team1", "101,102"));
        ContestViewActivity screen = open(c, "LeagueActivity");
        View invite = row(screen).findViewById(R.id.view_list_btn_view_latherboard);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InviteShareActivity.class.getName(), next.getComponent().getClassName());
        // The invite screen must get the contest's code exactly as stored.
        assertEquals("PV" + c.contest, next.getStringExtra("inviteCode"));
    }

    /** A pull-to-refresh whose network call fails keeps the joined contests shown. */
    @Test
    public void failedRefreshKeepsTheJoinedContests() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        c.join(c.user, c.team(c.user, "Team1", "101,102"));
        ContestViewActivity screen = open(c, "Upcoming");
        SwipeRefreshLayout swipe = screen.findViewById(R.id.view_joined_swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test fire the screen's own refresh handler without a swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        // Inside AppRun.offline the refresh's request fails; waiting up to 20000 ms for the
        // spinner to stop means the failure was handled before the list is checked.
        AppRun.offline(() -> {
            swipe.setRefreshing(true);
            pull.onRefresh();
            AppRun.until(() -> !swipe.isRefreshing(), 20000);
        });
        RecyclerView list = screen.findViewById(R.id.cust_list_query);
        // Still one contest after the failed refresh: the error path kept the loaded list and did
        // not clear it.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppRun.texts(row(screen)).contains("MEGA"));
    }
}
