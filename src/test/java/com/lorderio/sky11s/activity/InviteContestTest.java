/*
 * Tests the screen that joins a private contest by its invite code, and the screen that shares a
 * code. The Contests helper supplies the backend, a match, a contest and a user; privateContest
 * marks that contest private with a code made from its id. The join test plays the team picker's
 * result back into the screen and then checks the stored entry and the user's cash. The refusal
 * test changes the contest and the match step by step and waits for each toast.
 */
package com.lorderio.sky11s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorderio.sky11s.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.AppRun;
import support.Contests;

/** Joining a private contest by its invite code, and sharing a code. */
@RunWith(RobolectricTestRunner.class)
public class InviteContestTest {

    /**
     * Marks the contest private and returns its code, "IN" followed by the contest id.
     */
    private static String privateContest(Contests c) throws Exception {
        synchronized (c.b) {
            c.b.find("contests", "id", c.contest).put("is_private", true).put("invite_code", "IN" + c.contest);
        }
        return "IN" + c.contest;
    }

    private static void tryCode(InviteContestActivity screen, String code, String message) {
        ((EditText) screen.findViewById(R.id.invite_contest_et_code)).setText(code);
        screen.findViewById(R.id.invite_contest_btn_join).performClick();
        // Waits for the toast instead of checking it at once, because the reply comes back
        // asynchronously.
        AppRun.until(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void joinsThePrivateContestTheCodeNames() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        String code = privateContest(c);
        String team = c.team(c.user, "Team1", "101,102");
        MainActivity.currentMatchId = "501";
        // The code is passed in lower case and the contest is still found, so the lookup does not
        // depend on case.
        InviteContestActivity screen = AppRun.launch(InviteContestActivity.class, new Intent().putExtra("invite_code", code.toLowerCase()));
        // The field is already filled from the intent extra, so Join is clicked without typing
        // anything.
        screen.findViewById(R.id.invite_contest_btn_join).performClick();
        Intent pick = AppRun.nextStarted(screen, 10000);
        assertEquals(TeamSelectionActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(c.contest, pick.getStringExtra("league_id"));
        // Joining also sets the statics for the contest's match, which the team picker reads.
        assertEquals(c.match, MainActivity.currentMatchId);
        assertEquals("IND", MainActivity.currentMatch.getTeam1Name());

        // Gives the screen the picker's result as if a team had been chosen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("team_id", team));
        AppRun.until(screen::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject entry = c.b.find("joined", "user_id", c.user);
        assertEquals(c.contest, entry.getString("league_id"));
        assertEquals(team, entry.getString("team_id"));
        // The user's cash balance must hold this amount after the join.
        assertEquals(451.0, c.b.find("users", "id", c.user).getDouble("add_cash"), 0.001);
    }

    @Test
    public void refusesMissingWrongClosedAndFullCodes() throws Exception {
        Contests c = new Contests("UPCOMING", 30);
        String code = privateContest(c);
        InviteContestActivity screen = AppRun.launch(InviteContestActivity.class, new Intent());
        screen.findViewById(R.id.invite_contest_btn_join).performClick();
        // An empty field only shows an error on the field itself.
        assertEquals("Enter the invite code", ((EditText) screen.findViewById(R.id.invite_contest_et_code)).getError().toString());
        tryCode(screen, "NOPE" + code, "Invalid invite code");
        // A size of 1 plus the host's entry makes the contest full.
        c.b.find("contests", "id", c.contest).put("contest_size", 1);
        String host = c.user("Host");
        c.join(host, c.team(host, "Team1", "101"));
        tryCode(screen, code, "This contest is full");
        // The contest is still full at this point, yet the closed message is the one shown, so the
        // closed check comes before the full check.
        c.b.find("matches", "match_id", c.match).put("status", "LIVE").put("starts_in_hours", -1);
        tryCode(screen, code, "This contest has closed");
    }

    @Test
    public void sharesAndCopiesTheCode() {
        InviteShareActivity screen = AppRun.launch(InviteShareActivity.class, new Intent().putExtra("inviteCode", "AB12CD"));
        assertEquals("AB12CD", ((TextView) screen.findViewById(R.id.invite_share_tv_code)).getText().toString());
        screen.findViewById(R.id.invite_share_btn_share).performClick();
        // The share button starts a chooser, and the send intent with the code is inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("AB12CD"));
        // Copy puts the code on the clipboard as the first item of the primary clip.
        screen.findViewById(R.id.invite_share_btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12CD", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
