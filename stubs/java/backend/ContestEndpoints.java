package backend;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in's answers for the contest screens: a contest's joined teams (paged), switching a
 * joined entry's team, the teams PDF (served by a small file server of its own), the user's joined
 * contests for a match, and looking up a private contest by its invite code.
 */
class ContestEndpoints {

    static final int PAGE_SIZE = 20;
    private static HttpServer fileServer;
    private static Path folder;

    static void register(Backend b) {
        b.on("get_join_teams_v1.php", form -> joinTeams(b, form.get("league_id"), form.get("page_id")));
        b.on("switch_team.php", form -> switchTeam(b, form.get("joined_id"), form.get("team_id")));
        b.on("download_teams_pdf.php", form -> teamsPdf(b, form.get("league_id")));
        b.on("get_contest_joined_history_v1.php", form -> joinedHistory(b, form.get("match_id"), form.get("user_id")));
        b.on("check_invite_code.php", form -> inviteCode(b, form.get("invite_code")));
    }

    static JSONObject joinTeams(Backend b, String leagueId, String pageId) throws JSONException {
        JSONObject contest = b.find("contests", "id", leagueId);
        if (contest == null) {
            return Backend.fail("404", "No such contest");
        }
        List<JSONObject> entries = ranked(b, contest);
        int from = pageId == null || pageId.isEmpty() ? 0 : Integer.parseInt(pageId);
        JSONArray teams = new JSONArray();
        for (int i = from; i < Math.min(entries.size(), from + PAGE_SIZE); i++) {
            JSONObject entry = entries.get(i);
            JSONObject team = b.find("user_teams", "team_id", entry.getString("team_id"));
            JSONObject user = b.find("users", "id", entry.getString("user_id"));
            JSONObject row = new JSONObject().put("team_id", Integer.parseInt(team.getString("team_id")))
                    .put("photo", user == null ? "" : user.optString("photo"))
                    .put("id", entry.getString("joined_id"))
                    .put("match_id", entry.getString("match_id"))
                    .put("user_id", entry.getString("user_id"))
                    .put("user_team_name", user == null ? "" : user.optString("team_name"))
                    .put("captain_id", team.optString("captain"))
                    .put("vice_captain_id", team.optString("vice_captain"))
                    .put("created", entry.optString("joined_dt"))
                    .put("team_name", team.optString("team_name"))
                    .put("player_id", team.optString("player_id"))
                    .put("captain", playerName(b, team.optString("captain")))
                    .put("vice_captain", playerName(b, team.optString("vice_captain")))
                    .put("status", contest.optString("status", "Active"))
                    .put("credit", team.optDouble("credit", 0));
            for (String role : new String[]{"wk", "bat", "ar", "bowl"}) {
                row.put(role, team.optString(role));
            }
            teams.put(row.put("rank", entry.getString("rank")).put("points", entry.getString("points"))
                    .put("winning_amount", entry.getString("winning_amount")));
        }
        return Backend.ok(teams.length() + " teams").put("teams", teams);
    }

    /** Moves a joined entry to another of its owner's teams for the match, before the match starts. */
    static JSONObject switchTeam(Backend b, String joinedId, String teamId) throws JSONException {
        JSONObject entry = b.find("joined", "joined_id", joinedId);
        JSONObject team = b.find("user_teams", "team_id", teamId);
        if (entry == null || team == null) {
            return Backend.fail("404", "No such entry or team");
        }
        if (!team.optString("user_id").equals(entry.optString("user_id")) || !team.optString("match_id").equals(entry.optString("match_id"))) {
            return Backend.fail("403", "That team is not yours for this match");
        }
        if (!isUpcoming(b, entry.getString("match_id"))) {
            return Backend.fail("400", "The match has started: teams can no longer be switched");
        }
        JSONArray joined = b.list("joined");
        for (int i = 0; i < joined.length(); i++) {
            JSONObject other = joined.getJSONObject(i);
            if (other.optString("league_id").equals(entry.optString("league_id")) && other.optString("team_id").equals(teamId)) {
                return Backend.fail("400", team.optString("team_name") + " has already joined this contest");
            }
        }
        entry.put("team_id", teamId);
        return Backend.ok("Switched to " + team.optString("team_name"));
    }

    /** Writes the contest's teams into a PDF, once the match has started, and answers where to fetch it. */
    static JSONObject teamsPdf(Backend b, String leagueId) throws JSONException {
        JSONObject contest = b.find("contests", "id", leagueId);
        if (contest == null) {
            return Backend.fail("404", "No such contest");
        }
        if (isUpcoming(b, contest.getString("match_id"))) {
            return Backend.fail("400", "Teams can be downloaded once the match starts");
        }
        List<String> lines = new ArrayList<>();
        lines.add(contest.optString("league_name") + " - teams");
        for (JSONObject entry : ranked(b, contest)) {
            JSONObject team = b.find("user_teams", "team_id", entry.getString("team_id"));
            JSONObject user = b.find("users", "id", entry.getString("user_id"));
            StringBuilder players = new StringBuilder();
            for (String id : team.optString("player_id").split(",")) {
                players.append(players.length() > 0 ? ", " : "").append(playerName(b, id));
            }
            lines.add("#" + entry.getString("rank") + " " + (user == null ? "" : user.optString("team_name")) + " (" + team.optString("team_name")
                    + ") C: " + playerName(b, team.optString("captain")) + " VC: " + playerName(b, team.optString("vice_captain")));
            lines.add("    " + players);
        }
        String name = "teams_" + leagueId + ".pdf";
        try {
            return Backend.ok("Teams ready").put("pdf_path", serve(name, pdf(lines))).put("pdf_path_name", name);
        } catch (IOException e) {
            return Backend.fail("500", "Could not write the file: " + e);
        }
    }

    static JSONObject joinedHistory(Backend b, String matchId, String userId) throws JSONException {
        JSONObject match = b.find("matches", "match_id", matchId);
        if (match == null) {
            return Backend.fail("404", "No such match");
        }
        JSONArray rows = new JSONArray();
        JSONArray joined = b.list("joined");
        for (int i = 0; i < joined.length(); i++) {
            JSONObject entry = joined.getJSONObject(i);
            if (!entry.optString("user_id").equals(userId) || !entry.optString("match_id").equals(matchId)) {
                continue;
            }
            JSONObject contest = b.find("contests", "id", entry.getString("league_id"));
            JSONObject team = b.find("user_teams", "team_id", entry.getString("team_id"));
            JSONObject rankedEntry = null;
            int mine = 0;
            List<JSONObject> entries = ranked(b, contest);
            for (JSONObject other : entries) {
                rankedEntry = other.getString("joined_id").equals(entry.getString("joined_id")) ? other : rankedEntry;
                mine += other.getString("user_id").equals(userId) ? 1 : 0;
            }
            rows.put(new JSONObject().put("joined_id", Integer.parseInt(entry.getString("joined_id")))
                    .put("joined_dt", entry.optString("joined_dt"))
                    .put("league_id", contest.getInt("id"))
                    .put("team_id", Integer.parseInt(entry.getString("team_id")))
                    .put("team_name", team == null ? "" : team.optString("team_name"))
                    .put("rank", rankedEntry.getString("rank"))
                    .put("points", rankedEntry.getString("points"))
                    .put("type", contest.optBoolean("is_private") ? "PRIVATE" : contest.optString("type"))
                    .put("name", contest.optString("league_name"))
                    .put("user_winning_amount", Double.parseDouble(rankedEntry.getString("winning_amount")))
                    .put("winning_amount", contest.optString("winning_amount"))
                    .put("winning_amount_str", contest.optString("winning_amount"))
                    .put("contest_size", contest.getInt("contest_size"))
                    .put("winner", contest.optString("winner", contest.optString("winners", "1")))
                    .put("league_joined_count", "" + mine)
                    .put("entry_fees", contest.optString("entry_fees"))
                    .put("spot_left", Math.max(0, contest.getInt("contest_size") - entries.size()))
                    .put("invite_code", contest.optString("invite_code"))
                    .put("status", contest.optString("status", "Active")));
        }
        return Backend.ok(rows.length() + " contests joined").put("match_details", matchDetails(b, match)).put("contest_joined", rows);
    }

    /** The private contest an invite code names, with its match, while it can still be joined. */
    static JSONObject inviteCode(Backend b, String code) throws JSONException {
        JSONArray contests = b.list("contests");
        for (int i = 0; i < contests.length(); i++) {
            JSONObject contest = contests.getJSONObject(i);
            if (code == null || !code.trim().equalsIgnoreCase(contest.optString("invite_code", null))) {
                continue;
            }
            if (!isUpcoming(b, contest.getString("match_id"))) {
                return Backend.fail("400", "This contest has closed");
            }
            if (ranked(b, contest).size() >= contest.getInt("contest_size")) {
                return Backend.fail("400", "This contest is full");
            }
            return Backend.ok("Contest found").put("contest", contest)
                    .put("match_details", matchDetails(b, b.find("matches", "match_id", contest.getString("match_id"))));
        }
        return Backend.fail("404", "Invalid invite code");
    }

    /** The contest's joined entries, best first, each with its points, rank and winnings (as text). */
    static List<JSONObject> ranked(Backend b, JSONObject contest) throws JSONException {
        String leagueId = contest.getString("id");
        boolean started = !isUpcoming(b, contest.getString("match_id"));
        List<JSONObject> entries = new ArrayList<>();
        JSONArray joined = b.list("joined");
        for (int i = 0; i < joined.length(); i++) {
            JSONObject entry = joined.getJSONObject(i);
            if (leagueId.equals(entry.optString("league_id"))) {
                JSONObject team = b.find("user_teams", "team_id", entry.optString("team_id"));
                entries.add(new JSONObject(entry.toString()).put("points", started && team != null ? points(b, team) : 0.0));
            }
        }
        entries.sort((x, y) -> Double.compare(y.optDouble("points"), x.optDouble("points")));
        boolean finished = "finish".equalsIgnoreCase(b.find("matches", "match_id", contest.getString("match_id")).optString("status"));
        JSONArray prizes = LeagueEndpoints.breakup(contest);
        for (JSONObject entry : entries) {
            int rank = 1;
            for (JSONObject other : entries) {
                rank += other.getDouble("points") > entry.getDouble("points") ? 1 : 0;
            }
            // A finished match pays each rank its row of the prize breakup.
            String won = "0";
            for (int i = 0; finished && i < prizes.length(); i++) {
                String[] ranks = prizes.getJSONObject(i).getString("ranks").split("-");
                if (rank >= Integer.parseInt(ranks[0]) && rank <= Integer.parseInt(ranks[ranks.length - 1])) {
                    won = prizes.getJSONObject(i).getString("amount");
                }
            }
            entry.put("rank", "" + rank).put("points", "" + entry.getDouble("points")).put("winning_amount", won);
        }
        return entries;
    }

    /** Sum of the players' points, the captain's doubled and the vice captain's one and a half times. */
    static double points(Backend b, JSONObject team) throws JSONException {
        double total = 0;
        for (String id : team.optString("player_id").split(",")) {
            JSONObject player = player(b, id);
            double p = player == null ? 0 : player.optDouble("points", 0);
            total += id.equals(team.optString("captain")) ? p * 2 : id.equals(team.optString("vice_captain")) ? p * 1.5 : p;
        }
        return total;
    }

    static JSONObject player(Backend b, String id) throws JSONException {
        JSONObject byTeam = b.store.getJSONObject("players");
        for (java.util.Iterator<String> keys = byTeam.keys(); keys.hasNext(); ) {
            JSONArray players = byTeam.getJSONArray(keys.next());
            for (int i = 0; i < players.length(); i++) {
                if (players.getJSONObject(i).optString("p_id").equals(id)) {
                    return players.getJSONObject(i);
                }
            }
        }
        return null;
    }

    static String playerName(Backend b, String id) throws JSONException {
        JSONObject player = player(b, id);
        return player == null ? "" : player.optString("name");
    }

    static boolean isUpcoming(Backend b, String matchId) throws JSONException {
        JSONObject match = b.find("matches", "match_id", matchId);
        return match != null && "UPCOMING".equalsIgnoreCase(match.optString("status")) && match.optDouble("starts_in_hours", 0) > 0;
    }

    static JSONObject matchDetails(Backend b, JSONObject match) throws JSONException {
        JSONObject teams = b.store.getJSONObject("teams");
        JSONObject t1 = teams.getJSONObject(match.getString("team1")), t2 = teams.getJSONObject(match.getString("team2"));
        long start = System.currentTimeMillis() + (long) (match.optDouble("starts_in_hours") * 3600000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return new JSONObject().put("match_id", match.getString("match_id"))
                .put("team1", t1.optString("name")).put("team1_short_name", match.getString("team1")).put("team1_logo", t1.optString("logo"))
                .put("team2", t2.optString("name")).put("team2_short_name", match.getString("team2")).put("team2_logo", t2.optString("logo"))
                .put("series_name", match.optString("series")).put("match_status", match.optString("status"))
                .put("start_dt", format.format(new Date(start))).put("end_dt", format.format(new Date(start + 4 * 3600000L)));
    }

    /** Keeps the file in the stand-in's temp folder and answers the URL its file server gives it under. */
    static synchronized String serve(String name, byte[] data) throws IOException {
        if (fileServer == null) {
            folder = Files.createTempDirectory("backend-files");
            fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            fileServer.createContext("/files/", exchange -> {
                Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
                byte[] out = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
                exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
                if (out != null) {
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write(out);
                    }
                }
                exchange.close();
            });
            fileServer.start();
        }
        Files.write(folder.resolve(name), data);
        return "http://127.0.0.1:" + fileServer.getAddress().getPort() + "/files/" + name;
    }

    /** A one-page PDF with the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 36 806 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
