/*
 * Tests the contest details screen, JoinTeamsFragment with its Winnings and Leaderboard tabs, on
 * contests built by support.Contests. details() opens the joined contest through ContestViewTest,
 * clicks the row's leaderboard view and waits until both tab fragments have views. tab(), board()
 * and boardTexts() then look up those tabs in the details fragment's child manager. Tests cover
 * the prize breakup, switching the user's own team, refusals for rivals' teams and started
 * matches, paging and the PDF download for a live contest, the lobby path from LeagueActivity, and
 * a Winnings tab that must keep its own contest.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.ContestViewActivity;
import com.lorderio.sky11s.activity.ContestViewTest;
import com.lorderio.sky11s.activity.LeagueActivity;
import com.lorderio.sky11s.activity.TeamSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import support.AppRun;
import support.Contests;

/** Contest details (JoinTeamsFragment): the Winnings and Leaderboard tabs, switching a team, the teams PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ContestDetailsTest {

    /**
     * The ContestViewActivity being examined; tab() reads from it, so a test reassigns it to
     * return to an earlier screen.
     */
    private ContestViewActivity screen;

    /** Opens the joined contest's details from the joined-contests screen and waits for both tabs. */
    private JoinTeamsFragment details(Contests c, String from) {
        screen = ContestViewTest.open(c, from);
        ContestViewTest.row(screen).findViewById(R.id.leaderBorad).performClick();
        // Both tabs and both of their views must exist before the caller reads them; the wait
        // fails after 10000 ms.
        AppRun.until(() -> tab(ContestLeaderboardFragment.class) != null && tab(WinningsFragment.class) != null
                && tab(ContestLeaderboardFragment.class).getView() != null && tab(WinningsFragment.class).getView() != null, 10000);
        // The details fragment sits in android.R.id.content rather than in a layout container of
        // its own.
        return (JoinTeamsFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private <T extends Fragment> T tab(Class<T> type) {
        Fragment details = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Before the details fragment is attached, the lookup yields an empty list, so tab()
        // returns null and the wait in details() keeps polling instead of throwing.
        for (Fragment f : details == null ? java.util.Collections.<Fragment>emptyList() : details.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private String snackbar() {
        TextView text = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // With no snackbar on screen this returns an empty string, so contains checks simply keep
        // waiting.
        return text == null ? "" : text.getText().toString();
    }

    private RecyclerView board() {
        return tab(ContestLeaderboardFragment.class).getView().findViewById(R.id.recylerView);
    }

    private String boardTexts() {
        RecyclerView list = board();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's texts end with "|", which lets a check such as "Team7\n|" tell where a
            // row ends.
            out.append(AppRun.texts(list.getChildAt(i))).append("|");
        }
        return out.toString();
    }

    @Test
    public void showsWinningsAndLeaderboardTabs() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        // The user's team holds players 101, 102 and 105; a rival joins with a second team, so the
        // leaderboard has two rows.
        c.join(c.user, c.team(c.user, "Team1", "101,102,105"));
        String rival = c.user("Rival");
        c.join(rival, c.team(rival, "Team7", "101,102"));
        JoinTeamsFragment details = details(c, "Upcoming");
        ViewPager pager = details.getView().findViewById(R.id.viewPager);
        assertEquals("Winnings", pager.getAdapter().getPageTitle(0));
        assertEquals("Leaderboard", pager.getAdapter().getPageTitle(1));

        View winnings = tab(WinningsFragment.class).getView();
        RecyclerView prizes = winnings.findViewById(R.id.recylerView);
        // The breakup has two prize rows, shown with ranges such as "Rank: 2-300".
        AppRun.until(() -> prizes.getChildCount() == 2, 10000);
        String text = AppRun.texts(winnings);
        assertTrue(text, text.contains("Total Winnings") && text.contains("₹ 40000") && text.contains("Rank: 1\n₹ 4000.0")
                && text.contains("Rank: 2-300\n₹ 120.4"));

        AppRun.until(() -> board().getChildCount() == 2, 10000);
        String rows = boardTexts();
        // Only the user's own row carries the Switch Team label.
        assertTrue(rows, rows.contains("Tester\nTeam1\nSwitch Team\n|") && rows.contains("Rival\nTeam7\n|"));
    }

    @Test
    public void switchesOwnTeamBeforeTheMatch() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        // join returns the joined id, which the switch request and the stored row are checked
        // against.
        String joinedId = c.join(c.user, c.team(c.user, "Team1", "101,102"));
        String team2 = c.team(c.user, "Team2", "101,102,103");
        details(c, "Upcoming");
        AppRun.until(() -> board().getChildCount() == 1, 10000);
        board().getChildAt(0).findViewById(R.id.fragment_join_team_btn_switch_teams).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeamSelectionActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(joinedId, pick.getStringExtra("joined_Id"));
        assertEquals(c.contest, pick.getStringExtra("league_id"));

        // Hands the picker's result back to the screen as if TeamSelectionActivity had finished
        // with RESULT_OK and Team2.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("team_id", team2).putExtra("team_name", "Team2").putExtra("joined_Id", joinedId));
        AppRun.until(() -> boardTexts().contains("Team2"), 10000);
        // The switch is persisted: the joined row in the store now names team2.
        assertEquals(team2, c.b.find("joined", "joined_id", joinedId).getString("team_id"));
        TextView joinedWith = tab(ContestLeaderboardFragment.class).getView().findViewById(R.id.fragment_join_team_tv_join_with);
        assertEquals("Joined With Team2", joinedWith.getText().toString());
    }

    @Test
    public void switchIsOnlyForOwnTeamsOfUpcomingMatches() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        String joinedId = c.join(c.user, c.team(c.user, "Team1", "101,102"));
        String rival = c.user("Rival");
        String rivalTeam = c.team(rival, "Team9", "101");
        c.join(rival, c.team(rival, "Team8", "101,102"));
        details(c, "Upcoming");
        AppRun.until(() -> board().getChildCount() == 2, 10000);
        // Row 1 is the rival's, and its switch button is hidden.
        assertEquals(View.GONE, board().getChildAt(1).findViewById(R.id.fragment_join_team_btn_switch_teams).getVisibility());

        ContestLeaderboardFragment leaderboard = tab(ContestLeaderboardFragment.class);
        // Calls switchTeam directly with one of the rival's teams; the screen must refuse with a
        // snackbar and keep both rows.
        leaderboard.switchTeam(rivalTeam, "Team9", joinedId);
        AppRun.until(() -> snackbar().contains("That team is not yours for this match"), 10000);
        assertEquals(2, board().getAdapter().getItemCount());
        // Marks the match live with a negative start offset and advances AppRun by 4000 ms. A
        // later switch to a new team of the user's own is then refused because the match has
        // started.
        c.b.find("matches", "match_id", c.match).put("status", "LIVE").put("starts_in_hours", -1);
        AppRun.advance(4000);
        leaderboard.switchTeam(c.team(c.user, "Team3", "103"), "Team3", joinedId);
        AppRun.until(() -> snackbar().contains("The match has started"), 10000);
    }

    @Test
    public void liveContestPagesTheLeaderboardAndDownloadsTheTeams() throws Exception {
        Contests c = new Contests("LIVE", -1);
        c.join(c.user, c.team(c.user, "Team1", "101,102,109"));
        // Twenty-four rivals plus the user give 25 entries; the rivals alternate single-player
        // teams of 103 and 104.
        for (int i = 0; i < 24; i++) {
            String rival = c.user("Rival" + i);
            c.join(rival, c.team(rival, "Team1", i % 2 == 0 ? "103" : "104"));
        }
        JoinTeamsFragment details = details(c, "JoinedLiveFragment1");
        ViewPager pager = details.getView().findViewById(R.id.viewPager);
        assertEquals("Leaderboard", pager.getAdapter().getPageTitle(0));
        // The first page holds 20 entries; scrolling to the end loads the remaining 5, for 25 in
        // all.
        AppRun.until(() -> board().getAdapter().getItemCount() == 20 && board().getChildCount() > 0, 10000);
        String first = AppRun.texts(board().getChildAt(0));
        board().scrollBy(0, 10000);
        AppRun.until(() -> board().getAdapter().getItemCount() == 25, 10000);
        // The user's row comes first, with rank 1 and 398.0 points.
        assertTrue(first, first.startsWith("Tester\nTeam1\n") && first.contains("# 1") && first.contains("398.0"));
        assertFalse(boardTexts().contains("Switch Team"));

        // The download writes to external storage, so that permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TextView button = details.getView().findViewById(R.id.fragment_join_team_btn_switch_teams);
        assertEquals("Download Teams", button.getText().toString());
        button.performClick();
        // The file name carries the contest id, as Download/teams_<contest>.pdf under external
        // storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/teams_" + c.contest + ".pdf");
        AppRun.until(() -> pdf.length() > 0, 10000);
        // ISO-8859-1 maps each byte to one char, so the PDF bytes can be searched as text.
        // Parentheses inside PDF string literals are escaped with backslashes, hence
        // "\\(Team1\\)".
        String text = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        assertTrue(text, text.startsWith("%PDF") && text.contains("#1 Tester \\(Team1\\) C: R Sharma VC: S Gill"));
    }

    @Test
    public void lobbyContestShowsItsPrizePoolAndTheEmptyLeaderboard() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        // Enters the details through LeagueActivity's contest list instead of ContestViewActivity;
        // no contest is joined.
        LeagueActivity lobby = AppRun.launch(LeagueActivity.class, new Intent());
        AppRun.until(() -> !lobby.contests.isEmpty(), 10000);
        lobby.selectedContest = lobby.contests.get(0);
        // Chooses the first listed contest by setting selectedContest before calling
        // openContestFragment.
        lobby.openContestFragment();
        AppRun.until(() -> lobby.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof JoinTeamsFragment, 5000);
        JoinTeamsFragment details = (JoinTeamsFragment) lobby.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals("₹ 40,000", ((TextView) details.getView().findViewById(R.id.fragment_join_team_tv_winning_amount)).getText().toString());
        // Waits for both child tabs and a view on the second one before scanning for the
        // leaderboard's no_team view.
        AppRun.until(() -> details.getChildFragmentManager().getFragments().size() == 2
                && details.getChildFragmentManager().getFragments().get(1).getView() != null, 10000);
        for (Fragment tab : details.getChildFragmentManager().getFragments()) {
            if (tab instanceof ContestLeaderboardFragment) {
                assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.no_team).getVisibility());
            }
        }
    }

    /** With a second contest's details opened meanwhile, the first contest's Winnings tab still loads its own breakup. */
    @Test
    public void winningsTabKeepsItsOwnContest() throws Exception {
        Contests a = new Contests("LIVE", -1);
        a.join(a.user, a.team(a.user, "Team1", "101,102"));
        JoinTeamsFragment first = details(a, "JoinedLiveFragment1");
        ContestViewActivity firstScreen = screen;
        Contests b = new Contests("LIVE", -1);
        // Gives contest b a one-row breakup of 500, so its amount differs from contest a's.
        b.b.find("contests", "id", b.contest).put("winner_breakup", new org.json.JSONArray().put(new org.json.JSONObject()
                .put("min", "1").put("max", "1").put("user_percent", "100").put("user_amount", "500")));
        b.join(b.user, b.team(b.user, "Team1", "101,102"));
        details(b, "JoinedLiveFragment1");

        // Points tab() back at the first screen, where a live contest's Winnings tab is at
        // position 1.
        screen = firstScreen;
        ((ViewPager) first.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // A wall-clock wait of 1500 ms, bounded by 5000 ms, lets any pending load finish before
        // the tab is read.
        long settled = System.currentTimeMillis() + 1500;
        AppRun.until(() -> System.currentTimeMillis() > settled, 5000);
        String text = AppRun.texts(tab(WinningsFragment.class).getView());
        // The first contest's rank 1 amount must appear, and the second contest's 500 must not.
        assertTrue(text, text.contains("Rank: 1\n₹ 4000.0") && !text.contains("₹ 500"));
    }
}
