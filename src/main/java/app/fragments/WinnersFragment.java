/*
 * Loads matches together with their winners once the view exists and shows them through a
 * MatchAdapter. onViewCreated binds the views, wraps the shared matches list in the adapter, then
 * calls loadWinners, whose reply, tagged 1, reaches onResponse. onResponse clears and rebuilds
 * matches from the "result" array, giving each match its own list of winner entries, and notifies
 * the adapter. The no-match layout is shown only when that array is empty.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import java.util.ArrayList;

import app.model.MatchItem;
import app.model.UserSession;
import app.model.WinnerEntry;

import adapters.MatchAdapter;

import util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinnersFragment extends Fragment implements ApiRequest.ResponseListener
{

    /**
     * Hold the "param1" and "param2" arguments; both stay null when the fragment has no arguments.
     */
    private String argument1;
    private String argument2;
    private LinearLayout noMatchLayout,dataLayout;

    MatchAdapter adapter;
    /**
     * The adapter is built over this list, so onResponse refills it in place.
     */
    ArrayList<MatchItem> matches = new ArrayList<>();
    RecyclerView recyclerView;

    public WinnersFragment() {
        // Required empty public constructor
    }

    /**
     * Only the user id is sent; tag 1 is the tag onResponse checks for.
     */
    private void loadWinners(){
        String params="user_id="+ UserSession.getInstance().getUserId();

        new ApiRequest(getActivity(), "https://fantasyleague.example/webservices/admin_reports/get_asli_vijeta.php",1,params,true,WinnersFragment.this).execute();
    }
    @Override
    public void onResponse(JSONObject result, int requestTag) {

        // A reply with another tag or no reply at all is ignored, which leaves the list, adapter
        // and empty view as they were.
        if(requestTag==1 && result !=null){
            int noOfRecord =0;

            matches.clear();
            // The empty view is hidden first. If "result" is missing, the list stays cleared and
            // the view stays hidden.
            noMatchLayout.setVisibility(View.GONE);
            JSONArray joinedMatchList;
            try {
                joinedMatchList = result.getJSONArray("result");
                noOfRecord = joinedMatchList.length();
                if(noOfRecord<1){
                    noMatchLayout.setVisibility(View.VISIBLE);
                }
                // A missing key or a non-string value anywhere throws JSONException. That skips
                // the remaining entries, and the catch notifies the adapter of the rows read.
                for(int i=0;i<noOfRecord;i++)
                {
                    // A new list for each match, so every MatchItem keeps its own winners.
                    ArrayList<WinnerEntry> winners =new ArrayList<>();

                    JSONObject jsonObject=joinedMatchList.getJSONObject(i);
                    String match_id=jsonObject.getString("match_id");
                    String team1=jsonObject.getString("team1");
                    String team1_logo=jsonObject.getString("team1_logo");
                    String team1_short_name=jsonObject.getString("team1_short_name");
                    String team2 = jsonObject.getString("team2");
                    String team2_logo = jsonObject.getString("team2_logo");
                    String team2_short_name = jsonObject.getString("team2_short_name");
                    String series_name = jsonObject.getString("series_name");
                    String start_dt = jsonObject.getString("start_dt");
                    String total_win_amount = jsonObject.getString("total_win_amount");
                    JSONArray jsonArray=jsonObject.getJSONArray("winner");
                    // A match with an empty winner array is still added, with an empty winners
                    // list.
                    int len = jsonArray.length();

                    winners.clear();
                    for(int j=0;j<len;j++)
                    {
                        JSONObject obj=jsonArray.getJSONObject(j);
                         String user_id=obj.getString("user_id");
                        String photo=obj.getString("photo");
                        String user_team_name=obj.getString("user_team_name");
                        String user_points=obj.getString("user_points");
                        String user_winning_amount=obj.getString("user_winning_amount");
                        String user_rank=obj.getString("user_rank");
                        WinnerEntry winnerEntry=new WinnerEntry(user_id,photo,user_team_name,user_points,user_winning_amount,user_rank);
                                winners.add(winnerEntry);
                    }

                    MatchItem match = new MatchItem(match_id,team1,team1_logo,team1_short_name,team2,team2_logo,team2_short_name,series_name,start_dt,total_win_amount,winners);

                    matches.add(match);

                }

                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                // Notifies the adapter even after a failure, so the cleared or partly rebuilt list
                // is what gets shown.
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Reads the arguments before the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_asli_vijayat, container, false);
    }

    /**
     * The views and adapter are assigned before loadWinners starts, because onResponse uses
     * noMatchLayout and adapter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noMatchLayout =(LinearLayout)view.findViewById(R.id.upcoming_no_match);
        dataLayout =(LinearLayout)view.findViewById(R.id.dataLayout);
        recyclerView = view.findViewById(R.id.cust_list_query);

        adapter = new MatchAdapter(getActivity(), R.layout.asli_vijayta_row,matches);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        loadWinners();
    }
}
