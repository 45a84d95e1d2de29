package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the team builder: both sides' players of a match (players.php),
 * saving or updating a user's team in `user_teams` (create_team.php) and a player's stats
 * (getPlayerStats.php).
 */
class TeamEndpoints {

    static void register(Backend b) {
        b.on("players.php", form -> {
            JSONObject match = b.find("matches", "match_id", form.get("match_id"));
            if (match == null) {
                return Backend.fail("404", "No such match.").put("players", new JSONArray());
            }
            JSONArray players = new JSONArray();
            for (String side : new String[]{match.getString("team1"), match.getString("team2")}) {
                JSONArray squad = b.store.getJSONObject("players").optJSONArray(side);
                for (int i = 0; squad != null && i < squad.length(); i++) {
                    players.put(new JSONObject(squad.getJSONObject(i).toString()).put("team_short_name", side).put("modified", ""));
                }
            }
            return Backend.ok(players.length() + " players").put("players", players);
        });
        b.on("create_team.php", form -> saveTeam(b, form));
        b.on("getPlayerStats.php", form -> {
            String[] found = player(b, form.get("player_id"));
            if (found == null) {
                return Backend.fail("404", "No such player.").put("stats", new JSONArray());
            }
            JSONObject p = player(b, found);
            JSONArray stats = new JSONArray();
            JSONArray matches = b.list("matches");
            // One row for each match the player's side has played or is playing.
            for (int i = 0; i < matches.length(); i++) {
                JSONObject m = matches.getJSONObject(i);
                if (m.getDouble("starts_in_hours") <= 0 && (m.getString("team1").equals(found[0]) || m.getString("team2").equals(found[0]))) {
                    stats.put(new JSONObject().put("player_id", p.getString("p_id"))
                            .put("points", "" + ScoreEndpoints.matchPoints(b, m.getString("match_id"), p.getString("p_id")))
                            .put("team_name", m.getString("team1") + " vs " + m.getString("team2"))
                            .put("start_dt", HomeEndpoints.matchJson(b, m).getString("start_dt")).put("photo", p.optString("photo"))
                            .put("selection_percent", p.getString("select_percent")).put("credit", p.getDouble("credit"))
                            .put("selection_percent_cap", p.getDouble("select_cap_percent"))
                            .put("selection_percent_vc_cap", p.getDouble("select_vc_percent")));
                }
            }
            return Backend.ok("Stats").put("stats", stats);
        });
    }

    /** Checks a team against the rules the server can see and stores it, new or in place of the user's team. */
    private static JSONObject saveTeam(Backend b, Map<String, String> form) throws JSONException {
        String userId = form.get("user_id"), matchId = form.get("match_id");
        JSONObject match = b.find("matches", "match_id", matchId);
        if (b.find("users", "id", userId) == null || match == null) {
            return Backend.fail("404", "No such user or match.");
        }
        if (!"UPCOMING".equalsIgnoreCase(match.optString("status"))) {
            return Backend.fail("400", "The match has started.");
        }
        List<String> ids = Arrays.asList(form.getOrDefault("player_id", "").split(","));
        int size = "LIVE_FANTASY".equals(form.get("innings_type")) ? 4 : "Basketball".equals(match.optString("sport")) ? 8 : 11;
        if (ids.size() != size || new HashSet<>(ids).size() != size) {
            return Backend.fail("400", "A team has " + size + " different players.");
        }
        String captain = form.get("caption_id"), viceCaptain = form.get("vice_caption_id");
        if (!ids.contains(captain) || !ids.contains(viceCaptain) || captain.equals(viceCaptain)) {
            return Backend.fail("400", "Choose a captain and a different vice-captain from the team.");
        }
        double credit = 0;
        Map<String, Integer> perSide = new HashMap<>();
        for (String id : ids) {
            String[] found = player(b, id);
            if (found == null || !(found[0].equals(match.getString("team1")) || found[0].equals(match.getString("team2")))) {
                return Backend.fail("400", "Player " + id + " does not play in this match.");
            }
            credit += player(b, found).getDouble("credit");
            perSide.merge(found[0], 1, Integer::sum);
        }
        int maxPerSide = "Basketball".equals(match.optString("sport")) ? 5 : 7;
        if (credit > 100 || perSide.values().stream().anyMatch(n -> n > maxPerSide)) {
            return Backend.fail("400", credit > 100 ? "The team costs more than 100 credits." : "Max " + maxPerSide + " players from one team.");
        }
        JSONObject team;
        if ("1".equals(form.get("isUpdate"))) {
            team = b.find("user_teams", "team_id", form.get("team_id"));
            if (team == null || !userId.equals(team.optString("user_id")) || !matchId.equals(team.optString("match_id"))) {
                return Backend.fail("404", "No such team.");
            }
        } else {
            team = new JSONObject().put("team_id", b.newId()).put("user_id", userId).put("match_id", matchId)
                    .put("team_name", form.get("team_name"));
            b.list("user_teams").put(team);
        }
        for (String key : new String[]{"player_id", "wk", "bat", "ar", "bowl", "center", "credit", "innings_type", "slab_id"}) {
            team.put(key, form.getOrDefault(key, ""));
        }
        team.put("captain", captain).put("vice_captain", viceCaptain);
        return Backend.ok("1".equals(form.get("isUpdate")) ? "Team updated" : "Team created")
                .put("team_id", team.getInt("team_id"));
    }

    /** The side (team short name) and index of a player in the store, or null. */
    private static String[] player(Backend b, String playerId) throws JSONException {
        JSONObject players = b.store.getJSONObject("players");
        for (Iterator<String> it = players.keys(); it.hasNext(); ) {
            String side = it.next();
            JSONArray squad = players.getJSONArray(side);
            for (int i = 0; i < squad.length(); i++) {
                if (squad.getJSONObject(i).getString("p_id").equals(playerId)) {
                    return new String[]{side, "" + i};
                }
            }
        }
        return null;
    }

    private static JSONObject player(Backend b, String[] found) throws JSONException {
        return b.store.getJSONObject("players").getJSONArray(found[0]).getJSONObject(Integer.parseInt(found[1]));
    }
}
