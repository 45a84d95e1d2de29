/*
 * Lists the friends who joined through the user's referral, together with the totals. onCreate
 * appends the session referral id to the link prefix, sets up a vertical RecyclerView and posts
 * the user id and pageNo to the history web service. A 200 response fills the earnings and joined
 * count and switches between the empty layout and the list. It then rebuilds friends as maps of
 * team_name and photo_url, which a new ContestAdapter draws through bindRow.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.UserSession;

import base.BaseActivity;

import adapter.ContestAdapter;

import com.squareup.picasso.Picasso;

import util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the listener for the history request and as the row binder that ContestAdapter calls
 * for each visible row.
 */
public class ReferEarnHistory extends BaseActivity implements ApiRequest.ResponseListener, ContestAdapter.RowBinder {
    private TextView joinedCountView, earningsView;
    private RecyclerView friendsList;
    Button inviteButton;
    ContestAdapter adapter;
    boolean isLoading = false;
    LinearLayout noFriendsLayout;
    /**
     * Each element is a HashMap holding team_name and photo_url strings. It is cleared and
     * refilled on every 200 response.
     */
    private List friends = new ArrayList();
    /**
     * Sent as page_no. Nothing in this class changes it, so each request asks for page 0.
     */
    int pageNo = 0;
    private String referralLink = "https://app.example/?referral_code=";
    private String linkDomain = "share.example";
    private String referralMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refer_earn_history;
    }

    private void loadHistory() {
        String postData = "user_id=" + UserSession.getInstance().getUserId() + "&page_no=" + pageNo;
        ApiRequest apiTask = new ApiRequest(this, "https://app.example/webservices/get_referral_history.php", 0, postData, true, this);
        apiTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        earningsView = findViewById(R.id.earnings);
        // Null when the activity is started without this extra. ReferEarnActivity sets it from
        // shareMessage, which can be an empty string.
        referralMessage = getIntent().getStringExtra("referralMessage");
        noFriendsLayout =  findViewById(R.id.no_friends_data);
        referralLink =  referralLink + UserSession.getInstance().getReferralId();
        friendsList =  findViewById(R.id.main_grid_gv_items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        friendsList.setLayoutManager(layoutManager);
        joinedCountView =  findViewById(R.id.joined_friends_count);
        inviteButton =  findViewById(R.id.invite_friends);

        //Load data
        loadHistory();
    }

    @Override
    public void onResponse(JSONObject jsonObject, int reqCode) {
        if(jsonObject != null)
        {
            try {
                String status = jsonObject.getString("status");

                if (status.equalsIgnoreCase("200")) {
                    // total_earn is shown after an "Rs " prefix exactly as sent, and
                    // referral_count as plain text.
                    earningsView.setText("Rs " + jsonObject.getString("total_earn"));
                    joinedCountView.setText(jsonObject.getString("referral_count"));

                    //Set the referral history list
                    JSONArray mainArray = jsonObject.getJSONArray("invite_details");

                    // An empty invite_details shows the no-friends layout and hides the list. An
                    // empty adapter is still attached below.
                    if (mainArray.length() == 0) {
                        noFriendsLayout.setVisibility(View.VISIBLE);
                        friendsList.setVisibility(View.GONE);

                    } else {
                        noFriendsLayout.setVisibility(View.GONE);
                        friendsList.setVisibility(View.VISIBLE);
                    }

                    // Clearing first means a repeated response replaces the rows instead of
                    // appending duplicates.
                    friends.clear();
                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject obj = mainArray.getJSONObject(i);
                        HashMap map = new HashMap();
                        map.put("team_name", obj.getString("team_name"));
                        map.put("photo_url", obj.getString("photo_url"));
                        friends.add(map);
                    }

                    // A new adapter is attached for each response. It passes friends back to
                    // bindRow for each row with the friends_list_lay layout.
                    adapter = new ContestAdapter(friends, ReferEarnHistory.this, R.layout.friends_list_lay, this, 0);
                    friendsList.setAdapter(adapter);
                } else {
                    // msg is read only for a non-200 status. If it is missing, the exception ends
                    // processing and no toast shows.
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e)
            {

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void bindRow(View row, List list, int pos, int viewType) {
        try {
            // pos indexes the list the adapter holds, which is friends.
            HashMap friend = (HashMap) list.get(pos);

            CircularImageView image = (CircularImageView) row.findViewById(R.id.icon);
            TextView name = (TextView) row.findViewById(R.id.name);
            name.setText((CharSequence) friend.get("team_name"));
            // Picasso scales the photo to fit the view and shows default_user while it loads and
            // when loading fails.
            Picasso.with(this)
                    .load((String) friend.get("photo_url"))
                    .placeholder(R.drawable.default_user)
                    .fit()
                    .error(R.drawable.default_user)
                    .into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
