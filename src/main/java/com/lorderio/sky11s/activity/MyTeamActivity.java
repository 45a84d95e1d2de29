package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.view.View;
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
import app.fragments.PreviewFragment;
import app.model.ContestInfo;
import app.model.UserSession;
import base.BaseActivity;
import util.ApiRequest;

/**
 * The user's saved teams for the match (MainActivity.currentMatchId). Each team opens in the
 * preview, or in the team builder to edit it. teamCount holds how many teams the user has, which
 * the team builder uses to name the next one.
 */
public class MyTeamActivity extends BaseActivity implements ApiRequest.ResponseListener, ContestAdapter.RowBinder, PreviewFragment.PreviewCallback {

    public static int teamCount;

    private final List<ContestInfo> teams = new ArrayList<>();
    private ContestAdapter adapter;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("My Teams");
        emptyView = findViewById(R.id.my_team_tv_empty);
        RecyclerView list = findViewById(R.id.my_team_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContestAdapter(teams, this, R.layout.view_my_team, this, 0);
        list.setAdapter(adapter);
        // The next team, named from teamCount + 1, starts here as it does from the lobby's Create Team.
        findViewById(R.id.my_team_btn_create).setOnClickListener(v -> {
            Intent intent = new Intent(this, CreateTeamNewAcitvity.class);
            intent.putExtra("sportsType", getIntent().getStringExtra("sportsType"));
            intent.putExtra("type", getIntent().getStringExtra("type"));
            intent.putExtra("slab_id", getIntent().getStringExtra("slab_id"));
            startActivityForResult(intent, 104);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a team edited in the builder shows its new players.
        String body = "match_id=" + MainActivity.currentMatchId + "&user_id=" + UserSession.getInstance().getUserId()
                + "&league_id=&innings_type=" + getIntent().getStringExtra("type");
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
            for (int i = 0; i < array.length(); i++) {
                JSONObject t = array.getJSONObject(i);
                // Captain and vice captain are kept by name, as the preview and the builder match them.
                teams.add(new ContestInfo(t.getInt("team_id"), t.getString("match_id"), t.getString("user_id"), "",
                        t.getString("team_name"), t.getString("player_id"), t.getString("captain_name"), t.getString("vice_captain_name"),
                        t.getString("wk"), t.getString("bat"), t.getString("ar"), t.getString("bowl"), t.getDouble("credit"),
                        "0", "0", "0", false));
            }
            teamCount = teams.size();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        emptyView.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.refresh();
    }

    @Override
    public void bindRow(View row, List data, int position, int type) {
        final ContestInfo team = (ContestInfo) data.get(position);
        ((TextView) row.findViewById(R.id.my_team_tv_name)).setText(team.getTeamName());
        ((TextView) row.findViewById(R.id.my_team_tv_players)).setText("C: " + team.getCaptain() + "   VC: " + team.getViceCaptain());
        row.findViewById(R.id.my_team_btn_preview).setOnClickListener(v -> {
            if (MainActivity.currentMatch != null) {
                team.setTeam1ShortName(MainActivity.currentMatch.getTeam1Name());
                team.setTeam2ShortName(MainActivity.currentMatch.getTeam2Name());
            }
            PreviewFragment preview = PreviewFragment.newInstance(team, "MyTeam", getIntent().getStringExtra("type"), getIntent().getStringExtra("slab_id"));
            preview.setListener(this);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).addToBackStack(null).commit();
        });
        row.findViewById(R.id.my_team_btn_edit).setOnClickListener(v -> {
            Intent intent = new Intent(this, CreateTeamNewAcitvity.class);
            intent.putExtra("isUpdate", 1);
            intent.putExtra("myTeam", team);
            intent.putExtra("type", getIntent().getStringExtra("type"));
            intent.putExtra("slab_id", getIntent().getStringExtra("slab_id"));
            startActivityForResult(intent, 104);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    @Override
    public void onPreviewClosed(boolean isBack, int teamCount) {
    }
}
