/*
 * Shows a match's header and its player-points list. onCreate fills team names and logos from
 * MainActivity.currentMatch, asks ContestLoader for a status for the start time, and posts user_id
 * and match_id to the player-points service. The reply reaches onResponse, which rebuilds the
 * players list and refreshes the ContestAdapter; the adapter then calls bindRow for each visible
 * row. showStatus receives the loader's text, and a tapped row opens PlayerHistory for that player
 * and match.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.ShippingDetails;
import app.model.UserSession;

import com.squareup.picasso.Picasso;

import app.utils.ContestLoader;
import util.ApiRequest;

import base.BaseActivity;
import adapter.ContestAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists player points for the match given by the "match_id" extra. Rows are bound by bindRow
 * with adapter type 1, and the header is filled from MainActivity.currentMatch.
 */
public class NewPlayerPoints extends BaseActivity implements ContestAdapter.RowBinder, ApiRequest.ResponseListener , ContestLoader.ContestLoaderListener {

    ContestAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Passed to the ContestAdapter in onCreate; onResponse clears and refills this same list in
     * place, then notifies the adapter.
     */
    private List<ShippingDetails> players = new ArrayList<>();
    private List<HashMap> mapItems = new ArrayList<>();

    private boolean firstLoad = true;
    /**
     * Set to false only after a successful, non-empty load.
     */
    private boolean loading = true;

    TextView selectedByHeading;
    TextView startDateTime;
    LinearLayout noPlayerLayout;


    /**
     * Implements ContestLoaderListener; onCreate passes this activity to ContestLoader.load. An
     * empty "time" extra shows the loader's text s; any other value shows the extra instead. The
     * int and s2 are not used.
     */
    @Override
    public void showStatus(int i, String s, String s2) {

        if(getIntent().getStringExtra("time").equalsIgnoreCase(""))
        {
            startDateTime.setText(s);
        }
        else{
            startDateTime.setText(getIntent().getStringExtra("time"));
        }

    }


    @Override
    public void onResponse(JSONObject response, int whichApi) {

        try {
            // The status is compared as a string, ignoring case, so only "200" fills the list; any
            // other status shows the server's "msg" as a toast.
            if(response.getString("status").equalsIgnoreCase("200")){

                JSONArray getplayers = response.getJSONArray("player_points");
                // Cleared before the emptiness check, so a 200 reply with no players leaves the
                // list empty.
                players.clear();

                if(getplayers.length() == 0){

                    noPlayerLayout.setVisibility(View.VISIBLE);
                }
                else{
                    noPlayerLayout.setVisibility(View.GONE);

                    for(int i=0; i< getplayers.length() ; i++){

                        JSONObject obj = getplayers.getJSONObject(i);
                        ShippingDetails details = new ShippingDetails();
                        // Each JSON field is parked in a ShippingDetails setter, and bindRow
                        // reads it back through the matching getter. Change both sides together:
                        // player_id→PlayerId, points→Points, name→Name, selected_by→SelectedBy,
                        // photo_url→PhotoUrl, country→Country, role→Role.
                        details.setPlayerId(obj.getString("player_id"));
                        details.setPoints(obj.getString("points"));
                        details.setName(obj.getString("name"));
                        details.setSelectedBy(obj.getString("selected_by"));
                        details.setPhotoUrl(obj.getString("photo_url"));
                        // is_selected and top_player must be JSON integers, because getInt throws
                        // otherwise. bindRow compares both against 1.
                        details.setIsSelected(obj.getInt("is_selected"));
                        details.setTopPlayer(obj.getInt("top_player"));
                        details.setCountry(obj.getString("country"));
                        details.setRole(obj.getString("role"));
                        players.add(details);
                    }


                    // The heading gets its checkbox icon only once real rows have been parsed.
                    selectedByHeading.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_box_24,0,0,0);

                    loading = false;

                    // Called once, after every row has been added, rather than per row.
                    adapter.notifyDataSetChanged();

                }
            }

            else{

                Toast.makeText(this, ""+response.getString("msg"), Toast.LENGTH_SHORT).show();

            }
        }
        catch (Exception e){

            // A missing key or a wrong type stops parsing here and only prints the message; rows
            // already added stay in players.
            System.out.print(e.getMessage());
        }

    }

    /**
     * Only adapter type 1 is handled; any other type leaves the row view untouched. The item is
     * cast to ShippingDetails, so the adapter's list must hold only those.
     */
    @Override
    public void bindRow(View v, List mItem, int position, int whichAdapter) {


        if (whichAdapter==1)
        {

            ShippingDetails player = (ShippingDetails)mItem.get(position );
            CircularImageView profilePic = (CircularImageView) v.findViewById(R.id.view_list_cimg_picture);
            LinearLayout mainContent = (LinearLayout) v.findViewById(R.id.main_content);

            // The listener captures this row's player; match_id is forwarded from this activity's
            // own intent extra.
            mainContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(NewPlayerPoints.this, PlayerHistory.class);
                    i.putExtra("player_id",player.getPlayerId());
                    i.putExtra("match_id",getIntent().getStringExtra("match_id"));
                    i.putExtra("player_name",player.getName());
                    i.putExtra("selected_by",player.getSelectedBy());

                    NewPlayerPoints.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    startActivity(i);

                }
            });

            TextView playerName = (TextView) v.findViewById(R.id.view_list_player_name);
            TextView selectionPercentage = (TextView) v.findViewById(R.id.selection_percentage);
            TextView totalPoints = (TextView)  v.findViewById(R.id.points);
            ImageView your_players = (ImageView)  v.findViewById(R.id.your_players);
            ImageView top_players = (ImageView)  v.findViewById(R.id.top_players);

            playerName.setText(player.getName());
            // The selection value gets a percent sign appended, e.g. "45.5" becomes "45.5%".
            selectionPercentage.setText(player.getSelectedBy()+"%");
            totalPoints.setText(player.getPoints());

            TextView countryName = (TextView)  v.findViewById(R.id.countryName);
            TextView role = (TextView)  v.findViewById(R.id.role);

            countryName.setText(player.getCountry());
            role.setText(player.getRole());

            // Any exception from the URL check or the Picasso call is only logged, so the rest of
            // the row still binds.
            try {

                // An empty URL skips the request; otherwise default_user shows while loading and
                // when the load fails.
                if(!player.getPhotoUrl().equalsIgnoreCase("")) {

                    Picasso.with(this)
                            .load(player.getPhotoUrl())
                            .error(R.drawable.default_user)
                            .fit().placeholder(R.drawable.default_user).into(profilePic);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // Only a value of exactly 1 marks the player as selected. Both branches set the
            // background and the icon, because RecyclerView reuses row views and a reused row
            // could otherwise keep the previous row's look.
            if(player.isSelected() == 1) {

                your_players.setVisibility(View.VISIBLE);
                mainContent.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }
            else{

                mainContent.setBackgroundColor(getResources().getColor(R.color.colorPrimary_light));

                your_players.setVisibility(View.GONE);

            }

            // Same rule for the top-player badge: 1 shows it, any other value hides it.
            if(player.isTopPlayer() == 1) {
                top_players.setVisibility(View.VISIBLE);
            } else {
                top_players.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_player_points;
    }


    /**
     * The adapter, noPlayerLayout and selectedByHeading must all exist before the request is sent,
     * because onResponse uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);

        recyclerView = (RecyclerView) findViewById(R.id.cust_list_query);

        noPlayerLayout = (LinearLayout) findViewById(R.id.no_player_points);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        ContestLoader contestLoader = new ContestLoader();

        startDateTime = (TextView) findViewById(R.id.view_list_tv_start_date_time);

        TextView  teamOnename = (TextView) findViewById(R.id.team1);
        TextView  teamTwoname = (TextView) findViewById(R.id.team2);

        // Team names and logo URLs come from MainActivity.currentMatch, which must already be set
        // when this screen opens.
        teamOnename.setText(MainActivity.currentMatch.getTeam1Name());
        teamTwoname.setText(MainActivity.currentMatch.getTeam2Name());

        // startDateTime is looked up above this call because showStatus writes to it, so it must
        // be set before the loader can call back.
        contestLoader.load(0,MainActivity.currentMatch.getStartTime(),this,"PlayerPoints");

        CircleImageView teamOne = (CircleImageView) findViewById(R.id.img_team1);
        CircleImageView teamTwo = (CircleImageView) findViewById(R.id.img_team2);

        // Each logo shows place_holder_icon while loading and the error drawable if loading fails.
        Picasso.with(this)
                .load(MainActivity.currentMatch.getTeam1Logo())
                .error(R.drawable.error)
                .fit().placeholder(R.drawable.place_holder_icon).into(teamOne);

        Picasso.with(this)
                .load(MainActivity.currentMatch.getTeam2Logo())
                .error(R.drawable.error)
                .fit().placeholder(R.drawable.place_holder_icon).into(teamTwo);


        selectedByHeading = (TextView) findViewById(R.id.selected_by_heading);


        recyclerView.setHasFixedSize(true);
        // The last argument, 1, is the adapter type that bindRow checks; rows use
        // view_list_player_points.
        adapter = new ContestAdapter(players, this, R.layout.view_list_player_points,this,1);
        recyclerView.setAdapter(adapter);

        // A query-style string built from the session user id and the match_id extra.
        String params = "user_id=" + UserSession.getInstance().getUserId()+"&match_id="+getIntent().getStringExtra("match_id") ;
        // This activity is the listener, so the reply arrives in onResponse with whichApi 1.
        ApiRequest apiRequest = new ApiRequest(this, "https://fantasy-league.example/webservices/get_player_points.php", 1, params, true, this);
        apiRequest.execute();
    }
}
