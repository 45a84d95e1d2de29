package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's answers for the score screens (scorecards, live score, player points), the
 * leaderboards, the winners and private contests. Scorecards ("scorecards": match id -> innings,
 * team1 batting first) hold each batsman's and bowler's figures; totals, notes and fantasy points
 * are worked out from them.
 */
class ScoreEndpoints {

    /** Fantasy points: 4 for the starting XI, then per event (actual count times the value). */
    private static final String[] EVENTS = {"Runs", "Fours", "Sixes", "Wickets", "Maiden overs"};
    private static final int[] EVENT_POINTS = {1, 1, 2, 25, 12};
    private static final int STARTING_XI = 4;
    /** A private contest's entries pay the prize plus this margin (percent) for the host, split evenly. */
    static final int PRIVATE_MARGIN = 10;

    static void register(Backend b) {
        b.on("get_match_scoreboard.php", form -> scoreboard(b, form.get("match_id")));
        b.on("get_live_score.php", form -> liveScore(b, form.get("match_id")));
        b.on("get_player_points.php", form -> playerPoints(b, form.get("match_id"), form.get("user_id")));
        b.on("get_player_fantasy_points", form -> fantasyPoints(b, form.get("match_id"), form.get("player_id")));
        b.on("admin_reports/get_leatherboard_list.php", form -> {
            JSONArray result = new JSONArray();
            for (JSONObject board : all(b.list("leaderboards"))) {
                if (board.getString("type").equalsIgnoreCase(form.get("type"))) {
                    result.put(new JSONObject(board, new String[]{"lbId", "type", "seriesId", "start_dt", "end_dt", "description", "min_amount", "seriesName"})
                            .put("win_count", "" + board.getJSONArray("prizes").length()));
                }
            }
            return Backend.ok(result.length() + " leaderboards").put("result", result);
        });
        b.on("admin_reports/get_winner_breakup.php", form -> {
            JSONObject board = b.find("leaderboards", "lbId", form.get("lboard_id"));
            return board == null ? Backend.fail("404", "No such leaderboard.") : Backend.ok("Prizes").put("result", board.getJSONArray("prizes"));
        });
        b.on("admin_reports/leaderboard_use_by_user_v3.php", form -> ranking(b, form.get("lb_id"), form.get("page_id")));
        b.on("admin_reports/get_asli_vijeta.php", form -> {
            JSONArray result = new JSONArray();
            for (JSONObject match : all(b.list("matches"))) {
                List<JSONObject> winners = new ArrayList<>();
                double total = 0;
                for (JSONObject contest : contestsOf(b, match.getString("match_id"))) {
                    for (JSONObject winner : winners(b, contest)) {
                        winners.add(winner);
                        total += winner.getDouble("user_winning_amount");
                    }
                }
                if (!"finish".equalsIgnoreCase(match.getString("status")) || winners.isEmpty()) {
                    continue;
                }
                winners.sort((x, y) -> Double.compare(y.optDouble("user_winning_amount"), x.optDouble("user_winning_amount")));
                JSONObject item = HomeEndpoints.matchJson(b, match);
                result.put(item.put("series_name", item.getString("series")).put("total_win_amount", money(total))
                        .put("winner", new JSONArray(winners.subList(0, Math.min(3, winners.size())))));
            }
            return Backend.ok(result.length() + " matches").put("result", result);
        });
        b.on("admin_reports/get_asli_vijeta_users.php", form -> {
            JSONArray result = new JSONArray();
            for (JSONObject contest : contestsOf(b, form.get("match_id"))) {
                List<JSONObject> winners = winners(b, contest);
                if (!winners.isEmpty()) {
                    result.put(new JSONObject().put("winning_amount", contest.get("winning_amount"))
                            .put("league_id", contest.get("id")).put("winner", new JSONArray(winners)));
                }
            }
            return Backend.ok(result.length() + " contests").put("result", result);
        });
        b.on("get_pvt_contest_entry_fees.php", form -> {
            int size = number(form.get("contest_size"));
            int prize = number(form.get("winning_amount"));
            if (prize < 1 || size < 1) {
                return Backend.fail("400", "Please enter the winning amount and the contest size.");
            }
            return Backend.ok("Entry fee").put("entry_fees", "" + privateFee(size, prize))
                    .put("usable_cash_bonus", "10").put("usable_referral_bonus", "5");
        });
        b.on("create_private_contest.php", form -> createPrivate(b, form));
    }

    // Scores.

    private static JSONObject scoreboard(Backend b, String matchId) throws JSONException {
        JSONObject match = b.find("matches", "match_id", matchId);
        if (match == null) {
            return Backend.fail("404", "No such match.");
        }
        JSONArray card = card(b, matchId);
        JSONObject reply = Backend.ok("Scoreboard").put("status_str", match.getString("status")).put("status_note", note(match, card));
        for (int i = 0; i < 2; i++) {
            String side = match.getString("team" + (i + 1));
            JSONObject team = b.store.getJSONObject("teams").getJSONObject(side);
            JSONObject innings = card.optJSONObject(i);
            reply.put(i == 0 ? "teama" : "teamb", new JSONObject().put("name", team.getString("name")).put("short_name", side)
                    .put("logo_url", team.getString("logo")).put("scores_full", innings == null ? "" : score(innings)));
            reply.put("innings_" + (i + 1), innings(b, innings, side));
        }
        return reply;
    }

    /** The innings being played (the last one): its target, rates, batsmen at the crease and bowlers. */
    private static JSONObject liveScore(Backend b, String matchId) throws JSONException {
        JSONObject match = b.find("matches", "match_id", matchId);
        if (match == null) {
            return Backend.fail("404", "No such match.");
        }
        JSONArray card = card(b, matchId);
        JSONObject now = card.optJSONObject(card.length() - 1);
        JSONObject live = new JSONObject().put("target", "").put("runrate", "").put("required_runrate", "");
        JSONArray batsmen = new JSONArray(), bowlers = new JSONArray();
        if (now != null) {
            String side = match.getString("team" + card.length());
            JSONObject innings = innings(b, now, side);
            int[] total = total(now);
            live.put("runrate", rate(total[0], total[2]));
            if (card.length() > 1) {
                int target = total(card.getJSONObject(0))[0] + 1;
                int ballsLeft = ballsPerSide(match) - total[2];
                live.put("target", "" + target).put("required_runrate", target > total[0] && ballsLeft > 0 ? rate(target - total[0], ballsLeft) : "-");
            }
            for (JSONObject batsman : all(innings.getJSONArray("batsmen"))) {
                if ("not out".equals(batsman.getString("how_out"))) {
                    batsmen.put(batsman);
                }
            }
            bowlers = innings.getJSONArray("bowlers");
            live.put("batting_team", side);
        }
        return Backend.ok("Live score").put("response", new JSONObject().put("live_score", live)
                .put("live_inning", now == null ? new JSONObject() : new JSONObject().put("scores_full", score(now)))
                .put("batsmen", batsmen).put("bowlers", bowlers));
    }

    private static JSONArray card(Backend b, String matchId) throws JSONException {
        JSONObject cards = b.store.optJSONObject("scorecards");
        JSONArray card = cards == null ? null : cards.optJSONArray(matchId);
        return card == null ? new JSONArray() : card;
    }

    /** Runs, wickets and legal balls of an innings. */
    private static int[] total(JSONObject innings) throws JSONException {
        int runs = 0, wickets = 0, balls = 0;
        for (JSONObject batsman : all(innings.getJSONArray("batsmen"))) {
            runs += batsman.getInt("runs");
            wickets += "not out".equals(batsman.getString("how_out")) ? 0 : 1;
        }
        runs += extras(innings);
        for (JSONObject bowler : all(innings.getJSONArray("bowlers"))) {
            balls += balls(bowler.getString("overs"));
        }
        return new int[]{runs, wickets, balls};
    }

    private static int extras(JSONObject innings) throws JSONException {
        JSONObject extras = innings.getJSONObject("extras");
        return extras.getInt("wides") + extras.getInt("noballs") + extras.getInt("legbyes") + extras.getInt("byes");
    }

    private static String score(JSONObject innings) throws JSONException {
        int[] total = total(innings);
        return total[0] + "/" + total[1] + " (" + total[2] / 6 + (total[2] % 6 > 0 ? "." + total[2] % 6 : "") + ")";
    }

    private static int balls(String overs) {
        String[] parts = overs.split("\\.");
        return Integer.parseInt(parts[0]) * 6 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    private static int ballsPerSide(JSONObject match) {
        return "ODI".equals(match.optString("match_type")) ? 300 : 120;
    }

    private static String rate(int runs, int balls) {
        return balls == 0 ? "0.00" : String.format(Locale.US, "%.2f", runs * 6.0 / balls);
    }

    private static String note(JSONObject match, JSONArray card) throws JSONException {
        String first = match.getString("team1"), second = match.getString("team2");
        if (card.length() == 0) {
            return "Match yet to begin";
        } else if (card.length() == 1) {
            return first + " batting";
        }
        int[] chase = total(card.getJSONObject(1));
        int need = total(card.getJSONObject(0))[0] + 1 - chase[0];
        if (need <= 0) {
            return second + " won by " + (10 - chase[1]) + " wickets";
        } else if ("finish".equalsIgnoreCase(match.getString("status"))) {
            return need == 1 ? "Match tied" : first + " won by " + (need - 1) + " runs";
        }
        return second + " need " + need + " runs from " + (ballsPerSide(match) - chase[2]) + " balls";
    }

    /** An innings as the scorecard shows it, with the batting side's players yet to bat. */
    private static JSONObject innings(Backend b, JSONObject innings, String side) throws JSONException {
        JSONArray batsmen = new JSONArray(), bowlers = new JSONArray();
        JSONObject extras = new JSONObject().put("total", 0).put("wides", 0).put("noballs", 0).put("legbyes", 0).put("byes", 0);
        List<String> batted = new ArrayList<>();
        if (innings != null) {
            for (JSONObject batsman : all(innings.getJSONArray("batsmen"))) {
                batted.add(batsman.getString("p_id"));
                int runs = batsman.getInt("runs"), faced = batsman.getInt("balls");
                batsmen.put(new JSONObject().put("name", player(b, batsman.getString("p_id")).getString("name")).put("runs", runs)
                        .put("how_out", batsman.getString("how_out")).put("batting", "not out".equals(batsman.getString("how_out")) ? "1" : "0")
                        .put("balls_faced", faced).put("fours", batsman.getInt("fours")).put("sixes", batsman.getInt("sixes"))
                        .put("strike_rate", faced == 0 ? "0.00" : String.format(Locale.US, "%.2f", runs * 100.0 / faced)));
            }
            for (JSONObject bowler : all(innings.getJSONArray("bowlers"))) {
                bowlers.put(new JSONObject().put("name", player(b, bowler.getString("p_id")).getString("name"))
                        .put("bowler_id", bowler.getString("p_id")).put("overs", bowler.getString("overs")).put("maidens", bowler.getInt("maidens"))
                        .put("runs_conceded", bowler.getInt("runs")).put("wickets", bowler.getInt("wickets"))
                        .put("econ", rate(bowler.getInt("runs"), balls(bowler.getString("overs")))));
            }
            extras = new JSONObject(innings.getJSONObject("extras").toString()).put("total", extras(innings));
        }
        List<String> yetToBat = new ArrayList<>();
        for (JSONObject player : all(b.store.getJSONObject("players").getJSONArray(side))) {
            if (innings != null && !batted.contains(player.getString("p_id"))) {
                yetToBat.add(player.getString("name"));
            }
        }
        return new JSONObject().put("yet_to_bat", String.join(", ", yetToBat)).put("extra_runs", extras)
                .put("batsmen", batsmen).put("bowlers", bowlers);
    }

    // Player points.

    /** Each player's counts of the EVENTS in the match, from the scorecard. */
    private static Map<String, int[]> events(JSONArray card) throws JSONException {
        Map<String, int[]> events = new HashMap<>();
        for (JSONObject innings : all(card)) {
            for (JSONObject batsman : all(innings.getJSONArray("batsmen"))) {
                int[] count = events.computeIfAbsent(batsman.getString("p_id"), id -> new int[EVENTS.length]);
                count[0] += batsman.getInt("runs");
                count[1] += batsman.getInt("fours");
                count[2] += batsman.getInt("sixes");
            }
            for (JSONObject bowler : all(innings.getJSONArray("bowlers"))) {
                int[] count = events.computeIfAbsent(bowler.getString("p_id"), id -> new int[EVENTS.length]);
                count[3] += bowler.getInt("wickets");
                count[4] += bowler.getInt("maidens");
            }
        }
        return events;
    }

    /** A player's points in one match, as get_player_points gives them (none before its scorecard). */
    static int matchPoints(Backend b, String matchId, String playerId) throws JSONException {
        JSONArray card = card(b, matchId);
        return card.length() > 0 ? points(events(card).get(playerId)) : 0;
    }

    private static int points(int[] count) {
        int points = STARTING_XI;
        for (int i = 0; count != null && i < EVENTS.length; i++) {
            points += count[i] * EVENT_POINTS[i];
        }
        return points;
    }

    /** Every player of the match's two sides, with the user's picks and the top scorer marked. */
    private static JSONObject playerPoints(Backend b, String matchId, String userId) throws JSONException {
        JSONObject match = b.find("matches", "match_id", matchId);
        if (match == null) {
            return Backend.fail("404", "No such match.");
        }
        JSONArray card = card(b, matchId), list = new JSONArray();
        if (card.length() == 0) {
            return Backend.ok("Points appear once the match starts.").put("player_points", list);
        }
        Map<String, int[]> events = events(card);
        List<String> picked = new ArrayList<>();
        for (JSONObject team : all(b.list("user_teams"))) {
            if (team.optString("user_id").equals(userId) && team.optString("match_id").equals(matchId)) {
                picked.addAll(Arrays.asList(team.optString("player_id").split(",")));
            }
        }
        int best = 0;
        for (String side : new String[]{match.getString("team1"), match.getString("team2")}) {
            for (JSONObject player : all(b.store.getJSONObject("players").getJSONArray(side))) {
                String id = player.getString("p_id");
                best = Math.max(best, points(events.get(id)));
                list.put(new JSONObject().put("player_id", id).put("points", "" + points(events.get(id))).put("name", player.getString("name"))
                        .put("selected_by", player.getString("select_percent")).put("photo_url", player.optString("photo"))
                        .put("is_selected", picked.contains(id) ? 1 : 0).put("country", side).put("role", player.getString("playing_role")));
            }
        }
        for (JSONObject row : all(list)) {
            row.put("top_player", row.getInt("points") == best ? 1 : 0);
        }
        return Backend.ok(list.length() + " players").put("player_points", list);
    }

    /** One player's points in the match, event by event. */
    private static JSONObject fantasyPoints(Backend b, String matchId, String playerId) throws JSONException {
        JSONObject match = b.find("matches", "match_id", matchId);
        JSONObject player = player(b, playerId);
        if (match == null || player == null || !Arrays.asList(match.getString("team1"), match.getString("team2")).contains(player.getString("team"))) {
            return Backend.fail("404", "No such player in this match.");
        }
        JSONArray card = card(b, matchId);
        int[] count = events(card).getOrDefault(playerId, new int[EVENTS.length]);
        JSONArray rows = new JSONArray();
        if (card.length() > 0) {
            rows.put(new JSONObject().put("key", "Starting XI").put("fantasy_points", "" + STARTING_XI).put("actual_points", "Yes"));
            for (int i = 0; i < EVENTS.length; i++) {
                rows.put(new JSONObject().put("key", EVENTS[i]).put("fantasy_points", "" + count[i] * EVENT_POINTS[i]).put("actual_points", "" + count[i]));
            }
        }
        return Backend.ok("Points").put("total_points", "" + (card.length() > 0 ? points(count) : 0)).put("player_points", rows);
    }

    /** The player with the id, with his side under "team", or null. */
    private static JSONObject player(Backend b, String playerId) throws JSONException {
        JSONObject sides = b.store.getJSONObject("players");
        for (Iterator<String> it = sides.keys(); it.hasNext(); ) {
            String side = it.next();
            for (JSONObject player : all(sides.getJSONArray(side))) {
                if (player.getString("p_id").equals(playerId)) {
                    return new JSONObject(player.toString()).put("team", side);
                }
            }
        }
        return null;
    }

    // Leaderboards and winners.

    /** A board's standings by points, 20 a page, with each rank's prize; with no board id, the board that runs today. */
    private static JSONObject ranking(Backend b, String boardId, String page) throws JSONException {
        JSONObject board = b.find("leaderboards", "lbId", boardId);
        if (boardId == null || boardId.isEmpty() || "null".equals(boardId)) {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            for (JSONObject running : all(b.list("leaderboards"))) {
                if (running.getString("start_dt").compareTo(today) <= 0 && running.getString("end_dt").compareTo(today) >= 0) {
                    board = running;
                }
            }
        }
        if (board == null) {
            return Backend.fail("404", "No such leaderboard.");
        }
        List<JSONObject> standings = all(board.getJSONArray("standings"));
        standings.sort((x, y) -> Double.compare(y.optDouble("points"), x.optDouble("points")));
        JSONArray prizes = board.getJSONArray("prizes"), result = new JSONArray();
        for (int rank = number(page) * 20 + 1; rank <= standings.size() && result.length() < 20; rank++) {
            JSONObject entry = standings.get(rank - 1);
            result.put(new JSONObject().put("id", entry.getString("id")).put("points", entry.getString("points")).put("rank", "" + rank)
                    .put("prize", rank <= prizes.length() ? prizes.getJSONObject(rank - 1).getString("prize") : "0").put("gift", "")
                    .put("name", entry.getString("name")).put("player_photo", entry.optString("photo")));
        }
        return Backend.ok(result.length() + " ranks").put("info_url", "").put("result", result);
    }

    private static List<JSONObject> contestsOf(Backend b, String matchId) throws JSONException {
        List<JSONObject> contests = new ArrayList<>();
        for (JSONObject contest : all(b.list("contests"))) {
            if (contest.getString("match_id").equals(matchId)) {
                contests.add(contest);
            }
        }
        return contests;
    }

    /** A finished contest's winning teams ("contest_results"), ranked by points, each paid from the breakup row of its rank. */
    private static List<JSONObject> winners(Backend b, JSONObject contest) throws JSONException {
        JSONObject results = b.store.optJSONObject("contest_results");
        List<JSONObject> teams = all(results == null ? null : results.optJSONArray(contest.getString("id")));
        teams.sort((x, y) -> Double.compare(y.optDouble("user_points"), x.optDouble("user_points")));
        JSONArray breakup = LeagueEndpoints.breakup(contest);
        List<JSONObject> winners = new ArrayList<>();
        for (int rank = 1; rank <= Math.min(teams.size(), number(contest.optString("winner"))); rank++) {
            double amount = 0;
            for (JSONObject row : all(breakup)) {
                String[] ranks = row.getString("ranks").split("-");
                if (rank >= number(ranks[0]) && rank <= number(ranks[ranks.length - 1])) {
                    amount = row.getDouble("amount");
                }
            }
            winners.add(new JSONObject(teams.get(rank - 1).toString()).put("photo", "").put("user_rank", "" + rank)
                    .put("user_winning_amount", money(amount)));
        }
        return winners;
    }

    // Private contests.

    static long privateFee(int size, int prize) {
        return ((long) prize * (100 + PRIVATE_MARGIN) + 100L * size - 1) / (100L * size);
    }

    /**
     * Checks the form and that the user has no private contest in the match yet, adds the
     * contest (private, with an invite code) to the match and joins the creator with the chosen
     * team, paying the fee as any join does.
     */
    private static JSONObject createPrivate(Backend b, Map<String, String> form) throws JSONException {
        JSONObject match = b.find("matches", "match_id", form.get("match_id"));
        int size = number(form.get("contest_size")), prize = number(form.get("winning_amount")), winners = number(form.get("winners_count"));
        String name = form.get("contest_name") == null ? "" : form.get("contest_name").trim();
        if (match == null || !"UPCOMING".equalsIgnoreCase(match.getString("status"))) {
            return Backend.fail("400", "Private contests can be made only for upcoming matches.");
        } else if (name.isEmpty() || prize < 1 || size < 2 || winners < 1 || winners > size) {
            return Backend.fail("400", "Please check the contest name, size, prize and winners.");
        } else if (number(form.get("entry_fees")) != privateFee(size, prize)) {
            return Backend.fail("400", "The entry fee is " + privateFee(size, prize) + ".");
        } else if (LeagueEndpoints.hasPrivate(b, form.get("user_id"), match.getString("match_id"))) {
            return Backend.fail("400", "You can't create more then 1 private contest.");
        }
        JSONArray rows = new JSONArray(form.get("winner_breakup"));
        int next = 1;
        double total = 0;
        for (JSONObject row : all(rows)) {
            if (row.getInt("min") != next || row.getInt("max") < next) {
                return Backend.fail("400", "The winner breakup must cover ranks 1 to " + winners + " in order.");
            }
            next = row.getInt("max") + 1;
            total += row.getDouble("amount");
        }
        if (next != winners + 1 || Math.abs(total - prize) > 0.01) {
            return Backend.fail("400", "The winner breakup must give out ₹ " + prize + " to " + winners + " winners.");
        }
        String id = b.newId();
        boolean multiple = "1".equals(form.get("join_multiple"));
        JSONObject contest = new JSONObject().put("id", Integer.parseInt(id)).put("match_id", match.getString("match_id"))
                .put("type", "PRIVATE").put("type_name", "Private Contest").put("league_name", name).put("entry_fees", privateFee(size, prize))
                .put("contest_size", size).put("winners", "" + winners).put("winner", "" + winners).put("winning_amount", prize)
                .put("top_prize", money(rows.getJSONObject(0).getDouble("user_amount"))).put("max_teams", multiple ? "6" : "1")
                .put("multi_joined", multiple ? 1 : 0).put("auto_adjust", 0).put("confirmed", 0).put("max_cash_bonus_used", 10)
                .put("max_referral_bonus_used", 5).put("slug", "Private contest").put("image", "").put("joined_count", 0)
                .put("is_private", true).put("invite_code", UUID.randomUUID().toString().substring(0, 8).toUpperCase(Locale.US))
                .put("created_by", form.get("user_id")).put("winner_breakup", rows);
        JSONArray contests = b.list("contests");
        contests.put(contest);
        JSONObject joined = LeagueEndpoints.join(b, form.get("user_id"), id, form.get("team_id"), null);
        if (!"200".equals(joined.getString("status"))) {
            contests.remove(contests.length() - 1);
            return joined;
        }
        return joined.put("msg", "Contest created. Invite code " + contest.getString("invite_code"))
                .put("contest_id", id).put("invite_code", contest.getString("invite_code"));
    }

    // Helpers.

    private static List<JSONObject> all(JSONArray items) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(items.getJSONObject(i));
        }
        return list;
    }

    private static int number(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? "" + (long) amount : String.format(Locale.US, "%.2f", amount);
    }
}
