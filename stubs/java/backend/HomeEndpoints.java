package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The stand-in's answers for the home screens: start-up lists, match lists, my contests, notifications. */
class HomeEndpoints {

    static void register(Backend backend) {
        backend.on("first_download.php", form -> new JSONObject().put("status", "200").put("msg", "OK")
                .put("sports", backend.list("sports")).put("state", backend.list("states")));

        backend.on("get_match_list_v1.php", form -> {
            String sport = sportName(backend, form.get("sports_type"));
            JSONArray list = new JSONArray();
            JSONArray matches = backend.list("matches");
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = matches.getJSONObject(i);
                if (match.getString("status").equalsIgnoreCase(form.get("match_type"))
                        && (sport == null || sport.equalsIgnoreCase(match.optString("sport")))) {
                    list.put(matchJson(backend, match));
                }
            }
            return Backend.ok(list.length() + " matches").put("list", list).put("banners", backend.list("banners"))
                    .put("app_update", backend.store.getJSONObject("app_update"))
                    .put("inapp_message", backend.store.getJSONObject("inapp_message"));
        });

        backend.on("get_my_contest.php", form -> {
            String sport = sportName(backend, form.get("sports_type"));
            String type = "FINISH".equalsIgnoreCase(form.get("type")) ? "finish" : form.get("type");
            JSONArray joined = backend.list("joined");
            JSONArray teams = backend.list("user_teams");
            JSONArray list = new JSONArray();
            JSONArray matches = backend.list("matches");
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = matches.getJSONObject(i);
                String id = match.getString("match_id");
                int contests = count(joined, form.get("user_id"), id), teamCount = count(teams, form.get("user_id"), id);
                if (contests > 0 && match.getString("status").equalsIgnoreCase(type)
                        && (sport == null || sport.equalsIgnoreCase(match.optString("sport")))) {
                    list.put(matchJson(backend, match).put("status", match.getString("status"))
                            .put("team_count", "" + teamCount).put("joined_count", "" + contests)
                            .put("team1_score", match.optString("team1_score")).put("team2_score", match.optString("team2_score")));
                }
            }
            return Backend.ok(list.length() + " matches").put("my_contest", list);
        });

        backend.on("get_all_notification.php", form -> {
            JSONArray list = new JSONArray();
            JSONArray all = backend.list("notifications");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("user_id").equals(form.get("user_id"))) {
                    list.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("status", list.length() > 0 ? "200" : "201")
                    .put("message", list.length() > 0 ? "OK" : "No notifications").put("notification", list);
        });
    }

    /** The sport whose id is given, or null for none (every sport). */
    private static String sportName(Backend backend, String id) throws JSONException {
        JSONObject sport = backend.find("sports", "id", id);
        return sport == null ? null : sport.getString("sports_type");
    }

    private static int count(JSONArray items, String userId, String matchId) throws JSONException {
        int n = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.optString("user_id").equals(userId) && item.optString("match_id").equals(matchId)) {
                n++;
            }
        }
        return n;
    }

    /** A seed match as the match lists send it: teams with names and logos, and its times from now. */
    static JSONObject matchJson(Backend backend, JSONObject match) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long start = System.currentTimeMillis() + (long) (match.getDouble("starts_in_hours") * 3600000);
        JSONObject json = new JSONObject().put("match_id", match.getInt("match_id"))
                .put("start_dt", format.format(new Date(start))).put("end_dt", format.format(new Date(start + 4 * 3600000L)))
                .put("display_date", new SimpleDateFormat("dd MMM, hh:mm a", Locale.US).format(new Date(start)))
                .put("series", match.getString("series")).put("match_type", match.getString("match_type"))
                .put("big_contest_prize", match.optString("big_contest_prize")).put("created", "")
                .put("other_text", match.optString("other_text")).put("lineup_status", match.optString("lineup_status", "0"))
                .put("view_status", match.optString("view_status", "SHOW"));
        for (String side : new String[]{"team1", "team2"}) {
            JSONObject team = backend.store.getJSONObject("teams").getJSONObject(match.getString(side));
            json.put(side, team.getString("name")).put(side + "_short_name", match.getString(side)).put(side + "_logo", team.getString("logo"));
        }
        return json;
    }
}
