/*
 * Shows a contest's prize breakup as a list of rank and amount rows. newInstance packs the values
 * into arguments, and onCreate reads them back. onCreateView builds the views, shows the league's
 * total winnings, and attaches a ContestAdapter that calls back into bindRow for each row. Each
 * breakup request posts the league id and, on status "200", swaps in the parsed rows and toggles
 * the empty and header layouts. The request runs once in onCreateView and again whenever the tab
 * becomes visible, and its callback uses views assigned in onCreateView.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import java.util.ArrayList;
import java.util.List;

import app.model.ContestInfo;
import app.model.CustomerProfile;
import app.model.TeamSummary;
import app.model.TransactionDetails;

import adapter.ContestAdapter;

import util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinningsFragment extends Fragment implements ContestAdapter.RowBinder, PreviewFragment.PreviewCallback {

   public ArrayList<ContestInfo> entries = new ArrayList<>();
   int selectedRow = 0;
   int offset = 0;
   boolean firstLoad = true;
   ContestAdapter rankAdapter;
   CustomerProfile match;
   RecyclerView rankList;
   /** Set in onCreate from this fragment's own argument. */
   TransactionDetails selectedLeague;
   ArrayList<TeamSummary> breakups = new ArrayList<TeamSummary>();
   LinearLayout headerLayout;
   LinearLayout listHeader;

   LinearLayout noTeamLayout;
   TextView pointsLabel;
   TextView rankLabel;
   TextView joinWithFirst;

   private boolean pending = false;
   private boolean refreshing = false;
   private String title;

   LinearLayout progressLayout;

   static JoinTeamsFragment helper = new JoinTeamsFragment();

   /**
    * The argument keys must match the ones onCreate reads. Entries, match, league and breakups go
    * in as Serializable values, and the title goes in as a string under "param2".
    */
   public static WinningsFragment newInstance(CustomerProfile match, TransactionDetails selectedLeague, ArrayList<ContestInfo> entries, ArrayList<TeamSummary> breakups, String title) {
      WinningsFragment fragment = new WinningsFragment();
      Bundle args = new Bundle();
      args.putSerializable("param1", entries);
      args.putSerializable("param3", match);
      args.putSerializable("param4", selectedLeague);
      args.putSerializable("param5", breakups);
      args.putString("param2", title);
      fragment.setArguments(args);
      return fragment;
   }

   /**
    * Does nothing; it exists only to meet PreviewFragment.PreviewCallback.
    */
   @Override
   public void onPreviewClosed(boolean reset, int quantity) {
   }

   @Override
   public void bindRow(View row, List list, int position, int type) {

      // The row is looked up in the breakups field by position, not in the list argument. This
      // lines up because the adapter is given the same breakups list, both at construction and
      // through setItems.
      TeamSummary item = breakups.get(position);

      ((TextView) row.findViewById(R.id.item_rank_rank)).setText(
         "Rank: "
            + item.getRank());

      ((TextView) row.findViewById(R.id.item_rank_price)).setText(
         "₹ "
            + item.getPrice());
   }

   /**
    * Posts the league id as contest_id. The rows are filled in later from the response callback,
    * not from this method's return.
    */
   public void loadWinningBreakup(final TransactionDetails league) {
      try {
         // The contest id sent is the league's getId(), turned into a string.
         String contestid = "" + league.getId();

         String urlParameters = "contest_id=" + contestid;
         // Passes request code 2 to ApiRequest, and the listener runs when the response arrives.
         new ApiRequest(getActivity(), "https://contests.example/webservices/get_winning_breakup.php", 2, urlParameters, true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject result, int requestCode) {
               try {

                  String status = result.getString("status");
                  // The status is compared as a string, ignoring case. Any other status leaves the
                  // list and the views exactly as they were.
                  if (status.equalsIgnoreCase("200")) {
                     JSONArray breakupArray = result.getJSONArray("winner_breakup");

                     ArrayList<TeamSummary> local = new ArrayList<TeamSummary>();
                     for (int i = 0; i < breakupArray.length(); i++) {
                        JSONObject object = breakupArray.getJSONObject(i);
                        int id = object.getInt("id");
                        String ranks = object.getString("ranks");
                        String percent = object.getString("percent");
                        String amount = object.getString("amount");

                        // Each entry needs id, ranks, percent and amount keys. A missing key
                        // throws JSONException, so the whole response is dropped and breakups
                        // stays unchanged.
                        local.add(new TeamSummary(id, "", ranks, percent, amount));
                     }
                     // An empty winner_breakup array keeps the previous rows, such as those passed
                     // in the arguments, instead of clearing them.
                     if (local.size() > 0) {
                        breakups = local;
                     }
                     // With zero rows, the "no team" layout replaces the header. With one or more
                     // rows, the header shows and the empty layout hides.
                     if (breakups == null || breakups.size() <= 0) {
                        noTeamLayout.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.GONE);
                     } else {
                        noTeamLayout.setVisibility(View.GONE);
                        headerLayout.setVisibility(View.VISIBLE);
                     }
                     rankAdapter.setItems(breakups);
                     rankAdapter.notifyDataSetChanged();
                  }
               } catch (JSONException e) {
                  // Parsing errors are only logged; nothing from that response is applied.
                  e.printStackTrace();
               }
            }
         }).execute();
      } catch (Exception e) {
         // Catches failures while building or starting the request, for example a null league.
         e.printStackTrace();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without arguments, every field keeps its initial value, and match stays null.
      if (getArguments() != null) {
         entries = (ArrayList<ContestInfo>) getArguments().getSerializable("param1");
         match = (CustomerProfile) getArguments().getSerializable("param3");
         selectedLeague = (TransactionDetails) getArguments().getSerializable("param4");
         breakups = (ArrayList<TeamSummary>) getArguments().getSerializable("param5");
         title = getArguments().getString("param2");

      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Inflate the layout for this fragment
      View view = inflater.inflate(R.layout.fragment_leader_board, container, false);

      TextView amtView = view.findViewById(R.id.tvTotalAmount);
      listHeader = view.findViewById(R.id.list_header);
      TextView labelView = view.findViewById(R.id.textChange);

      headerLayout = view.findViewById(R.id.header);
      noTeamLayout = view.findViewById(R.id.no_team);

      pointsLabel = view.findViewById(R.id.points_label);
      rankLabel = view.findViewById(R.id.tvRankLable);
      progressLayout = view.findViewById(R.id.progressBar);

      joinWithFirst = (TextView)view.findViewById(R.id.fragment_join_team_tv_join_with);

      // For an upcoming match the points and rank column labels are hidden, since only prizes
      // apply. Any other status shows them.
      if (match.getMatchStatus().equalsIgnoreCase("UPCOMING")) {
         pointsLabel.setVisibility(View.GONE);
         rankLabel.setVisibility(View.GONE);
      } else {
         pointsLabel.setVisibility(View.VISIBLE);
         rankLabel.setVisibility(View.VISIBLE);
      }

      TextView winnerDesItem = view.findViewById(R.id.textDesciprion);
      labelView.setText("Total Winnings");
      winnerDesItem.setVisibility(View.GONE);

      // The list header is hidden regardless of match status.
      listHeader.setVisibility(View.GONE);

      // The total winnings text comes from getWinningAmount() of the selected league.
      amtView.setText("₹ " + selectedLeague.getWinningAmount());

      rankList = view.findViewById(R.id.recylerView);
      LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
      rankList.setLayoutManager(mLayoutManager);
      // The adapter starts on the breakups from the arguments, uses this fragment as its row
      // binder, and is given type 1.
      rankAdapter = new ContestAdapter(breakups, getActivity(), R.layout.view_list_rank_calculation, this, 1);
      rankList.setAdapter(rankAdapter);

      // The fetch runs on every view creation, so a recreated view refreshes its rows.
      loadWinningBreakup(selectedLeague);

      return view;
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Called again each time the tab becomes visible, so switching back to Winnings repeats the
      // request.
      if(isVisibleToUser){
         // Refresh tab data:
         loadWinningBreakup(selectedLeague);
      }
   }
}
