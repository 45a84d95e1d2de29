/*
 * Tests the team picker's rules on CreateTeamNewAcitvity. It reuses a CreateTeamTest instance for
 * setup, and that class's static helpers to open the screen, pick players by name and read texts.
 * Tests check the role, one-side and credit limits, the team size and role minimums on Next, the
 * sort headers and reset, and editing a saved live-fantasy team. A last test checks that the
 * picker's refresh callback is removed when the activity is destroyed.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.CreateTeamNewAcitvity;
import com.lorderio.sky11s.activity.CreateTeamTest;
import com.lorderio.sky11s.activity.LeagueActivity;
import com.lorderio.sky11s.activity.MyTeamActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.model.UserSession;
import support.AppRun;

/** The picker's rules (CreateTeamFragment and its host), on match 501 as CreateTeamTest sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class TeamRulesTest {

    /**
     * The setup lives in a CreateTeamTest instance, so its backend and seed data are the ones that
     * class prepares.
     */
    private final CreateTeamTest setup = new CreateTeamTest();
    private CreateTeamNewAcitvity screen;

    @Before
    public void setUp() throws Exception {
        // Delegates, so the store and session match what CreateTeamTest prepares for match 501.
        setup.setUp();
    }

    private void open() {
        // Opens a full-match picker with slab 0 through CreateTeamTest's builder.
        screen = CreateTeamTest.builder(new Intent().putExtra("type", "FULL_MATCH").putExtra("slab_id", "0"));
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the player and checks that the pick was refused with the message and changed no counter. */
    private void refused(String name, String message) {
        // Counter texts are read before the pick and compared after it, so a refused pick must
        // leave both unchanged.
        String count = shown(R.id.fragement_create_team_players), credit = shown(R.id.fragement_create_team_credit_score);
        CreateTeamTest.pick(screen, name);
        assertTrue(CreateTeamTest.texts(screen), CreateTeamTest.texts(screen).contains(message));
        assertEquals(count, shown(R.id.fragement_create_team_players));
        assertEquals(credit, shown(R.id.fragement_create_team_credit_score));
    }

    /** The names in the list that shows the given player, top to bottom. */
    private List<String> order(String member) {
        // The row's parent is the RecyclerView of the role tab that lists the player; only its
        // child views are read.
        RecyclerView list = (RecyclerView) CreateTeamTest.row(screen, member).getParent();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.view_list_player_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void picksPastARoleMaxOneSideOrTheCreditsAreRefused() {
        open();
        // After these six picks, with 46.0 credits left, V Kohli is refused with the batsman limit
        // message.
        CreateTeamTest.pick(screen, "S Iyer", "M Labuschagne", "S Gill", "T Head", "R Sharma", "D Warner");
        assertEquals("6/11", shown(R.id.fragement_create_team_players));
        assertEquals("46.0", shown(R.id.fragement_create_team_credit_score));
        refused("V Kohli", "You can pick only 3-6 Batsman");

        CreateTeamTest.pick(screen, "R Pant", "K Yadav", "A Singh", "R Jadeja");
        // Seven players now come from team 1, so one more from that side is refused.
        assertEquals("7", shown(R.id.fragement_create_team1_players));
        refused("M Siraj", "Max 7 players from one team");

        // Taking one back frees a place on that side.
        CreateTeamTest.pick(screen, "A Singh", "M Siraj");
        assertEquals("10/11", shown(R.id.fragement_create_team_players));
        assertEquals("12.0", shown(R.id.fragement_create_team_credit_score));
        // Next stays disabled at 10 of 11 players.
        assertFalse(screen.findViewById(R.id.fragement_create_team_next).isEnabled());

        screen.findViewById(R.id.reset).performClick();
        CreateTeamTest.settle();
        // Reset brings the credits back to the full 100.0.
        assertEquals("100.0", shown(R.id.fragement_create_team_credit_score));
        CreateTeamTest.pick(screen, "V Kohli", "S Smith", "R Sharma", "D Warner", "S Gill", "T Head", "R Pant", "A Carey", "H Pandya", "G Maxwell");
        assertEquals("10/11", shown(R.id.fragement_create_team_players));
        assertEquals("5", shown(R.id.fragement_create_team1_players));
        // Ten picks leave only 7.0 credits, too few for J Bumrah.
        assertEquals("7.0", shown(R.id.fragement_create_team_credit_score));
        refused("J Bumrah", "Not enough credits left for this player");
    }

    /** With cheap players a twelfth pick meets the team size, and Next checks each role's minimum. */
    @Test
    public void aTwelfthPickIsRefusedAndNextNeedsEachRole() throws Exception {
        List<Object[]> saved = new ArrayList<>();
        // Every player's credit is set to 5 under the backend lock, with the old value saved next
        // to its JSON object, so eleven picks stay within the credits.
        synchronized (setup.backend) {
            for (String side : new String[]{"IND", "AUS"}) {
                JSONArray squad = setup.backend.store.getJSONObject("players").getJSONArray(side);
                for (int i = 0; i < squad.length(); i++) {
                    saved.add(new Object[]{squad.getJSONObject(i), squad.getJSONObject(i).get("credit")});
                    squad.getJSONObject(i).put("credit", 5);
                }
            }
        }
        try {
            open();
        } finally {
            synchronized (setup.backend) {
                for (Object[] s : saved) {
                    ((JSONObject) s[0]).put("credit", s[1]);
                }
            }
        }
        CreateTeamTest.pick(screen, "R Sharma", "S Gill", "V Kohli", "D Warner", "T Head", "S Smith", "R Pant", "A Carey",
                "H Pandya", "R Jadeja", "G Maxwell");
        assertEquals("11/11", shown(R.id.fragement_create_team_players));
        // A twelfth pick at 11/11 is refused with the team-size message.
        refused("M Starc", "Player cannot less and more than 11");
        screen.findViewById(R.id.fragement_create_team_next).performClick();
        CreateTeamTest.settle();
        // Next checks each role's minimum; this lineup falls short on bowlers, so the captain step
        // is not shown.
        assertTrue(CreateTeamTest.texts(screen).contains("You can pick only 3-6 Bowlers"));
        assertFalse(screen.isCaptainSelectionShown);
    }

    @Test
    public void sortHeadersKeepTheirOrderAndResetClearsThePicks() {
        open();
        // The default order of the tab that holds V Kohli.
        assertEquals("[V Kohli, S Smith, R Sharma, D Warner, S Gill, T Head, S Iyer, M Labuschagne]", order("V Kohli").toString());
        View selectedBy = ((View) CreateTeamTest.row(screen, "V Kohli").getParent().getParent()).findViewById(R.id.selectedByHeading);
        // The first click on the selected-by header gives one order and the second click gives its
        // exact reverse; the 1500 ms advance lets each re-sort appear.
        selectedBy.performClick();
        AppRun.advance(1500);
        CreateTeamTest.settle();
        assertEquals("[V Kohli, S Smith, S Iyer, M Labuschagne, R Sharma, D Warner, S Gill, T Head]", order("V Kohli").toString());
        selectedBy.performClick();
        AppRun.advance(1500);
        assertEquals("[T Head, S Gill, D Warner, R Sharma, M Labuschagne, S Iyer, S Smith, V Kohli]", order("V Kohli").toString());

        // Picks players before the reset; afterwards team 1's count is back to 0.
        CreateTeamTest.pick(screen, "T Head", "R Pant", "K Yadav");
        screen.findViewById(R.id.reset).performClick();
        CreateTeamTest.settle();
        assertEquals("0", shown(R.id.fragement_create_team1_players));
        CreateTeamTest.pick(screen, "S Gill");
        assertEquals("1/11", shown(R.id.fragement_create_team_players));
        assertEquals("1", shown(R.id.fragement_create_team1_players));
        assertEquals("0", shown(R.id.fragement_create_team2_players));
        // One pick after the reset counts only for team 1; 100.0 minus 91.0 shows that S Gill
        // costs 9 credits.
        assertEquals("91.0", shown(R.id.fragement_create_team_credit_score));
    }

    /** A saved live-fantasy team edits as 4 of 4, also after a reset, and saves with its slab. */
    @Test
    public void liveFantasyTeamEditsAsFourAndSavesItsSlab() throws Exception {
        // inningsType is static, so it is set before launching and reset to FULL_MATCH in finally
        // to keep later tests on full-match rules.
        LeagueActivity.inningsType = "LIVE_FANTASY";
        String teamId = setup.backend.newId();
        synchronized (setup.backend) {
            // A saved four-player team for this user on match 501, which the picker edits as a
            // complete 4 of 4 live-fantasy team.
            setup.backend.list("user_teams").put(new JSONObject().put("team_id", teamId).put("user_id", UserSession.getInstance().getUserId())
                    .put("match_id", "501").put("team_name", "Team1").put("player_id", "105,104,107,108").put("captain", "105")
                    .put("vice_captain", "104").put("wk", "105").put("bat", "104").put("ar", "107").put("bowl", "108").put("center", "").put("credit", "34.0"));
        }
        try {
            Activity myTeams = AppRun.launch(MyTeamActivity.class, new Intent().putExtra("type", "LIVE_FANTASY").putExtra("slab_id", "7"));
            AppRun.until(() -> myTeams.findViewById(R.id.my_team_btn_edit) != null, 10000);
            myTeams.findViewById(R.id.my_team_btn_edit).performClick();
            // The intent that the edit button started opens the picker, which loads the saved team
            // as 4 of 4.
            screen = CreateTeamTest.builder(AppRun.nextStarted(myTeams, 5000));
            assertEquals("4/4", shown(R.id.fragement_create_team_players));
            screen.findViewById(R.id.reset).performClick();
            CreateTeamTest.settle();
            CreateTeamTest.pick(screen, "R Pant", "S Iyer", "R Jadeja", "K Yadav");
            // After the reset the picker still counts against 4, so four new picks complete the
            // team and enable Next.
            assertEquals("4/4", shown(R.id.fragement_create_team_players));
            assertTrue(screen.findViewById(R.id.fragement_create_team_next).isEnabled());
            screen.findViewById(R.id.fragement_create_team_next).performClick();
            CreateTeamTest.row(screen, "R Pant").findViewById(R.id.view_list_team_selecion_btn_captain).performClick();
            CreateTeamTest.row(screen, "S Iyer").findViewById(R.id.view_list_team_selecion_btn_vice_captain).performClick();
            screen.findViewById(R.id.fragement_captain_btn_save_team).performClick();
            AppRun.until(screen::isFinishing, 10000);
            // Saving stores slab 7, taken from MyTeamActivity's intent, on the team row.
            assertEquals("7", setup.backend.find("user_teams", "team_id", teamId).getString("slab_id"));
        } finally {
            LeagueActivity.inningsType = "FULL_MATCH";
        }
    }

    /** The picker's once-a-second refresh stops when its view goes with the screen. */
    @Test
    public void refreshLoopEndsWithTheScreen() {
        // Built with an ActivityController, so the test can drive pause, stop and destroy itself.
        ActivityController<CreateTeamNewAcitvity> controller = Robolectric.buildActivity(CreateTeamNewAcitvity.class,
                new Intent().putExtra("type", "FULL_MATCH").putExtra("slab_id", "0")).setup();
        screen = controller.get();
        // Waits for all 22 players and the pager adapter before looking up the picker fragment.
        AppRun.until(() -> CreateTeamNewAcitvity.allPlayers.size() == 22 && screen.pagerAdapter != null, 10000);
        CreateTeamTest.settle();
        CreateTeamFragment picker = (CreateTeamFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreateTeamFragment).findFirst().get();
        // The refresh task is pending on the activity's handler while the screen is alive; after
        // destroy no callback for it remains.
        assertTrue(screen.handler.hasCallbacks(picker.refreshTask));
        controller.pause().stop().destroy();
        assertFalse(screen.handler.hasCallbacks(picker.refreshTask));
    }
}
