package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import adapter.ContestAdapter;
import app.model.ContestInfo;
import app.model.UserSession;
import base.BaseActivity;
import util.ApiRequest;

/**
 * Lists the user's teams for the match (MainActivity.currentMatchId) and hands the chosen one back:
 * "team_id" (several ids joined by commas when "league_type" is "true", a contest that takes
 * several teams of one user, up to "max_count"), "team_name", "joined_Id" (as given) and "myTeam"
 * (the team as a ContestInfo row). Teams already in the contest "league_id" cannot be chosen.
 */
public class TeamSelectionActivity extends BaseActivity implements ApiRequest.ResponseListener, ContestAdapter.RowBinder {

    private final List<JSONObject> teams = new ArrayList<>();
    private final List<JSONObject> chosen = new ArrayList<>();
    private boolean multiple;
    private int maxCount = 1;
    private int joinedCount;
    private ContestAdapter adapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        multiple = "true".equalsIgnoreCase(in.getStringExtra("league_type"));
        try {
            maxCount = Integer.parseInt(in.getStringExtra("max_count"));
        } catch (NumberFormatException e) {
            maxCount = 1;
        }
        emptyView = findViewById(R.id.team_selection_tv_empty);
        RecyclerView list = findViewById(R.id.team_selection_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContestAdapter(teams, this, R.layout.view_team_selection, this, 0);
        list.setAdapter(adapter);
        findViewById(R.id.team_selection_btn_done).setOnClickListener(v -> done());
        String body = "match_id=" + MainActivity.currentMatchId + "&user_id=" + UserSession.getInstance().getUserId()
                + "&league_id=" + in.getStringExtra("league_id") + "&innings_type=" + in.getStringExtra("type");
        new ApiRequest(this, "https://contests.example/webservices/get_user_teams.php", 1, body, true, this).execute();
    }


    @Override
    public void onResponse(JSONObject json, int code) {
        try {
            if (json == null || !"200".equals(json.getString("status"))) {
                Toast.makeText(this, json == null ? "Could not load your teams." : json.getString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray array = json.getJSONArray("teams");
            teams.clear();
            joinedCount = 0;
            for (int i = 0; i < array.length(); i++) {
                teams.add(array.getJSONObject(i));
                joinedCount += teams.get(i).optBoolean("is_joined") ? 1 : 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        emptyView.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.refresh();
    }

    @Override
    public void bindRow(View row, List data, int position, int type) {
        final JSONObject team = (JSONObject) data.get(position);
        final boolean joined = team.optBoolean("is_joined");
        CheckBox check = row.findViewById(R.id.team_selection_cb);
        check.setText(team.optString("team_name"));
        check.setEnabled(!joined);
        check.setOnCheckedChangeListener(null);
        check.setChecked(chosen.contains(team));
        ((TextView) row.findViewById(R.id.team_selection_tv_players)).setText(joined ? "Already joined"
                : "C: " + team.optString("captain_name") + "   VC: " + team.optString("vice_captain_name"));
        check.setOnCheckedChangeListener((button, isChecked) -> {
            if (!isChecked) {
                chosen.remove(team);
                return;
            }
            if (!multiple) {
                chosen.clear();
            } else if (chosen.size() >= maxCount - joinedCount) {
                button.setChecked(false);
                Toast.makeText(this, "You can join with at most " + maxCount + " teams in all.", Toast.LENGTH_SHORT).show();
                return;
            }
            chosen.add(team);
            button.post(adapter::refresh);
        });
    }

    private void done() {
        if (chosen.isEmpty()) {
            Toast.makeText(this, "Select a team first.", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> ids = new ArrayList<>();
        for (JSONObject team : chosen) {
            ids.add(team.optString("team_id"));
        }
        JSONObject t = chosen.get(0);
        ContestInfo myTeam = new ContestInfo(t.optInt("team_id"), t.optString("match_id"), t.optString("user_id"), "",
                t.optString("team_name"), t.optString("player_id"), t.optString("captain"), t.optString("vice_captain"),
                t.optString("wk"), t.optString("bat"), t.optString("ar"), t.optString("bowl"), t.optDouble("credit", 0),
                "0", "0", "0", false);
        myTeam.setUserTeamName(UserSession.getInstance().getTeamName());
        myTeam.setJoinedId(getIntent().getStringExtra("joined_Id"));
        Intent result = new Intent();
        result.putExtra("team_id", TextUtils.join(",", ids));
        result.putExtra("team_name", t.optString("team_name"));
        result.putExtra("joined_Id", getIntent().getStringExtra("joined_Id"));
        result.putExtra("myTeam", myTeam);
        setResult(RESULT_OK, result);
        finish();
    }
}
