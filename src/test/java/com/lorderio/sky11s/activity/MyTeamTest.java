/*
 * Opens the my-teams screen for a full match and checks its list. Two saved teams show with
 * captain and vice captain, and edit hands the chosen team to the team builder. Preview brings up
 * a PreviewFragment, and with no teams the empty state shows and the static team count is reset to
 * zero.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragments.PreviewFragment;
import app.model.ContestInfo;
import support.AppRun;
import support.Contests;

/** My teams for a match: the saved teams, each opened in the preview or the team builder. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamTest {

    /**
     * Both tests launch the screen with these same extras: request 0, the full-match type and slab
     * 0.
     */
    private static MyTeamActivity open() {
        return AppRun.launch(MyTeamActivity.class, new Intent().putExtra("REQUEST", 0).putExtra("type", "FULL_MATCH").putExtra("slab_id", "0"));
    }

    @Test
    public void listsTheTeamsAndOpensThemToPreviewOrEdit() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        c.team(c.user, "Team1", "101,102,105");
        c.team(c.user, "Team2", "101,102,106");
        MyTeamActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.my_team_list);
        AppRun.until(() -> list.getChildCount() == 2, 10000);
        assertEquals(2, MyTeamActivity.teamCount);
        assertTrue(AppRun.texts(list.getChildAt(0)).startsWith("Team1\nC: R Sharma   VC: S Gill\n"));

        // Edit on the second row hands that row's team to the builder, flagged isUpdate 1.
        list.getChildAt(1).findViewById(R.id.my_team_btn_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateTeamNewAcitvity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("isUpdate", 0));
        ContestInfo team = (ContestInfo) edit.getSerializableExtra("myTeam");
        assertEquals("Team2", team.getTeamName());
        assertEquals("101,102,106", team.getPlayerIds());
        assertEquals("R Sharma", team.getCaptain());

        list.getChildAt(0).findViewById(R.id.my_team_btn_preview).performClick();
        // Waits up to 5 s for the preview fragment to take the content view.
        AppRun.until(() -> screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PreviewFragment, 5000);
    }

    @Test
    public void noTeamsShowsTheEmptyState() throws Exception {
        new Contests("UPCOMING", 30);
        // Seeded with 5, so reading 0 afterwards shows that the screen reset it.
        MyTeamActivity.teamCount = 5;
        MyTeamActivity screen = open();
        AppRun.until(() -> screen.findViewById(R.id.my_team_tv_empty).getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, MyTeamActivity.teamCount);
    }
}
