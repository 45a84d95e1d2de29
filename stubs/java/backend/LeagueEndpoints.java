package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in's answers for the contest lobby: a match's contests with this user's entries
 * (league_v1), its slabs, joining a contest (the fee is taken from the wallet within the
 * contest's bonus limits), the prize breakup, and the user's teams for the team picker.
 */
class LeagueEndpoints {

    static void register(Backend b) {
        b.on("league_v1.php", form -> lobby(b, form.get("match_id"), form.get("user_id")));
        b.on("get_league_slabs.php", form -> {
            JSONArray slabs = new JSONArray();
            for (JSONObject slab : where(b.list("slabs"), "match_id", form.get("match_id"))) {
                slabs.put(slab);
            }
            return Backend.ok("Slabs").put("slabs", slabs);
        });
        b.on("contest_joined_v1.php", form -> join(b, form.get("user_id"), form.get("league_id"), form.get("team_id"), form.get("txn_id")));
        b.on("get_winning_breakup.php", form -> {
            JSONObject contest = b.find("contests", "id", form.get("contest_id"));
            return contest == null ? Backend.fail("404", "No such contest.")
                    : Backend.ok("Winning breakup").put("winner_breakup", breakup(contest));
        });
        b.on("get_user_teams.php", form -> {
            JSONArray teams = new JSONArray();
            List<JSONObject> entries = where(b.list("joined"), "league_id", form.get("league_id"));
            for (JSONObject team : teams(b, form.get("user_id"), form.get("match_id"))) {
                teams.put(new JSONObject(team.toString())
                        .put("is_joined", !where(entries, "team_id", team.optString("team_id")).isEmpty())
                        .put("captain_name", playerName(b, team.optString("captain")))
                        .put("vice_captain_name", playerName(b, team.optString("vice_captain"))));
            }
            return Backend.ok("Teams").put("teams", teams);
        });
    }

    /** The match's public contests, sorted by type, with this user's wallet, teams and entries. */
    static JSONObject lobby(Backend b, String matchId, String userId) throws JSONException {
        JSONObject user = b.find("users", "id", userId);
        if (user == null) {
            return Backend.fail("404", "No such user.");
        }
        List<JSONObject> contests = new ArrayList<>();
        for (JSONObject c : where(b.list("contests"), "match_id", matchId)) {
            if (!c.optBoolean("is_private")) {
                contests.add(c);
            }
        }
        contests.sort((x, y) -> x.optString("type").compareTo(y.optString("type")));
        List<JSONObject> mine = where(b.list("joined"), "user_id", userId);
        JSONArray league = new JSONArray();
        List<String> joinedLeagues = new ArrayList<>();
        for (JSONObject c : contests) {
            String id = c.optString("id");
            List<JSONObject> myEntries = where(mine, "league_id", id);
            int joinedId = myEntries.isEmpty() ? 0 : Integer.parseInt(myEntries.get(myEntries.size() - 1).getString("joined_id"));
            league.put(new JSONObject(c.toString())
                    .put("winning_amount_str", String.format(Locale.US, "%,d", c.optInt("winning_amount")))
                    .put("cancel_contest", c.optInt("confirmed") == 1 ? 0 : 1)
                    .put("league_joined_count", String.valueOf(myEntries.size()))
                    .put("joined_count", myEntries.size())
                    .put("is_joined", !myEntries.isEmpty())
                    .put("joined_id", joinedId)
                    .put("spot_left", spotsLeft(b, c))
                    .put("image", c.optString("image").isEmpty() ? JSONObject.NULL : c.optString("image")));
        }
        for (JSONObject entry : where(mine, "match_id", matchId)) {
            if (!joinedLeagues.contains(entry.optString("league_id"))) {
                joinedLeagues.add(entry.optString("league_id"));
            }
        }
        List<JSONObject> teams = teams(b, userId, matchId);
        return wallet(Backend.ok("Contests"), user)
                .put("private_contest", !hasPrivate(b, userId, matchId))
                .put("contest_joined", joinedLeagues.size())
                .put("team_count", teams.size())
                .put("default_team_id", teams.isEmpty() ? 0 : teams.get(teams.size() - 1).optInt("team_id"))
                .put("league", league);
    }

    /**
     * Joins the contest with each team of the comma-separated list (the user's newest team
     * of the match when empty). The fee is paid from the cash bonus and referral bonus up to the
     * contest's percentages, the rest from added cash, then winnings.
     */
    static JSONObject join(Backend b, String userId, String leagueId, String teamIds, String txnId) throws JSONException {
        JSONObject user = b.find("users", "id", userId);
        JSONObject contest = b.find("contests", "id", leagueId);
        if (user == null || contest == null) {
            return Backend.fail("404", "No such user or contest.");
        }
        String matchId = contest.optString("match_id");
        List<String> teamList = new ArrayList<>();
        for (String id : (teamIds == null ? "" : teamIds).split(",")) {
            if (!id.trim().isEmpty()) {
                teamList.add(id.trim());
            }
        }
        if (teamList.isEmpty()) {
            List<JSONObject> teams = teams(b, userId, matchId);
            if (teams.isEmpty()) {
                return Backend.fail("400", "Create a team first.");
            }
            teamList.add(teams.get(teams.size() - 1).optString("team_id"));
        }
        List<JSONObject> myEntries = where(where(b.list("joined"), "user_id", userId), "league_id", leagueId);
        if (contest.optInt("multi_joined", contest.optInt("join_multiple")) != 1 && myEntries.size() + teamList.size() > 1) {
            return Backend.fail("400", "This contest takes only one team of each user.");
        }
        for (String teamId : teamList) {
            JSONObject team = b.find("user_teams", "team_id", teamId);
            if (team == null || !userId.equals(team.optString("user_id")) || !matchId.equals(team.optString("match_id"))) {
                return Backend.fail("400", "No such team of yours for this match.");
            }
            if (!where(myEntries, "team_id", teamId).isEmpty()) {
                return Backend.fail("400", team.optString("team_name") + " has already joined this contest.");
            }
        }
        if (spotsLeft(b, contest) < teamList.size()) {
            return Backend.fail("400", "This contest is full.");
        }
        if (contest.has("max_teams") && myEntries.size() + teamList.size() > contest.optInt("max_teams")) {
            return Backend.fail("400", "You can join this contest with at most " + contest.optString("max_teams") + " teams.");
        }
        double fee = contest.optDouble("entry_fees") * teamList.size();
        double bonus = Math.min(user.optDouble("cash_bonus"), fee * contest.optDouble("max_cash_bonus_used") / 100);
        double referral = Math.min(user.optDouble("referral_bonus"), fee * contest.optDouble("max_referral_bonus_used") / 100);
        double rest = fee - bonus - referral;
        double addCash = user.optDouble("add_cash"), winning = user.optDouble("cash_winning");
        if (rest > addCash + winning + 0.001) {
            return Backend.fail("400", "Insufficient balance: add ₹ " + round(rest - addCash - winning) + " to join.");
        }
        double fromAdded = Math.min(addCash, rest);
        user.put("cash_bonus", round(user.optDouble("cash_bonus") - bonus))
                .put("referral_bonus", round(user.optDouble("referral_bonus") - referral))
                .put("add_cash", round(addCash - fromAdded))
                .put("cash_winning", round(winning - (rest - fromAdded)));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        for (String teamId : teamList) {
            b.list("joined").put(new JSONObject().put("joined_id", b.newId()).put("user_id", userId).put("match_id", matchId)
                    .put("league_id", leagueId).put("team_id", teamId).put("joined_dt", now));
        }
        b.list("transactions").put(new JSONObject().put("txn_id", txnId == null ? b.newId() : txnId).put("user_id", userId)
                .put("txn_dt", now).put("txn_amt", round(fee)).put("txn_status", "SUCCESS").put("txn_type", "JOIN_CONTEST")
                .put("txn_msg", "Joined " + contest.optString("league_name") + " with " + teamList.size() + " team(s)"));
        return wallet(Backend.ok("Contest joined successfully."), user);
    }

    /**
     * A private contest's own breakup (as create_private_contest got it), with each rank's
     * amount and share; otherwise rank 1 wins the top prize and the other winning ranks share the
     * rest equally.
     */
    static JSONArray breakup(JSONObject contest) throws JSONException {
        JSONArray rows = new JSONArray();
        Object own = contest.opt("winner_breakup");
        if (own != null) {
            JSONArray given = own instanceof JSONArray ? (JSONArray) own : new JSONArray(own.toString());
            for (int i = 0; i < given.length(); i++) {
                JSONObject r = given.getJSONObject(i);
                String min = r.optString("min"), max = r.optString("max");
                rows.put(new JSONObject().put("id", i + 1).put("ranks", min.equals(max) ? min : min + "-" + max)
                        .put("percent", r.optString("user_percent")).put("amount", r.optString("user_amount")));
            }
            return rows;
        }
        double pool = contest.optDouble("winning_amount");
        int winners = Math.max(1, Integer.parseInt(contest.optString("winner", contest.optString("winners", "1"))));
        double top = winners == 1 ? pool : Math.min(pool, contest.optDouble("top_prize", pool / winners));
        rows.put(row(1, "1", top, pool));
        if (winners > 1) {
            rows.put(row(2, winners == 2 ? "2" : "2-" + winners, (pool - top) / (winners - 1), pool));
        }
        return rows;
    }

    private static JSONObject row(int id, String ranks, double amount, double pool) throws JSONException {
        return new JSONObject().put("id", id).put("ranks", ranks)
                .put("percent", String.valueOf(round(pool == 0 ? 0 : amount * 100 / pool))).put("amount", String.valueOf(round(amount)));
    }

    /** Whether the user made a private contest in the match already (one a match is allowed). */
    static boolean hasPrivate(Backend b, String userId, String matchId) throws JSONException {
        for (JSONObject c : where(b.list("contests"), "match_id", matchId)) {
            if (c.optBoolean("is_private") && c.optString("created_by").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static int spotsLeft(Backend b, JSONObject contest) throws JSONException {
        return contest.optInt("contest_size") - where(b.list("joined"), "league_id", contest.optString("id")).size();
    }

    private static JSONObject wallet(JSONObject reply, JSONObject user) throws JSONException {
        for (String key : new String[]{"referral_bonus", "add_cash", "cash_bonus", "cash_winning"}) {
            reply.put(key, user.optDouble(key, 0));
        }
        return reply;
    }

    private static List<JSONObject> teams(Backend b, String userId, String matchId) throws JSONException {
        return where(where(b.list("user_teams"), "user_id", userId), "match_id", matchId);
    }

    private static String playerName(Backend b, String playerId) throws JSONException {
        JSONObject players = b.store.optJSONObject("players");
        for (Iterator<String> it = players == null ? null : players.keys(); it != null && it.hasNext(); ) {
            for (JSONObject p : where(players.getJSONArray(it.next()), "p_id", playerId)) {
                return p.optString("name");
            }
        }
        return "";
    }

    private static List<JSONObject> where(Iterable<JSONObject> items, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) {
            if (value != null && value.equals(item.optString(field, null))) {
                out.add(item);
            }
        }
        return out;
    }

    private static List<JSONObject> where(JSONArray items, String field, String value) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            all.add(items.getJSONObject(i));
        }
        return where(all, field, value);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
