/*
 * Shows the leaderboards of one category, fetched from a web service once the view exists, and
 * lets each row open a prize breakup sheet or a ranking screen. newInstance stores the category
 * under "param1", and onCreate reads it back. onViewCreated wraps the shared leaderboards list in
 * a ContestAdapter with this fragment as row binder, then calls loadLeaderboards, whose reply
 * comes back to onResponse, which refills that list and toggles the no-message layout. Tapping a
 * row's rank area calls showWinners, which fetches rank and prize pairs and, when there are any,
 * shows them in a sheet built by createBreakupSheet and filled by showBreakupDialog.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.RankingActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.LeaderboardItem;
import app.model.UserSession;

import adapter.ContestAdapter;

import util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardFragment extends Fragment implements ContestAdapter.RowBinder, ApiRequest.ResponseListener
{
    /**
     * Leaderboard type sent as the "type" parameter; it stays null when the fragment has no
     * arguments.
     */
    private  String category;
    private RecyclerView recyclerView;
    ContestAdapter adapter;
    /**
     * The adapter is built over this very list, so onResponse must clear and refill it in place
     * rather than assign a new list, or the adapter would keep showing the old one.
     */
    ArrayList<LeaderboardItem> leaderboards= new ArrayList<>();
    /**
     * Assigned in onViewCreated; onResponse makes it visible whenever there is nothing new to
     * list.
     */
    private LinearLayout noMessageLayout;

    public LeaderboardFragment() {
        // Required empty public constructor
    }

    /**
     * Expects a dialog whose content already holds the dismiss, title and rank_calculation_list
     * views, as createBreakupSheet sets up; it fills the sheet and then shows it.
     */
    private void showBreakupDialog(final String title, final ArrayList<HashMap<String, String>> breakupData, final BottomSheetDialog dialog){

        ImageView dismissLayout = dialog.findViewById(R.id.dismiss);
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView sheetTitle = dialog.findViewById(R.id.title);
        sheetTitle.setText(title);

        RecyclerView rankList = dialog.findViewById(R.id.rank_calculation_list);

        // Rows are bound from maps that showWinners builds, each carrying exactly the "rank" and
        // "prize" keys.
        ContestAdapter rankAdapter = new ContestAdapter(breakupData, getActivity(), R.layout.view_list_leaderboard_rank_calculation, new ContestAdapter.RowBinder(){

            @Override
            public void bindRow(final View v, final List lst, final int i, int type) {



                final LinearLayout item = v.findViewById(R.id.row);
                // Stripes rows by index: rows 0 and 2 get colorPrimary, row 1 gets white.
                int color = (i%2==0) ? getResources().getColor(R.color.colorPrimary):getResources().getColor(R.color.white);
                item.setBackgroundColor(color);

                final HashMap<String, String> data = (HashMap<String, String>)lst.get(i);

                ((TextView) v.findViewById(R.id.item_rank_rank)).setText(data.get("rank"));
                ((TextView) v.findViewById(R.id.item_rank_price)).setText("₹ " + data.get("prize"));

            }
        }, 0);

        rankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankList.setHasFixedSize(true);
        rankList.setAdapter(rankAdapter);
        rankAdapter.notifyDataSetChanged();

        // Showing comes last, so the onShow listener from createBreakupSheet runs on a sheet whose
        // list is already filled.
        dialog.show();


    }


    private void loadLeaderboards(){

        // Builds a form-style query from the session's user id and the category.
        String params="user_id="+ UserSession.getInstance().getUserId()+"&type="+category;

        // Tag 1 with this fragment as listener, so the reply arrives in onResponse.
        new ApiRequest(getActivity(),"https://fantasyleague.example/webservices/admin_reports/get_leatherboard_list.php",1,params,true,LeaderboardFragment.this).execute();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param category leaderboard type sent with the list request.
     * @return A new instance of LeaderboardFragment.
     */
    public static LeaderboardFragment newInstance(@NonNull String category) {

        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        // "param1" is the key onCreate reads; the two must change together.
        args.putString("param1", category);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The tag is not checked, since loadLeaderboards is the only request that uses this listener.
     * A "200" reply with an empty array leaves the list empty, shows the no-message layout and
     * notifies the adapter.
     */
    @Override
    public void onResponse(JSONObject result, int requestTag)
    {
        if(result!=null) {
            try {
                // A reply without "status" throws here and goes to the catch before the list is
                // cleared, so the rows shown earlier stay.
                String status = result.getString("status");

                // The list is cleared only after "status" was read. The adapter is notified on
                // every path that follows.
                leaderboards.clear();

                if (status.equalsIgnoreCase("200")) {

                    noMessageLayout.setVisibility(View.GONE);


                    JSONArray jsonArray = result.getJSONArray("result");

                    // Success with zero entries still counts as a success, but the empty message
                    // is shown instead of the hidden state set just above.
                    if (jsonArray.length() > 0) {
                        noMessageLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        noMessageLayout.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each entry must carry all nine keys read below; one missing key stops
                        // the loop at that entry.
                        JSONObject data = jsonArray.getJSONObject(i);

                        String lbId = data.getString("lbId");
                        String type = data.getString("type");
                        String seriesId = data.getString("seriesId");
                        String winCount = data.getString("win_count");
                        String startDt = data.getString("start_dt");
                        String endDt = data.getString("end_dt");
                        String des = data.getString("description");
                        String minAmount = data.getString("min_amount");
                        String seriseName = data.getString("seriesName");
                        LeaderboardItem leaderboard = new LeaderboardItem(lbId, type, seriesId, winCount, startDt, endDt, des, minAmount, seriseName);

                        leaderboards.add(leaderboard);

                    }

                    adapter.notifyDataSetChanged();
                }
                else{

                    noMessageLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }

            }
            catch (Exception e){
                // Catches every exception, including missing keys. Entries already added stay in
                // leaderboards, and the adapter is told.
                noMessageLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            // With no reply at all, the list and adapter are left as they were, so earlier rows
            // stay on screen under the message.
            noMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before onViewCreated, so category is already set when loadLeaderboards builds its
     * query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString("param1");
        }

    }

    /**
     * Inflated without attaching to the container; the views it holds are looked up in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_leader_board_cat, container, false);
    }

    /**
     * noMessageLayout and adapter are assigned before loadLeaderboards starts, because onResponse
     * uses both.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noMessageLayout = (LinearLayout)view.findViewById(R.id.no_message);

        recyclerView = view.findViewById(R.id.list);

        LinearLayoutManager layoutMgr = new LinearLayoutManager(getActivity());
        layoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutMgr);

       // This fragment is passed as the RowBinder, so bindRow fills each row from an entry of
       // leaderboards.
       adapter = new ContestAdapter(leaderboards, getActivity(), R.layout.view_list_leaderboard, this, 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);



        // The request starts only after the list, adapter and empty view are in place.
        loadLeaderboards();
    }

    /**
     * Casts the raw list entry at index i to LeaderboardItem, sets the row's texts, and attaches
     * click listeners that each capture this row's leaderboard.
     */
    @Override
    public void bindRow(final View v, final List lst, final int i, int type) {

        final LeaderboardItem leaderboard = (LeaderboardItem)lst.get(i);

        ((TextView)v.findViewById(R.id.series_name)).setText(leaderboard.getSeriesName());

        ((TextView)v.findViewById(R.id.date)).setText(""+leaderboard.getDate());
        ((TextView)v.findViewById(R.id.winners)).setText(leaderboard.getWinnersCount()+" Winners");

        LinearLayout showrank =(LinearLayout)v.findViewById(R.id.ll_view_rank);
        showrank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Concatenating with an empty string gives a String id whatever type the getter
                // returns.
                String leaderboardId =""+leaderboard.getLeaderboardId();
                showWinners(leaderboardId);
            }
        });

        LinearLayout mainContent =(LinearLayout)v.findViewById(R.id.main_content);
        mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        TextView rankingTextView =(TextView)v.findViewById(R.id.ranking);
        rankingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the ranking screen and passes the id as the "lboardId" extra.
                Intent intent =new Intent(getActivity(), RankingActivity.class);
                intent.putExtra("lboardId",""+leaderboard.getLeaderboardId());
                startActivity(intent);
            }
        });

    }
    /**
     * Uses tag 2 and its own listener, so these responses never reach the fragment's onResponse. No
     * reply, a status other than "200" or a JSONException shows nothing.
     */
    public void showWinners(String lboardId)
    {
        // Sends the user id and the chosen leaderboard id.
        String params="user_id="+UserSession.getInstance().getUserId()+"&lboard_id="+lboardId;

        new ApiRequest(getActivity(), "https://fantasyleague.example/webservices/admin_reports/get_winner_breakup.php",2,params,true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject result, int requestTag) {
                if (result == null) {
                    return;
                }
                try {
                    String status =result.getString("status");
                    if(status.equalsIgnoreCase("200"))
                    {
                        JSONArray jsonArray =result.getJSONArray("result");
                        ArrayList<HashMap<String, String>> lst = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            final HashMap<String, String> map = new HashMap<>();
                            final JSONObject data = jsonArray.getJSONObject(i);
                            map.put("rank", data.getString("rank"));
                            map.put("prize", data.getString("prize"));
                            lst.add(map);
                        }
                        // A sheet is built and shown only when at least one row was read; its
                        // title is passed empty.
                        if(lst.size() >0)
                        showBreakupDialog("", lst, createBreakupSheet(R.layout.dialog_leaderboard_winnerbreakup));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();

    }
    /**
     * Inflates the given layout with no parent, wraps it in a styled BottomSheetDialog and returns
     * it unshown; the caller fills and shows it.
     */
    public BottomSheetDialog createBreakupSheet(int dialogLayout){
        final View view = getLayoutInflater().inflate(dialogLayout, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.SheetDialog);
        dialog.setContentView(view);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // design_bottom_sheet is the Material container that holds the content, and its
                // behavior is looked up each time the sheet is shown.
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Once the sheet is hidden, for example by swiping it away, the dialog
                        // itself is dismissed so it closes together with the sheet.
                        if(newState == BottomSheetBehavior.STATE_HIDDEN){
                            dialog.dismiss();

                        }
                        // dragging snaps the sheet back to fully expanded
                        if(newState == BottomSheetBehavior.STATE_DRAGGING){
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            }
        });

        return  dialog;
    }
}
