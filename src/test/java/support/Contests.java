/*
 * Builds a per-test fixture in the shared backend. It creates a new user, a match copied from seed
 * match 501 with the given status and start offset, and a contest copied from seed contest 901 and
 * tied to that match. The user is set on UserSession and the match on MainActivity's static
 * fields, so screens open on it. The helpers then add more users, saved teams and joined entries
 * with fresh ids for that match and contest.
 */
package support;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.CustomerProfile;
import app.model.UserSession;
import backend.Backend;
import com.lorderio.sky11s.activity.MainActivity;

/**
 * A match of its own (a copy of seed match 501 with the given status) with one contest (a copy of
 * seed contest 901), a signed-in user, and helpers for teams and joined entries in the stand-in.
 */
public final class Contests {

    /**
     * Field initializers run before the constructor body, so the backend is started before any row
     * is added.
     */
    public final Backend b = AppRun.backend();
    public final String user, match, contest;

    public Contests(String status, double startsInHours) throws JSONException {
        // Each row is copied by serializing and parsing it, so the seed rows stay unchanged.
        synchronized (b) {
            user = user("Tester");
            match = b.newId();
            // The new match_id is stored as an int, so newId must return digits; otherwise
            // parseInt throws NumberFormatException.
            b.list("matches").put(new JSONObject(b.find("matches", "match_id", "501").toString())
                    .put("match_id", Integer.parseInt(match)).put("status", status).put("starts_in_hours", startsInHours));
            contest = b.newId();
            // The contest keeps match_id as the string id, while the match row holds it as an int.
            b.list("contests").put(new JSONObject(b.find("contests", "id", "901").toString())
                    .put("id", Integer.parseInt(contest)).put("match_id", match));
        }
        UserSession.getInstance().setUserId(user);
        MainActivity.currentMatchId = match;
        // Start = now + startsInHours × 3,600,000 ms, cast after the multiplication so fractional
        // hours keep their precision; 1.5 gives 5,400,000 ms ahead.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + (long) (startsInHours * 3600_000)));
        // As the match list hands it on (CricketFragment), but with no logos: Picasso refuses an empty path.
        MainActivity.currentMatch = new CustomerProfile(match, "India", "IND", "Australia", "AUS", null, null, "Winter Cup", "", start, "", "");
        MainActivity.currentMatch.setMatchStatus(status);
    }

    public String user(String teamName) throws JSONException {
        String id = b.newId();
        synchronized (b) {
            // Users made here have 500 deposited and nothing in the other three balances.
            b.list("users").put(new JSONObject().put("id", id).put("team_name", teamName).put("photo", "")
                    .put("add_cash", 500.0).put("referral_bonus", 0.0).put("cash_bonus", 0.0).put("cash_winning", 0.0));
        }
        return id;
    }

    /** A saved team of the user: R Sharma (101) captain, S Gill (102) vice captain. */
    public String team(String userId, String name, String players) throws JSONException {
        String id = b.newId();
        synchronized (b) {
            // The players argument is stored as given, while captain, vice captain and the role
            // fields are fixed.
            b.list("user_teams").put(new JSONObject().put("team_id", id).put("user_id", userId).put("match_id", match)
                    .put("team_name", name).put("player_id", players).put("captain", "101").put("vice_captain", "102")
                    .put("wk", "105").put("bat", "101,102").put("ar", "106").put("bowl", "108").put("credit", 88.5));
        }
        return id;
    }

    public String join(String userId, String teamId) throws JSONException {
        String id = b.newId();
        synchronized (b) {
            // Links the user and team to this fixture's match and contest, using the contest id as
            // league_id.
            b.list("joined").put(new JSONObject().put("joined_id", id).put("user_id", userId).put("match_id", match)
                    .put("league_id", contest).put("team_id", teamId).put("joined_dt", "2026-12-01 10:00:00"));
        }
        return id;
    }
}
