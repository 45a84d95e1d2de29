/*
 * Shows one player's fantasy-point breakdown, event by event, for a match. onCreate reads optional
 * name, selection, player and match extras into the header and fields, then attaches an adapter
 * over playerPoints. Only after that does it call fetchPlayerPoints. The reply lands in
 * onResponse, which sets the total and refills the list in place, and bindRow draws each row from
 * that list.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import java.util.ArrayList;
import java.util.List;

import app.model.ContactInfo;
import app.model.UserSession;

import base.BaseActivity;

import adapter.ContestAdapter;

import util.ApiRequest;
import util.AppData;
import util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerHistory extends BaseActivity implements ContestAdapter.RowBinder, ApiRequest.ResponseListener {
    RecyclerView recyclerView;

    /**
     * Handed to the adapter in onCreate and changed in place by onResponse, so the adapter always
     * sees the current rows.
     */
    private ArrayList<ContactInfo> playerPoints;

    TextView selectedByView;
    TextView pointsView;

    ContestAdapter adapter;

    /**
     * Default to empty strings, so a missing extra sends an empty match_id or player_id.
     */
    private String playerId = "";
    private String matchId = "";

    private String extraText = "";

    public PlayerHistory() {
        playerPoints = new ArrayList<ContactInfo>();
    }

    private void fetchPlayerPoints() {
        String params = "";
        params += "match_id=" + matchId;
        params += "&user_id=" + UserSession.getInstance().getUserId();
        params += "&player_id=" + playerId;
        // The sports type is always looked up for "Cricket" here.
        params += "&sports_type=" + AppData.getSportsType("Cricket");

        // onResponse parses only when it receives 1, the value passed here.
        ApiRequest apiRequest = new ApiRequest(this, "https://api.example/webservices/get_player_fantasy_points", 1, params, true, this);
        apiRequest.execute();
    }

 
    @Override
    public void onResponse(JSONObject json, int requestCode) {
        try {

            // Cleared before the code check, so a reply with any other code empties the list. A
            // null json throws on the first getString and is caught below.
            playerPoints.clear();

            if (requestCode == 1) {
                String totalPoints = json.getString("total_points");
                pointsView.setText(totalPoints);
                JSONArray points = json.getJSONArray("player_points");
                for (int i = 0; i < points.length(); i++) {
                    JSONObject object = points.getJSONObject(i);
                    String key = object.getString("key");
                    String fantasyPoints = object.getString("fantasy_points");
                    String actualPoints = object.getString("actual_points");

                    // ContactInfo is used as the row holder, with its name carrying the event key.
                    ContactInfo entry = new ContactInfo();
                    entry.setName(key);
                    entry.setFantasyPoints(fantasyPoints);
                    entry.setActualPoints(actualPoints);
                    playerPoints.add(entry);
                }
            }
            // Skipped if parsing throws, so a cleared or partly refilled list is then not
            // announced to the adapter.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppUtils.logInfo(">>>>>>>>>>>>>>",e.toString());
        }
    }

    @Override
    public void bindRow(View mView, List mData, int position, int viewType) {

        // Rows come from mData, which is the playerPoints list given to the adapter.
        ContactInfo entry = (ContactInfo) mData.get(position);
        TextView event = mView.findViewById(R.id.event);
        TextView act = mView.findViewById(R.id.actual);
        TextView points = mView.findViewById(R.id.points);

        event.setText(entry.getName());
        act.setText(entry.getActualPoints());
        points.setText(entry.getFantasyPoints());
    }

    /**
     * This class never calls setContentView itself; the view lookups in onCreate run after
     * super.onCreate and depend on this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_player_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView back = findViewById(R.id.img);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);

        ImageView photo = findViewById(R.id.top_players);
        selectedByView = findViewById(R.id.selected_by);

        pointsView = findViewById(R.id.points);
        TextView credits = findViewById(R.id.credits);
        TextView playerName = findViewById(R.id.player_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        if (getIntent().hasExtra("player_name")) {
            String name = getIntent().getStringExtra("player_name");

            playerName.setText(name);
        }

        if (getIntent().hasExtra("selected_by")) {
            String selectedBy = getIntent().getStringExtra("selected_by");

            // The percent sign is appended to the raw text, e.g. "45.2" shows as "45.2%".
            selectedByView.setText(selectedBy + "%");
        }

        if (getIntent().hasExtra("player_id")) {
            playerId = getIntent().getStringExtra("player_id");
        }

        if (getIntent().hasExtra("match_id")) {
            matchId = getIntent().getStringExtra("match_id");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Attached before fetchPlayerPoints so that the notifyDataSetChanged call in onResponse
        // reaches this adapter.
        adapter = new ContestAdapter(playerPoints, this, R.layout.list_dialog_player_info, this, 1);
        recyclerView.setAdapter(adapter);

        fetchPlayerPoints();
    }
}
