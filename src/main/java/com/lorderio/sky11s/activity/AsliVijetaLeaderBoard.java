/*
 * Shows, for one match, the prize amount of each contest in a horizontal list and the winning
 * teams of the selected contest in a vertical list below. onCreate fills the match header from the
 * MatchItem passed in the intent and requests the winners under request id 1. onResponse builds
 * one PaymentResult per contest, each holding its own WinnerEntry list, and shows the first
 * contest's winners. Both lists use ContestAdapter with this activity as RowBinder, and the item
 * type given to each adapter tells bindRow which kind of row it is filling: 1 for contests, 2 for
 * winners.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;

import de.hdodenhof.circleimageview.CircleImageView;

import base.BaseActivity;

import adapter.ContestAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.MatchItem;
import app.model.PaymentResult;
import app.model.WinnerEntry;

import util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsliVijetaLeaderBoard extends BaseActivity implements ApiRequest.ResponseListener, ContestAdapter.RowBinder {
    LinearLayout noMatchLayout;
    TextView seriesNameText, seriesDateText;
    CircleImageView team1Image, team2Image;
    TextView team1NameText, team2NameText;
    RecyclerView contestRecycler,detailRecycler;

    ContestAdapter parentAdapter,childAdapter;
    /**
     * The parent adapter shows this same list, so it is cleared and refilled in place, never
     * replaced.
     */
    ArrayList<PaymentResult> contests = new ArrayList<>();
    ArrayList<WinnerEntry> winners = new ArrayList<>();
    /**
     * Winners of the tapped contest, shared by reference with that contest's PaymentResult.
     */
    ArrayList<WinnerEntry> selectedWinners = new ArrayList<>();
    MatchItem matchInfo;
    /**
     * Passed to each PaymentResult: true for the first contest, false for the rest.
     */
    boolean isFirstContest = false;


    /**
     * The reply arrives in onResponse under request id 1.
     */
    private void fetchAsliVijetaUsers(String matchId,String userId ){
        String params = "match_id="+matchId+"&user_id="+userId;
        new ApiRequest(AsliVijetaLeaderBoard.this, "https://backend.example/webservices/admin_reports/get_asli_vijeta_users.php", 1, params, true, AsliVijetaLeaderBoard.this).execute();
    }

    /**
     * Builds a fresh child adapter on every call. It also refreshes the parent adapter so the
     * contest highlight follows the selection. An empty list shows the no-match panel and hides
     * the winners list, leaving the old adapter attached.
     */
    private void showWinners(ArrayList<WinnerEntry> list){

        if (list.size() > 0) {
            noMatchLayout.setVisibility(View.GONE);
            detailRecycler.setVisibility(View.VISIBLE);
            childAdapter = new ContestAdapter(list, this, R.layout.child_row_data, this,2);
            detailRecycler.setLayoutManager(new LinearLayoutManager(AsliVijetaLeaderBoard.this, LinearLayoutManager.VERTICAL, false));
            detailRecycler.setHasFixedSize(true);
            detailRecycler.setAdapter(childAdapter);
            childAdapter.setItems(list);
            childAdapter.refresh();
            parentAdapter.refresh();
        } else {
            noMatchLayout.setVisibility(View.VISIBLE);
            detailRecycler.setVisibility(View.GONE);

        }
    }

    /**
     * The no-match panel is hidden first and shown again only when result is empty. A
     * JSONException is only logged, and any contests added before the bad entry stay in the list.
     */
    @Override
    public void onResponse(JSONObject response, int requestId) {
        if (requestId == 1) {
            if (response == null)
                return;
            contests.clear();
            noMatchLayout.setVisibility(View.GONE);
            try {
                JSONArray jsonArray = response.getJSONArray("result");
                if (jsonArray.length() < 1) {
                    noMatchLayout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String amount = c.getString("winning_amount");
                    String league_id = c.getString("league_id");

                    // With three contests, for example, only index 0 gets true, and its winners
                    // are shown at once through showWinners.
                    if (i == 0)
                        isFirstContest = true;
                    else
                        isFirstContest = false;

                    JSONArray jsonArrayWinner = c.getJSONArray("winner");
                    // A new list for each contest, shadowing the field of the same name, so every
                    // PaymentResult keeps its own winners.
                    ArrayList<WinnerEntry> winners = new ArrayList<>();
                    for (int j = 0; j < jsonArrayWinner.length(); j++) {
                        JSONObject cD = jsonArrayWinner.getJSONObject(j);
                        String userId = cD.getString("user_id");
                        String photo = cD.getString("photo");
                        String user_team_name = cD.getString("user_team_name");
                        String user_points = cD.getString("user_points");
                        String user_winning_amount = cD.getString("user_winning_amount");
                        String user_rank = cD.getString("user_rank");
                        String won_with = cD.getString("won_with");
                        WinnerEntry winner = new WinnerEntry(userId, photo, user_team_name, user_points, user_winning_amount, user_rank);
                        winner.setWonWith(won_with);
                        winners.add(winner);
                    }
                    PaymentResult contest = new PaymentResult(isFirstContest, amount, league_id, winners);
                    if (i == 0) {
                        isFirstContest = true;
                        showWinners(winners);
                    } else
                        isFirstContest = false;

                    contests.add(contest);
                }
                // One refresh after the loop redraws every contest row.
                parentAdapter.refresh();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Item type 1 reads the contest from contests by position and ignores list. Any other type
     * reads a WinnerEntry from the list that the adapter passed in.
     */
    @Override
    public void bindRow(View rowView, List list, int position, int itemType) {
        if (itemType == 1) {
            PaymentResult contestItem = contests.get(position);

            TextView contestTV = (TextView) rowView.findViewById(R.id.contest);
            LinearLayout mainContent = (LinearLayout) rowView.findViewById(R.id.main_content);

            contestTV.setText("₹ " + contestItem.winningAmount);
            // The row's background marks whether this contest is the selected one.
            mainContent.setBackgroundResource(contestItem.selected ? R.drawable.selected_layout : R.drawable.unseleted);
            mainContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the loop exactly one contest is selected: the one at the tapped
                    // position.
                    for (int i = 0; i < contests.size(); i++) {
                        PaymentResult temp = contests.get(i);
                        if (position == i)
                            temp.selected = true;
                        else
                            temp.selected = false;
                    }
                    selectedWinners = contests.get(position).winners;
                    showWinners(selectedWinners);
                }
            });
        }else {
            WinnerEntry winnerEntry = (WinnerEntry)list.get(position);
            TextView wonWithText = (TextView)rowView.findViewById(R.id.won_with);
            TextView userNameText = (TextView)rowView.findViewById(R.id.teamName);
            TextView rankText = (TextView)rowView.findViewById(R.id.rank);
            TextView winningAmountText = (TextView)rowView.findViewById(R.id.winning_amount);
            userNameText.setText(winnerEntry.getTeamName());
            // Rank gets a "#" prefix; for example, rank 3 shows as "#3".
            rankText.setText("#"+winnerEntry.getRank());
            winningAmountText.setText("₹ "+winnerEntry.getWinningAmount());
        }
    }

    /**
     * The view lookups in onCreate rely on BaseActivity having inflated this layout during
     * super.onCreate.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_asli_vijeta_leader_board;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noMatchLayout  = (LinearLayout) findViewById(R.id.upcoming_no_match);
        seriesNameText = (TextView) findViewById(R.id.view_list_tv_series_name);
        seriesDateText = (TextView) findViewById(R.id.view_list_tv_series_date);
        contestRecycler = (RecyclerView) findViewById(R.id.contestRecycler);
        detailRecycler = (RecyclerView) findViewById(R.id.detailRecycler);
        team1Image = (CircleImageView) findViewById(R.id.view_list_img_team1);
        team2Image = (CircleImageView) findViewById(R.id.view_list_img_team2);
        team1NameText = (TextView) findViewById(R.id.view_list_tv_team1name);
        team2NameText = (TextView) findViewById(R.id.view_list_tv_team2name);

        // The extras must hold a serialized MatchItem under value and the user id under userID.
        Bundle bundle = getIntent().getExtras();
        bundle.getString("title");
        matchInfo = (MatchItem) bundle.getSerializable("value");
        String matchId = matchInfo.getMatchId();
        String userId = bundle.getString("userID");

        seriesNameText.setText(matchInfo.getSeriesName());
        seriesDateText.setText(matchInfo.getSeriesDate());

        // Glide shows the placeholder while loading and on a load error. The catch covers only
        // exceptions thrown while setting up the load.
        try{
            Glide.with(getApplicationContext()).load(matchInfo.getTeam1Image()).error(R.drawable.place_holder_icon).placeholder(R.drawable.place_holder_icon).into(team1Image);

        }catch (Exception e){
            team1Image.setBackgroundResource(R.drawable.place_holder_icon);
        }

        try{
            Glide.with(getApplicationContext()).load(matchInfo.getTeam2Image()).error(R.drawable.place_holder_icon).placeholder(R.drawable.place_holder_icon).into(team2Image);

        }catch (Exception e){
            team2Image.setBackgroundResource(R.drawable.place_holder_icon);
        }

        team1NameText.setText(matchInfo.getTeam1Name());
        team2NameText.setText(matchInfo.getTeam2Name());

        // The adapter holds the contests list itself, so the clear and add calls in onResponse
        // appear after refresh.
        parentAdapter = new ContestAdapter(contests,this,R.layout.parent_text_row,this,1);

        contestRecycler.setLayoutManager(new LinearLayoutManager(AsliVijetaLeaderBoard.this, LinearLayoutManager.HORIZONTAL, false));
        contestRecycler.setHasFixedSize(true);
        contestRecycler.setAdapter(parentAdapter);
        // The request starts only after the parent adapter is attached, so the refresh in
        // onResponse always has an adapter to redraw.
        fetchAsliVijetaUsers(matchId,userId);
    }
}
