/*
 * Tests the My Contests section of MainActivity. Before each test a fresh user joins league 901 on
 * matches 501, 503 and 504 in the Backend lists, and the second bottom navigation item is clicked.
 * Each test reaches the cricket page's upcoming, live or completed tab through tab() and checks
 * the single row it lists. It then checks that clicking the row starts ContestViewActivity with
 * that match and origin. The teardown removes the user's rows so the shared lists stay as seeded
 * for other tests.
 */
package app.contest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.ContestViewActivity;
import com.lorderio.sky11s.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.model.UserSession;
import backend.Backend;
import support.AppRun;

/** My contests: the joined matches by state, from the stand-in's joined contests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class MyContestsTest {

    /**
     * Shared Backend from AppRun; the setup adds rows to its lists and the teardown removes them.
     */
    private Backend backend;
    private MainActivity main;
    /**
     * A new id per test, so only this test's joined and team rows carry it and can be removed by
     * user_id.
     */
    private String user;

    @Before
    public void joinContests() throws Exception {
        backend = AppRun.backend();
        user = backend.newId();
        for (String match : new String[]{"501", "503", "504"}) {
            // Each joined row points at a team row whose id is user + "-" + match, e.g.
            // "<user>-501", matching the user_teams entry added next.
            backend.list("joined").put(new JSONObject().put("joined_id", user + match).put("user_id", user).put("match_id", match)
                    .put("league_id", "901").put("team_id", user + "-" + match).put("joined_dt", "2026-12-14 10:00:00"));
            backend.list("user_teams").put(new JSONObject().put("team_id", user + "-" + match).put("user_id", user).put("match_id", match));
        }
        // The session is set before launching so that MainActivity loads this user's contests.
        UserSession.getInstance().setUserId(user);
        UserSession.getInstance().setName("Player One");
        main = AppRun.launch(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_view)).getChildAt(1).performClick();
    }

    @After
    public void leave() throws Exception {
        for (String key : new String[]{"joined", "user_teams"}) {
            JSONArray items = backend.list(key);
            // Walks backwards so that removing index i does not shift the entries still to be
            // visited.
            for (int i = items.length() - 1; i >= 0; i--) {
                if (items.getJSONObject(i).optString("user_id").equals(user)) {
                    items.remove(i);
                }
            }
        }
    }

    /** The cricket page's tab of the given kind, once its list shows a row. */
    private View tab(Class<? extends Fragment> kind, int position) {
        // Waits up to 5000 ms for the fragment that the navigation click puts in frame_layout.
        AppRun.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null, 5000);
        Fragment contests = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        ViewPager sports = contests.getView().findViewById(R.id.viewpager);
        // getItem(0) is the cricket page; its inner pager holds the upcoming, live and completed
        // tabs at positions 0, 1 and 2.
        Fragment cricket = ((androidx.fragment.app.FragmentPagerAdapter) sports.getAdapter()).getItem(0);
        AppRun.until(() -> cricket.getView() != null, 5000);
        ((ViewPager) cricket.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        // A one-element array, so the lambda below can hand the found row back.
        View[] page = new View[1];
        AppRun.until(() -> {
            for (Fragment f : cricket.getChildFragmentManager().getFragments()) {
                // A tab counts as ready only when its list shows exactly one row, the one joined
                // match expected in each state; the wait gives up after 10000 ms.
                if (kind.isInstance(f) && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.cust_list_query)).getChildCount() == 1) {
                    page[0] = ((RecyclerView) f.getView().findViewById(R.id.cust_list_query)).getChildAt(0);
                    return true;
                }
            }
            return false;
        }, 10000);
        return page[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void opensContestView(View row, String matchId, String from) {
        row.performClick();
        // Reads the intent that the row click started, without running the target activity.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ContestViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(matchId, view.getStringExtra("match_id"));
        assertEquals(from, view.getStringExtra("from"));
        // The click also sets MainActivity.currentMatch, which is checked against the same match
        // id.
        assertEquals(matchId, MainActivity.currentMatch.getMatchId());
    }

    @Test
    public void upcomingTabListsTheJoinedMatchWithItsCountdown() {
        View row = tab(UpcomingContestFragment.class, 0);
        assertEquals("IND", text(row, R.id.view_list_tv_team1name));
        assertEquals("1", text(row, R.id.view_list_tv_contest_joined));
        assertEquals("1", text(row, R.id.teamCount));
        AppRun.advance(1000);
        // The regex accepts either 05 or 06 hours and any two-digit minutes, so the check holds
        // whichever of the two hours the countdown shows.
        assertTrue(text(row, R.id.view_list_tv_start_date_time).matches("1d 0[56]h \\d\\dm"));
        opensContestView(row, "501", "Upcoming");
    }

    @Test
    public void liveTabListsTheMatchInPlay() {
        View row = tab(LiveContestFragment.class, 1);
        assertEquals("AUS", text(row, R.id.view_list_tv_team1name));
        assertEquals("Live", text(row, R.id.view_list_tv_start_date_time));
        // The live tab tags the intent with "JoinedLiveFragment1" as its from value; the completed
        // tab uses "ResultFragment".
        opensContestView(row, "503", "JoinedLiveFragment1");
    }

    @Test
    public void completedTabListsTheFinishedMatch() {
        View row = tab(ResultContestFragment.class, 2);
        assertEquals("SA", text(row, R.id.view_list_tv_team2name));
        assertEquals("Completed", text(row, R.id.view_list_tv_start_date_time));
        opensContestView(row, "504", "ResultFragment");
    }

    /** A live tab first shown empty hides its empty state once a later refresh on resume brings a contest. */
    @Test
    public void liveTabEmptyStateGoesWhenAContestArrives() throws Exception {
        // Takes the match 503 row out under the backend lock so the new activity first finds no
        // live contest; the row is kept to be put back later.
        JSONArray joined = backend.list("joined");
        JSONObject live = null;
        synchronized (backend) {
            for (int i = 0; i < joined.length(); i++) {
                if (joined.getJSONObject(i).getString("joined_id").equals(user + "503")) {
                    live = (JSONObject) joined.remove(i);
                    break;
                }
            }
        }
        // Built through an ActivityController, unlike the setup's launch, so the test can later
        // pause and resume this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = controller.get();
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_view)).getChildAt(1).performClick();
        AppRun.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null, 5000);
        Fragment contests = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Fragment cricket = ((androidx.fragment.app.FragmentPagerAdapter) ((ViewPager) contests.getView().findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        AppRun.until(() -> cricket.getView() != null, 5000);
        ((ViewPager) cricket.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        View[] page = new View[1];
        // The assignment inside the condition keeps the live tab's view for the waits that follow.
        AppRun.until(() -> cricket.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveContestFragment
                && (page[0] = f.getView()) != null && page[0].findViewById(R.id.live_no_match).getVisibility() == View.VISIBLE), 10000);
        // Puts the joined row back under the same lock before the resume triggers the next load.
        synchronized (backend) {
            joined.put(live);
        }
        // Pausing and then resuming drives the refresh on resume; afterwards the list must show
        // one row and the empty state must be GONE.
        controller.pause().resume();
        AppRun.until(() -> ((RecyclerView) page[0].findViewById(R.id.cust_list_query)).getChildCount() == 1, 10000);
        assertEquals(View.GONE, page[0].findViewById(R.id.live_no_match).getVisibility());
    }
}
