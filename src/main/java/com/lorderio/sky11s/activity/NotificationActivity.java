/*
 * Lists the user's notifications. Opening the screen resets the stored notification count to zero,
 * sets up a ContestAdapter over the notifications list and requests all notifications for the
 * session user. onResponse turns the "notification" array into NotificationItem objects and
 * refreshes the adapter, which calls bindRow for each row. A row shows a banner image when the
 * item has one, otherwise a type icon.
 */
package com.lorderio.sky11s.activity;

import android.content.SharedPreferences;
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

import com.lorderio.sky11s.R;

import java.util.ArrayList;
import java.util.List;

import app.model.NotificationItem;
import app.model.UserSession;

import com.squareup.picasso.Picasso;

import util.ApiRequest;

import base.BaseActivity;
import adapter.ContestAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity implements ContestAdapter.RowBinder, ApiRequest.ResponseListener {

    private RecyclerView recyclerView;
    ContestAdapter adapter;
    private LinearLayout emptyView;


    /**
     * Handed to the adapter in onCreate and filled by onResponse, which appends to it.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);

        // Writes 0 to "notificationCount" in the "NOTIFICATION_COUNT" preferences each time the
        // screen opens; apply saves it in the background.
        SharedPreferences prefs = getSharedPreferences("NOTIFICATION_COUNT",MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("notificationCount",0);

        prefsEditor.apply();

        emptyView=(LinearLayout)findViewById(R.id.notification_ll_no_message);

        recyclerView = (RecyclerView) findViewById(R.id.notificatio_recyle_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // bindRow ignores the adapter type, so every row is treated as a NotificationItem.
        adapter = new ContestAdapter(notifications, getApplicationContext(), R.layout.view_list_notification,this,0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        //fetch notification
        fetchNotifications();
    }




    /**
     * Returns true without inflating any items, so the menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home button goes back; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchNotifications() {

        // Only the session user id is sent; the reply arrives in onResponse because this activity
        // is the listener.
        String params = "user_id=" + UserSession.getInstance().getUserId();
        ApiRequest apiRequest = new ApiRequest(this, "https://fantasy-league.example/webservices/get_all_notification.php", 1, params, true, this);
        apiRequest.execute();
    }

    @Override
    public void onResponse(JSONObject response, int whichApi) {

        // A null response changes nothing on screen.
        if(response!=null)
        {
            try{
                String status=response.getString("status");
                // Both "status" and "message" must be present; a missing key throws, and the empty
                // catch leaves the screen as it was.
                String message=response.getString("message");
                // "200" hides the empty view and adds the rows; any other status shows the empty
                // view.
                if(status.equalsIgnoreCase("200"))
                {
                    emptyView.setVisibility(View.GONE);
                    JSONArray array=response.getJSONArray("notification");
                    // Every entry needs all eight keys, and is_read must be an integer, or parsing
                    // stops at that entry.
                    for(int i=0;i<array.length();i++)
                    {
                       JSONObject jobj = array.getJSONObject(i);
                        String notific_id=jobj.getString("id");
                        String title=jobj.getString("title");
                        String desc=jobj.getString("message");
                        String createdDate=jobj.getString("created_dt");
                        int is_read=jobj.getInt("is_read");
                        String image=jobj.getString("image");
                        String type=jobj.getString("type");
                        String type_icon=jobj.getString("type_icon");

                        NotificationItem nItem =new NotificationItem(notific_id,title,desc,createdDate,is_read,image,type,type_icon);
                        notifications.add(nItem);

                    }

                    // The adapter is refreshed once, after the loop.
                    adapter.notifyDataSetChanged();

                }
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }catch (Exception ex){}
        }

    }

    @Override
    public void bindRow(View v, List items, int position, int whichAdapter) {
        NotificationItem notification = (NotificationItem) items.get(position);

        TextView tv_title = (TextView) v.findViewById(R.id.list_notification_tv_title);
        tv_title.setText(notification.getTitle());

        ImageView ivtype = v.findViewById(R.id.list_notification_img_type);
        ImageView imgBanner = v.findViewById(R.id.img);

        // org.json returns the text "null" for a JSON null, so both "" and "null" fall through to
        // the type icon; any other value is loaded as a banner.
        if(notification.getImage().length()>0 && !notification.getImage().equals("null"))
        {
            imgBanner.setVisibility(View.VISIBLE);
            ivtype.setVisibility(View.GONE);
            try{

                // placeholder_banner shows while the banner loads and when it fails.
                Picasso.with(this)
                        .load(notification.getImage())
                        .error(R.drawable.placeholder_banner)
                        .fit().placeholder(R.drawable.placeholder_banner).into(imgBanner);

            }catch (Exception ex)
            {
                // If the Picasso call throws, the banner falls back to placeholder_banner
                // directly.
                imgBanner.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_banner));
            }
        }
        else
        {
            ivtype.setVisibility(View.VISIBLE);
            imgBanner.setVisibility(View.GONE);
            try{

                // The type icon falls back to the notification drawable while loading, on failure
                // and if the call throws.
                Picasso.with(this)
                        .load(notification.getTypeIcon())
                        .error(R.drawable.notification)
                        .fit().placeholder(R.drawable.notification).into(ivtype);

            }catch (Exception ex)
            {
                ivtype.setImageDrawable(getResources().getDrawable(R.drawable.notification));
            }
        }


        TextView tv_desc = (TextView) v.findViewById(R.id.list_notification_tv_description);
        tv_desc.setText(notification.getDescription());


        TextView tv_date = (TextView) v.findViewById(R.id.list_notification_tv_date);
        tv_date.setText(notification.getCreatedDate());
    }

}
