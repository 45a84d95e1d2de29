/*
 * Shows a leaderboard for the board id passed in the "lboardId" intent extra. onCreate wires the
 * views, starts with the empty-message layout showing and the header hidden, and calls
 * loadLeaderboard, which posts user_id, lb_id and page_id to the leaderboard service. onResponse
 * appends each result to rankings, moving the signed-in user's entry to the front, then refreshes
 * the ContestAdapter, which calls bindRow for each row. A non-200 reply restores the empty-message
 * state.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import base.BaseActivity;

import adapter.ContestAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.RankingItem;
import app.model.UserSession;

import util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingActivity extends BaseActivity implements ContestAdapter.RowBinder, ApiRequest.ResponseListener {



    private RecyclerView rankingList;
    private ContestAdapter adapter;
    private LinearLayout headLayout, llPlayer1, llPlayer2, llPlayer3, noMessageLayout;
    private CircularImageView player1Photo, player2Photo, player3Photo;
    private TextView player1Points, player2Points, player3Points, player1Name, player2Name, player3Name;
    boolean loaded = false;
    /**
     * Shared with the adapter, which reads this same list; onResponse adds to it and never clears
     * it, so a second reply would append after the first.
     */
    private ArrayList<RankingItem> rankings = new ArrayList<>();
    private ImageView infoButton;
    /**
     * Sent as page_id; nothing in this class changes it, so every request sends page_id=0.
     */
    int pageId = 0;
    private boolean hasMore = false;
    private boolean pending = false;
    private String infoUrl = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        player1Photo = findViewById(R.id.player1);
        headLayout = findViewById(R.id.head);
        llPlayer1 = findViewById(R.id.ll_player1);
        llPlayer2 = findViewById(R.id.ll_player2);
        llPlayer3 = findViewById(R.id.ll_player3);
        noMessageLayout = findViewById(R.id.no_message);
        player2Photo = findViewById(R.id.player2);
        player3Photo = findViewById(R.id.player3);
        player1Name = findViewById(R.id.player1_name);
        player2Name = findViewById(R.id.player2_name);
        player3Name = findViewById(R.id.player3_name);
        player1Points = findViewById(R.id.player1_points);
        player2Points = findViewById(R.id.player2_points);
        player3Points = findViewById(R.id.player3_points);
        rankingList = (RecyclerView)findViewById(R.id.list);
        // Cleared before the adapter is built so the list starts empty, with the header hidden and
        // the empty message shown until a 200 reply arrives.
        rankings.clear();
        headLayout.setVisibility(View.GONE);
        noMessageLayout.setVisibility(View.VISIBLE);
        // Row id 0 is passed, but bindRow ignores the id and binds every row the same way.
        adapter = new ContestAdapter(rankings, getApplicationContext(), R.layout.view_list_ranking,  this, 0);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rankingList.setLayoutManager(llm);

        loadLeaderboard();
        rankingList.setAdapter(adapter);
    }

    /**
     * The local pageId string shadows the field and copies its value, so 0 becomes "0". A missing
     * lboardId extra gives null, which string concatenation writes as "null" in lb_id.
     */
    private void loadLeaderboard() {
        String userId = UserSession.getInstance().getUserId();
        String lBoardId = getIntent().getStringExtra("lboardId");
        String pageId = "" + this.pageId;
        String url = "https://fantasy-app.example/webservices/admin_reports/leaderboard_use_by_user_v3.php";
        String params = "user_id="+ userId +"&lb_id="+ lBoardId + "&page_id=" + pageId;
        // Request id 1 arrives as tid in onResponse, where it is not checked.
        ApiRequest apiRequest = new ApiRequest(RankingActivity.this, url, 1, params, true, RankingActivity.this);
        apiRequest.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's back arrow arrives as home and runs onBackPressed; the call still goes
            // on to super afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(JSONObject jsonObject, int tid) {

        if (jsonObject != null){
        try {
            if (jsonObject.getString("status").equalsIgnoreCase("200")) {

                noMessageLayout.setVisibility(View.GONE);
                headLayout.setVisibility(View.VISIBLE);
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                infoUrl = jsonObject.getString("info_url");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject record = jsonArray.getJSONObject(i);
                    String id = record.getString("id");
                    String points = record.getString("points");
                    String rank = record.getString("rank");
                    String prize = record.getString("prize");
                    String gift = record.getString("gift");
                    String name = record.getString("name");
                    String photo = record.getString("player_photo");
                    RankingItem item = new RankingItem(id, points, rank, prize, "", name, photo);
                    // the signed-in user's own entry is listed first
                    if(id.equalsIgnoreCase(UserSession.getInstance().getUserId())){
                        rankings.add(0, item);
                    } else {
                        rankings.add(item);
                    }
                }
                if (infoButton != null) {
                    infoButton.setVisibility(View.VISIBLE);
                }
                adapter.refresh();
            } else {
                headLayout.setVisibility(View.GONE);
                noMessageLayout.setVisibility(View.VISIBLE);
            }
        }catch(Exception ex){

        }
        }
        }

    @Override
    public void bindRow(View view, List vals, int indx, int id) {
        RankingItem item = (RankingItem)vals.get(indx);
        LinearLayout listRanking = (LinearLayout)view.findViewById(R.id.listRanking);

        if(indx==0){
            listRanking.setBackgroundColor(getResources().getColor(R.color.amber));
        } else {
            listRanking.setBackgroundColor(getResources().getColor(R.color.white));
        }

        TextView itemHolderPlayerName = (TextView) view.findViewById(R.id.player_name);
        itemHolderPlayerName.setText(""+item.getName());

        TextView itemHolderRank = (TextView) view.findViewById(R.id.rank);
        itemHolderRank.setText("#"+item.getRank());

        TextView points = (TextView) view.findViewById(R.id.points);
        points.setText(""+item.getPoints());

        final CircularImageView playerPhoto = (CircularImageView) view.findViewById(R.id.player_photo);
        try {
            // Glide shows default_user while loading and when the load fails; if the call itself
            // throws, the catch sets default_user as the view background instead.
            Glide.with(RankingActivity.this).load(item.getPhoto()).error(R.drawable.default_user).placeholder(R.drawable.default_user).into(playerPhoto);
        } catch (Exception ex) {
            playerPhoto.setBackgroundResource(R.drawable.default_user);
        }
    }

}
