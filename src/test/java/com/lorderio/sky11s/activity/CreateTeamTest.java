/*
 * Drives the team builder end to end under Robolectric against the in-process backend. Each test
 * starts from a lobby, the My teams list or a direct launch, picks players by clicking their rows,
 * then chooses a captain and a vice-captain and saves. It checks both the screen's counters and
 * the team record the backend stores. The shared setup creates a fresh user and resets the static
 * match, sport and team-count fields that the activities read. Helpers find rows in whichever
 * fragment is showing, so every lookup first lets pending frames and replies run.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.fragments.CaptainSelectFragment;
import app.fragments.CreateTeamFragment;
import app.model.CustomerProfile;
import app.model.UserSession;
import backend.Backend;
import support.AppRun;
import util.AppData;

/** The team builder on the seed's match 501 (IND v AUS), for a user of each test's own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class CreateTeamTest {

    /** A valid team: 1 WK, 3 BAT, 2 AR, 5 BOWL; 6 IND and 5 AUS; 92.5 credits. */
    static final String[] TEAM = {"R Pant", "S Iyer", "S Gill", "M Labuschagne", "R Jadeja", "M Marsh",
            "K Yadav", "A Singh", "P Cummins", "J Hazlewood", "A Zampa"};

    /**
     * Shared with the tests that write seed rows into its store directly.
     */
    public Backend backend;
    String userId;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        // A new id for every test, so looking teams up by user_id only ever finds this test's own
        // teams.
        userId = backend.newId();
        // Holds the backend's lock while changing its lists, as every direct write to the store in
        // these tests does.
        synchronized (backend) {
            // The user starts with zero in all four balance fields.
            backend.list("users").put(new JSONObject().put("id", userId).put("email", "builder@example.com").put("phone", "9000000002")
                    .put("add_cash", 0.0).put("referral_bonus", 0.0).put("cash_bonus", 0.0).put("cash_winning", 0.0));
        }
        // These statics keep their values from one test to the next, so each test sets them again
        // here.
        UserSession.getInstance().setUserId(userId);
        AppData.selectedSport = "Cricket";
        LeagueActivity.inningsType = "FULL_MATCH";
        MainActivity.currentMatchId = "501";
        // A count of zero is what makes the first saved team come out as "Team1" in the first
        // test.
        MyTeamActivity.teamCount = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The start time is 30 hours from now (30 × 3,600,000 ms), written in the same "yyyy-MM-dd
        // HH:mm:ss" pattern, so the match is still upcoming.
        MainActivity.currentMatch = new CustomerProfile("501", "India", "IND", "Australia", "AUS", "", "", "Winter Cup", "",
                format.format(new Date(System.currentTimeMillis() + 30 * 3600_000L)), "", "");
        MainActivity.currentMatch.setMatchStatus("UPCOMING");
    }

    /** Lets the looper, the frames and the backend's replies run. */
    public static void settle() {
        // Three rounds so that work posted by earlier work, such as a reply that triggers a
        // redraw, also gets a turn.
        for (int i = 0; i < 3; i++) {
            AppRun.advance(50);
            AppRun.until(() -> true, 50);
        }
    }

    public static String texts(Activity screen) {
        return AppRun.texts(screen.getWindow().getDecorView());
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The captain screen's row of the named player when that screen is open, else the picker's row. */
    public static View row(Activity screen, String name) {
        // Settles first so the lists have bound their rows before they are searched.
        settle();
        // The captain screen and the picker use different list and name-view ids, so one flag
        // picks both the fragment type and the ids.
        boolean captains = ((CreateTeamNewAcitvity) screen).isCaptainSelectionShown;
        for (Fragment f : ((CreateTeamNewAcitvity) screen).getSupportFragmentManager().getFragments()) {
            // Skips fragments that have no view yet and fragments of the other screen.
            if (f.getView() == null || !(captains ? f instanceof CaptainSelectFragment : f instanceof CreateTeamFragment)) {
                continue;
            }
            RecyclerView list = f.getView().findViewById(captains ? R.id.fragment_recycle_list : R.id.cust_list_query);
            // Only searches the RecyclerView's attached children, so a player counts as present
            // only if his row has been laid out; the tall screen set in @Config lets every row
            // fit.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView shown = row.findViewById(captains ? R.id.view_list_team_selecion_player_name : R.id.view_list_player_name);
                if (shown.getText().toString().equals(name)) {
                    return row;
                }
            }
        }
        // The message includes every text on screen, to show what was there instead.
        throw new AssertionError("no row for " + name + " in\n" + texts(screen));
    }

    public static void pick(Activity screen, String... names) {
        for (String name : names) {
            row(screen, name).performClick();
        }
        // A single settle after all the clicks is enough, because row() already settles before
        // each lookup.
        settle();
    }

    public static CreateTeamNewAcitvity builder(Intent intent) {
        CreateTeamNewAcitvity screen = AppRun.launch(CreateTeamNewAcitvity.class, intent);
        // Waits for all 22 players of the two sides (11 each) and for the pager adapter before any
        // row is searched; a static list left from an earlier test would also pass the size check.
        AppRun.until(() -> CreateTeamNewAcitvity.allPlayers.size() == 22 && screen.pagerAdapter != null, 10000);
        settle();
        return screen;
    }

    @Test
    public void createTeamFromTheLobbyChooseCaptainsAndSave() throws Exception {
        LeagueActivity lobby = AppRun.launch(LeagueActivity.class, new Intent());
        // The contest count label is filled only after the lobby's data arrives, so the Create
        // Team button is clicked after that.
        AppRun.until(() -> text(lobby, R.id.all_contest_count).length() > 0, 10000);
        lobby.findViewById(R.id.create_team_btn).performClick();
        // Keeps the launch intent so the lobby can later be given the builder's result for it.
        Intent open = AppRun.nextStarted(lobby, 5000);
        CreateTeamNewAcitvity screen = builder(open);

        pick(screen, TEAM);
        assertEquals("11/11", text(screen, R.id.fragement_create_team_players));
        // The remaining credit: 100 − 92.5 = 7.5.
        assertEquals("7.5", text(screen, R.id.fragement_create_team_credit_score));
        // 6 IND players and 5 AUS players, matching TEAM.
        assertEquals("6", text(screen, R.id.fragement_create_team1_players));
        assertEquals("5", text(screen, R.id.fragement_create_team2_players));
        assertTrue(screen.findViewById(R.id.fragement_create_team_next).isEnabled());

        screen.findViewById(R.id.fragement_create_team_next).performClick();
        settle();
        View save = screen.findViewById(R.id.fragement_captain_btn_save_team);
        // The first save is made with no captain chosen, so it must only show a prompt.
        save.performClick();
        settle();
        assertTrue(texts(screen), texts(screen).contains("Choose a captain"));
        row(screen, "R Pant").findViewById(R.id.view_list_team_selecion_btn_captain).performClick();
        // The same save button is reused; it then asks for the vice-captain.
        save.performClick();
        settle();
        assertTrue(texts(screen), texts(screen).contains("Choose a vice-captain"));
        row(screen, "M Marsh").findViewById(R.id.view_list_team_selecion_btn_vice_captain).performClick();
        save.performClick();
        // The screen finishes only once the save has gone through.
        AppRun.until(screen::isFinishing, 10000);

        // This user has no other team, so looking the record up by user_id is unambiguous.
        JSONObject team = backend.find("user_teams", "user_id", userId);
        assertEquals("Team1", team.getString("team_name"));
        // 105 is R Pant's id and 118 is M Marsh's id, as the seed team in
        // editASavedTeamFromMyTeams confirms.
        assertEquals("105", team.getString("captain"));
        assertEquals("118", team.getString("vice_captain"));
        assertEquals(11, team.getString("player_id").split(",").length);
        // The same code and intent are handed back to the lobby below.
        assertEquals(104, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(team.getInt("team_id"), result.getIntExtra("team_id", 0));
        assertEquals("Team created", ShadowToast.getTextOfLatestToast());
        // Passes the builder's result to the lobby the way the framework would; the lobby's team
        // count goes to 1.
        shadowOf(lobby).receiveResult(open, 104, result);
        assertEquals("1", text(lobby, R.id.activity_contest_tv_myTeam));

        Activity myTeams = AppRun.launch(MyTeamActivity.class, new Intent().putExtra("type", "FULL_MATCH"));
        // The list shows the captain and vice-captain by name under the team's name.
        AppRun.until(() -> texts(myTeams).contains("Team1\nC: R Pant   VC: M Marsh\n"), 10000);
    }

    /** With Team1 saved the lobby hides Create Team: My teams starts the next one, named Team2. */
    @Test
    public void secondTeamFromMyTeams() throws Exception {
        synchronized (backend) {
            // Team1 holds only two players (R Pant and S Iyer), which is enough for My teams to
            // count one team.
            backend.list("user_teams").put(new JSONObject().put("team_id", backend.newId()).put("user_id", userId).put("match_id", "501")
                    .put("team_name", "Team1").put("player_id", "105,104").put("captain", "105").put("vice_captain", "104")
                    .put("wk", "105").put("bat", "104").put("ar", "").put("bowl", "").put("center", "").put("credit", "17.5"));
        }
        Activity myTeams = AppRun.launch(MyTeamActivity.class, new Intent().putExtra("type", "FULL_MATCH").putExtra("slab_id", "0"));
        // MyTeamActivity sets the static teamCount once its list has loaded; the new team's name
        // depends on that count.
        AppRun.until(() -> MyTeamActivity.teamCount == 1, 10000);
        myTeams.findViewById(R.id.my_team_btn_create).performClick();
        CreateTeamNewAcitvity screen = builder(AppRun.nextStarted(myTeams, 5000));
        pick(screen, TEAM);
        screen.findViewById(R.id.fragement_create_team_next).performClick();
        // No settle is needed after Next, because row() settles before it searches the captain
        // screen.
        row(screen, "R Pant").findViewById(R.id.view_list_team_selecion_btn_captain).performClick();
        row(screen, "M Marsh").findViewById(R.id.view_list_team_selecion_btn_vice_captain).performClick();
        // With both roles chosen, one save finishes the screen.
        screen.findViewById(R.id.fragement_captain_btn_save_team).performClick();
        AppRun.until(screen::isFinishing, 10000);
        // The user now has two teams, so the new one is found by the team_id in the result intent.
        JSONObject team = backend.find("user_teams", "team_id", "" + shadowOf(screen).getResultIntent().getIntExtra("team_id", 0));
        assertEquals("Team2", team.getString("team_name"));

        Activity again = AppRun.launch(MyTeamActivity.class, new Intent().putExtra("type", "FULL_MATCH"));
        // The seeded team is listed first, with 104 shown as S Iyer, and its Preview and Edit
        // buttons come before Team2.
        AppRun.until(() -> texts(again).contains("Team1\nC: R Pant   VC: S Iyer\nPreview\nEdit\nTeam2\nC: R Pant   VC: M Marsh\n"), 10000);
    }

    @Test
    public void previewShowsThePicksByRole() {
        CreateTeamNewAcitvity screen = builder(new Intent().putExtra("type", "FULL_MATCH").putExtra("slab_id", "0"));
        // Two IND players and two AUS players: one WK, two BAT and one BOWL.
        pick(screen, "R Pant", "S Iyer", "M Labuschagne", "P Cummins");
        screen.findViewById(R.id.activity_my_team_btn_team_preview).performClick();
        // P Cummins' credit of 8.0 showing means the preview has been drawn.
        AppRun.until(() -> texts(screen).contains("CR:8.0"), 10000);
        View preview = screen.findViewById(R.id.preview_rl_background);
        assertTrue(AppRun.texts(preview), AppRun.texts(preview).contains("Team1\nIND\n2\n2\nAUS\n"));
        // Names are shortened to an initial and a dot, and long surnames are cut to a few letters
        // followed by "..".
        assertTrue(AppRun.texts(preview), AppRun.texts(preview).contains("Wicket- Keeper\nR.Pant\nCR:9.0\nBatsmen\nS.Iyer\nCR:8.5\nM.Labusc..\nCR:8.5\n"));
        assertTrue(AppRun.texts(preview), AppRun.texts(preview).contains("Bowlers\nP.Cummin..\nCR:8.0\n"));
        preview.findViewById(R.id.preview_tv_close).performClick();
        settle();
        // Closing the preview removes its view from the screen.
        assertEquals(null, screen.findViewById(R.id.preview_rl_background));
    }

    /** A saved team opens in the builder with its players, captain and vice-captain, and saving updates it. */
    @Test
    public void editASavedTeamFromMyTeams() throws Exception {
        String teamId = backend.newId();
        synchronized (backend) {
            // This is the TEAM squad by id; R Pant is 105 as WK and M Marsh is 118 as AR.
            backend.list("user_teams").put(new JSONObject().put("team_id", teamId).put("user_id", userId).put("match_id", "501")
                    .put("team_name", "Team1").put("player_id", "105,104,102,115,107,118,108,111,119,122,121")
                    .put("captain", "105").put("vice_captain", "118").put("wk", "105").put("bat", "104,102,115").put("ar", "107,118")
                    .put("bowl", "108,111,119,122,121").put("center", "").put("credit", "92.5"));
        }
        Activity myTeams = AppRun.launch(MyTeamActivity.class, new Intent().putExtra("type", "FULL_MATCH"));
        // The Edit button exists only after the list row has been bound.
        AppRun.until(() -> myTeams.findViewById(R.id.my_team_btn_edit) != null, 10000);
        myTeams.findViewById(R.id.my_team_btn_edit).performClick();
        // The builder loads the saved picks, so the counters below match a full team before any
        // click is made.
        CreateTeamNewAcitvity screen = builder(AppRun.nextStarted(myTeams, 5000));
        assertEquals("11/11", text(screen, R.id.fragement_create_team_players));
        assertEquals("7.5", text(screen, R.id.fragement_create_team_credit_score));
        assertEquals("6", text(screen, R.id.fragement_create_team1_players));

        // Clicking A Zampa, who is already picked, removes him, and M Starc takes the free place;
        // 7.0 left means Starc costs 0.5 more (9.0 against 8.5).
        pick(screen, "A Zampa", "M Starc");
        assertEquals("11/11", text(screen, R.id.fragement_create_team_players));
        assertEquals("7.0", text(screen, R.id.fragement_create_team_credit_score));
        screen.findViewById(R.id.fragement_create_team_next).performClick();
        settle();
        // The saved captain and vice-captain are shown before anything is chosen again.
        assertEquals("R Pant", text(screen, R.id.captainName));
        assertEquals("M Marsh", text(screen, R.id.viceCaptain));

        // Player info from the captain screen: the player's record and one stats row a match played.
        row(screen, "M Starc").findViewById(R.id.view_list_cimg_picture).performClick();
        // Waits for a match row from the player's stats, not just the player's header.
        AppRun.until(() -> texts(screen).contains("AUS vs ENG"), 10000);
        assertTrue(texts(screen), texts(screen).contains("M Starc\nPoints\n40.0\nCredits\n9.0\nTeam\nAUS\nBatting style\n"));
        assertTrue(texts(screen), texts(screen).contains("AUS vs ENG\n29.0\n40.0\n0.0%\n10.0%\n"));
        // Back closes the player info and returns to the captain screen, whose save button is used
        // next.
        screen.onBackPressed();
        settle();

        screen.findViewById(R.id.fragement_captain_btn_save_team).performClick();
        AppRun.until(screen::isFinishing, 10000);
        assertEquals("Team updated", ShadowToast.getTextOfLatestToast());
        JSONObject team = backend.find("user_teams", "team_id", teamId);
        // Sorted so that the check does not depend on the order the ids are stored in; 121 (A
        // Zampa) has gone and 120 (M Starc) has come in.
        String[] ids = team.getString("player_id").split(",");
        java.util.Arrays.sort(ids);
        assertEquals("[102, 104, 105, 107, 108, 111, 115, 118, 119, 120, 122]", java.util.Arrays.toString(ids));
        assertEquals("Team1", team.getString("team_name"));
        assertEquals("105", team.getString("captain"));
        // Marks the result as an update rather than a new team.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isNew_OR_Update", false));
    }

    @Test
    public void playerInfoFromThePicker() {
        CreateTeamNewAcitvity screen = builder(new Intent().putExtra("type", "FULL_MATCH").putExtra("slab_id", "0"));
        row(screen, "R Pant").findViewById(R.id.view_list_cimg_picture).performClick();
        // Here the info opens as a separate activity, unlike the panel inside the captain screen.
        Activity info = AppRun.open(AppRun.nextStarted(screen, 5000));
        AppRun.until(() -> texts(info).contains("IND vs SA"), 10000);
        // The player's header: name, role, whether he is announced in the playing team, points,
        // credits and team.
        assertTrue(texts(info), texts(info).startsWith("Player Info\nR Pant\nWK\nAnnounced in the playing team\nPoints\n55.0\nCredits\n9.0\nTeam\nIND\nBorn\n"));
        assertTrue(texts(info), texts(info).contains("IND vs SA\n"));
        assertTrue(texts(info), texts(info).contains("Points\n10.0\nCredits\n9.0\nSel by %\n55.0\n"));
    }

    /** With no network a saved team opens without players: preview shows nothing, and reset loads the players again. */
    @Test
    public void editOfflineThenPreviewAndReset() throws Exception {
        synchronized (backend) {
            // The same two-player Team1 seed as in secondTeamFromMyTeams.
            backend.list("user_teams").put(new JSONObject().put("team_id", backend.newId()).put("user_id", userId).put("match_id", "501")
                    .put("team_name", "Team1").put("player_id", "105,104").put("captain", "105").put("vice_captain", "104")
                    .put("wk", "105").put("bat", "104").put("ar", "").put("bowl", "").put("center", "").put("credit", "17.5"));
        }
        Activity myTeams = AppRun.launch(MyTeamActivity.class, new Intent().putExtra("type", "FULL_MATCH"));
        AppRun.until(() -> myTeams.findViewById(R.id.my_team_btn_edit) != null, 10000);
        myTeams.findViewById(R.id.my_team_btn_edit).performClick();
        // Launched by hand below, so that it starts inside the offline block.
        Intent edit = AppRun.nextStarted(myTeams, 5000);
        // The list is static, so players left by earlier tests would otherwise fill the builder
        // without any request.
        CreateTeamNewAcitvity.allPlayers.clear(); // as on a fresh start of the app
        // A one-element array so the lambda can hand back the screen it launches.
        CreateTeamNewAcitvity[] screen = new CreateTeamNewAcitvity[1];
        AppRun.offline(() -> {
            screen[0] = AppRun.launch(CreateTeamNewAcitvity.class, edit);
            // Waits until the latest dialog is no longer showing, which is how the screen's load
            // ending is detected here.
            AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
        });
        screen[0].findViewById(R.id.activity_my_team_btn_team_preview).performClick();
        settle();
        // No players were loaded, so the preview never opens.
        assertEquals(null, screen[0].findViewById(R.id.preview_rl_background));
        // Reset runs with the network back, so it loads all 22 players again.
        screen[0].findViewById(R.id.reset).performClick();
        AppRun.until(() -> CreateTeamNewAcitvity.allPlayers.size() == 22 && screen[0].pagerAdapter != null, 10000);
        // Only passes if R Pant's row exists; row() throws otherwise.
        row(screen[0], "R Pant");
    }

    /** Basketball takes at most 5 players from one team. */
    @Test
    public void basketballTakesFivePlayersFromOneTeam() throws Exception {
        // Used both as the new match id and as the prefix of the player ids.
        String match = backend.newId();
        synchronized (backend) {
            // Copies match 501's record, then changes the id, sport and team codes.
            backend.list("matches").put(new JSONObject(backend.find("matches", "match_id", "501").toString())
                    .put("match_id", Integer.parseInt(match)).put("sport", "Basketball").put("team1", "LAL").put("team2", "BOS"));
            JSONArray lal = new JSONArray();
            for (int i = 1; i <= 6; i++) {
                // Six copies of the first IND player, all WK, with ids such as match id + "1"; BOS
                // has no players, so the builder gets 6.
                lal.put(new JSONObject(backend.store.getJSONObject("players").getJSONArray("IND").getJSONObject(0).toString())
                        .put("p_id", match + i).put("name", "Laker " + i).put("playing_role", "WK"));
            }
            backend.store.getJSONObject("players").put("LAL", lal);
        }
        AppData.selectedSport = "Basketball";
        MainActivity.currentMatchId = match;
        try {
            CreateTeamNewAcitvity screen = AppRun.launch(CreateTeamNewAcitvity.class, new Intent().putExtra("type", "FULL_MATCH").putExtra("slab_id", "0"));
            AppRun.until(() -> CreateTeamNewAcitvity.allPlayers.size() == 6 && screen.pagerAdapter != null, 10000);
            // Clicks all six players, but the sixth is refused.
            pick(screen, "Laker 1", "Laker 2", "Laker 3", "Laker 4", "Laker 5", "Laker 6");
            // Five picked out of the eight that make a basketball team here.
            assertEquals("5/8", text(screen, R.id.fragement_create_team_players));
        } finally {
            // Puts back the shared statics and store entries the test changed, so later tests see
            // cricket again.
            AppData.selectedSport = "Cricket";
            LeagueActivity.inningsType = "FULL_MATCH";
            synchronized (backend) {
                backend.store.getJSONObject("players").remove("LAL");
            }
        }
    }
}
