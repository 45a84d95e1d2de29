/*
 * Lists offers for the session user and opens OfferDescriptionActivity for a tapped one. onCreate
 * sets up a ContestAdapter over the offers list, hides the list behind the empty view and requests
 * offers. onResponse maps each "offers_list" entry into a map, refreshes the adapter and reveals
 * the list. bindRow fills each card and wires its click to pass that offer's title, message and
 * image on to the detail screen.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.UserSession;

import util.ApiRequest;

import base.BaseActivity;
import adapter.ContestAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersActivity extends BaseActivity implements ContestAdapter.RowBinder, ApiRequest.ResponseListener{

    private RecyclerView recyclerView;
    ContestAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Each offer is a map with the keys "title", "message" and "image", read by bindRow and
     * passed on as extras.
     */
    ArrayList<HashMap> offers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);

        emptyView=(LinearLayout)findViewById(R.id.no_message);

        recyclerView = (RecyclerView) findViewById(R.id.recyle_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Adapter type 0 is passed; bindRow does not check it.
        adapter = new ContestAdapter(offers, getApplicationContext(), R.layout.view_list_offers,this,0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Until a reply arrives, the empty view shows instead of a blank list.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        fetchOffers();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetchOffers() {

        String params = "user_id=" + UserSession.getInstance().getUserId();
        ApiRequest apiRequest = new ApiRequest(this, "https://fantasy-league.example/webservices/get_offers.php", 1, params, true, this);
        apiRequest.execute();
    }

    @Override
    public void onResponse(JSONObject response, int whichApi) {

        // A null response, a non-200 status and any parse error all show the empty view; only the
        // null case also hides the list again.
        if(response!=null)
        {
            try{
                String status=response.getString("status");
                // "msg" must be present even though only the status decides what happens; a
                // missing key goes to the catch block.
                String message=response.getString("msg");
                if(status.equalsIgnoreCase("200"))
                {
                    JSONArray array=response.getJSONArray("offers_list");
                    // Visibility follows the count: with 0 offers the empty view shows, yet the
                    // list below is still made visible, though it has no rows.
                    if(array.length()>0)
                    {
                            emptyView.setVisibility(View.GONE);
                    }
                    else
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    for(int i=0;i<array.length();i++)
                    {
                        JSONObject jobj = array.getJSONObject(i);
                        // A raw map whose values are all strings from getString; bindRow casts
                        // them back to String.
                        HashMap offer=new HashMap();
                        offer.put("title",jobj.getString("title"));
                        // The description is stored under "message" and the url under "image".
                        // Those are the keys bindRow and OfferDescriptionActivity read.
                        offer.put("message",jobj.getString("description"));
                        offer.put("image",jobj.getString("url"));

                        offers.add(offer);
                    }

                    adapter.notifyDataSetChanged();
                    // Only a 200 reply reveals the list.
                    recyclerView.setVisibility(View.VISIBLE);

                }
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }catch (Exception ex){
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        else{
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindRow(View v, List items, int position, int whichAdapter) {
        // Final so the click listener below can read this row's offer.
        final HashMap offer = (HashMap) items.get(position);

        final ImageView imgView=v.findViewById(R.id.img);
        CardView card = v.findViewById(R.id.image_card);
        // The click goes on the image card, which passes the three map values on unchanged.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OffersActivity.this, OfferDescriptionActivity.class);
                i.putExtra("image", (String) offer.get("image"));
                i.putExtra("title", (String) offer.get("title"));
                i.putExtra("message", (String) offer.get("message"));
                startActivity(i);
                OffersActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // An empty image string hides the image view; any other value, including "null", is handed
        // to Glide.
        if(!((String)offer.get("image")).equals(""))
        {
            imgView.setVisibility(View.VISIBLE);
            try {
      // placeholder_banner shows while loading and when loading fails; if the call itself throws,
      // the catch sets the same drawable.
      Glide.with(this).load(((String)offer.get("image")))
                    .error(R.drawable.placeholder_banner)
                    .placeholder(R.drawable.placeholder_banner)
                    .into(imgView);
            }

            catch (Exception ex)
            {
                imgView.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_banner));
            }
        }
        else
        {
            imgView.setVisibility(View.GONE);
        }

        TextView tv_title= v.findViewById(R.id.tv_title);
        // Title and message are parsed as HTML here, as on the detail screen, so markup from the
        // server renders in the card.
        tv_title.setText(Html.fromHtml((String)offer.get("title")));

        TextView tv_message= v.findViewById(R.id.tv_description);
        tv_message.setText( Html.fromHtml((String)offer.get("message")));
    }
}
