/*
 * Shows the contest list for the match held in MainActivity.currentMatch, lets the user sort it by
 * winnings, winners, teams or entry fee, and fills each contest row. onViewCreated takes the
 * contest list from the hosting LeagueActivity and starts a ContestLoader, whose result comes back
 * through showStatus. It then sorts the list by winnings, descending, and hands it to a
 * ContestAdapter, which calls bindRow for each row. The four header views share that one list and
 * each keeps its own direction flag. Taps on a row store the contest in LeagueActivity and call
 * its methods to open it, rejoin it or show its winnings breakup, so the fragment only works
 * inside LeagueActivity.
 */
package app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.LeagueActivity;
import com.lorderio.sky11s.activity.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

import adapter.ContestAdapter;
import app.model.NamedSelection;
import app.model.TransactionDetails;
import app.utils.ContestLoader;
import app.utils.EntryComparator;
import app.utils.TeamsComparator;
import app.utils.WinnersComparator;
import app.utils.WinningsComparator;
import com.squareup.picasso.Picasso;

public class LeagueListFragment extends Fragment  implements ContestAdapter.RowBinder, ContestLoader.ContestLoaderListener {


    /**
     * Header text view. onViewCreated sets it to the match's other text, and showStatus later
     * overwrites it with each loader message.
     */
    TextView startDateTimeView;

    private ContestLoader contestLoader;

    /**
     * The message is shown as is. Any message containing "Out" (case-sensitive) also finishes the
     * host activity. If finishing throws, for example because getActivity() returns null once the
     * fragment is detached, the exception is swallowed.
     */
    @Override
    public void showStatus(int code, String message, String tag){
        startDateTimeView.setText(message);
        if (message.contains("Out")){
            try{
                getActivity().finish();
            }catch (Exception e){
                //Ignored Exception
            }
        }

    }

    private RecyclerView contestRecycler;
    private ContestAdapter contestAdapter;
    /**
     * The same list object as LeagueActivity.contests, so every in-place sort here also reorders
     * the activity's list.
     */
    List<TransactionDetails> contests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort_league_list, container, false);
    }

    TextView winnersView;
    TextView winningsView;
    TextView entryView;
    TextView teamsView;

    /**
     * Each flag tells which way the next sort on that header goes. True sorts ascending with the
     * comparator and shows the up arrow. False sorts with the reversed comparator and shows the
     * down arrow. Every sort flips the flag.
     */
    boolean winningsAscending = false;
    boolean winnersAscending = true;
    boolean entryAscending = true;
    boolean teamsAscending = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

            // The cast needs a LeagueActivity host, and the list must be non-null before the first
            // sort further down.
            contests = ((LeagueActivity)getActivity()).contests;

        winnersView = view.findViewById(R.id.winners);
        winningsView = view.findViewById(R.id.winnings);
        teamsView = view.findViewById(R.id.teams);
        entryView = view.findViewById(R.id.entry);
        ImageView imgBackButton = view.findViewById(R.id.imgBackButton);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button removes only this fragment. commit() schedules the removal
                // rather than running it at once.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                transaction.remove(LeagueListFragment.this);
                transaction.commit();
            }
        });

            startDateTimeView = view.findViewById(R.id.view_list_tv_start_date_time);
            // The session's other text is shown here until showStatus replaces it with the loader's
            // message.
            startDateTimeView.setText(MainActivity.currentMatch.getOtherText());

        contestLoader = new ContestLoader();
        // The outcome of this load comes back through showStatus.
        contestLoader.load(0, MainActivity.currentMatch.getStartTime(), this, "sort");

        contestRecycler = view.findViewById(R.id.cust_list_query);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        contestRecycler.setLayoutManager(mLayoutManager);

        // Clears the arrows from the other three headers so that only the winnings header shows
        // one.
        winnersView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        teamsView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        entryView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        // winningsAscending starts false, so this takes the else branch. The list is sorted by
        // winnings descending, the down arrow is shown and the flag becomes true, so the first tap
        // on the winnings header sorts ascending.
        if (winningsAscending){
            winningsAscending = false;
            winningsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
            Collections.sort(contests, new WinningsComparator());
        } else {
            winningsAscending = true;
            winningsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
            Collections.sort(contests, Collections.reverseOrder(new WinningsComparator()));
        }

        // The adapter wraps the same list that the click handlers sort in place, so each handler
        // re-sorts it and then calls notifyDataSetChanged() on the adapter.
        contestAdapter = new ContestAdapter(contests ,getActivity(), R.layout.view_mega_contests,this,1);
        contestRecycler.setAdapter(contestAdapter);

        // The same toggle as the initial sort. Unlike the other three handlers, this one leaves
        // the header text colors as they are.
        winningsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                winnersView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                teamsView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                entryView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                if (winningsAscending){
                    winningsAscending = false;
                    winningsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    Collections.sort(contests, new WinningsComparator());
                } else {
                    winningsAscending = true;
                    winningsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    Collections.sort(contests, Collections.reverseOrder(new WinningsComparator()));
                }
                contestAdapter.notifyDataSetChanged();
            }
        });

        // Turns the winners header text blue and the other three light blue, and clears their
        // arrows. winnersAscending starts true, so the first tap sorts ascending with the up arrow
        // and the second sorts descending.
        winnersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winningsView.setTextColor(getResources().getColor(R.color.light_blue));
                entryView.setTextColor(getResources().getColor(R.color.light_blue));
                winnersView.setTextColor(getResources().getColor(R.color.blue));
                teamsView.setTextColor(getResources().getColor(R.color.light_blue));

                winningsView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                teamsView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                entryView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                if (winnersAscending){
                    winnersAscending = false;
                    winnersView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    // Collections.sort is stable, so contests with equal winner counts keep their
                    // previous relative order. For example, after a winnings sort, ties stay
                    // ordered by winnings.
                    Collections.sort(contests, new WinnersComparator());
                } else {
                    winnersAscending = true;
                    winnersView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    Collections.sort(contests, Collections.reverseOrder(new WinnersComparator()));
                }
                contestAdapter.notifyDataSetChanged();
            }
        });

        // Same pattern for teams: highlight this header, clear the other arrows, toggle the sort,
        // and redraw through the shared list.
        teamsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                winningsView.setTextColor(getResources().getColor(R.color.light_blue));
                entryView.setTextColor(getResources().getColor(R.color.light_blue));
                winnersView.setTextColor(getResources().getColor(R.color.light_blue));
                teamsView.setTextColor(getResources().getColor(R.color.blue));

                winnersView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                winningsView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                entryView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                if (teamsAscending){
                    teamsAscending = false;
                    teamsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    Collections.sort(contests, new TeamsComparator());
                } else {
                    teamsAscending = true;
                    teamsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    Collections.sort(contests, Collections.reverseOrder(new TeamsComparator()));
                }
                contestAdapter.notifyDataSetChanged();
            }
        });

        // Same pattern for the entry fee. entryAscending starts true, so the first tap sorts
        // ascending.
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winningsView.setTextColor(getResources().getColor(R.color.light_blue));
                entryView.setTextColor(getResources().getColor(R.color.blue));
                winnersView.setTextColor(getResources().getColor(R.color.light_blue));
                teamsView.setTextColor(getResources().getColor(R.color.light_blue));

                winnersView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                teamsView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                winningsView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                if (entryAscending){
                    entryAscending = false;
                    entryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
                    Collections.sort(contests, new EntryComparator());
                } else {
                    entryAscending = true;
                    entryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    Collections.sort(contests, Collections.reverseOrder(new EntryComparator()));
                }
                contestAdapter.notifyDataSetChanged();
            }
        });

        CircleImageView team1Logo = view.findViewById(R.id.img_team1);
        CircleImageView team2Logo = view.findViewById(R.id.img_team2);
        // While loading, Picasso shows R.drawable.error, and on a failed load it shows
        // place_holder_icon. fit() scales the image to the view. Both requests share one try, so
        // an exception building the first request also skips the second logo.
        try{
            Picasso.with(getActivity()).load(MainActivity.currentMatch.getTeam1Logo()).placeholder(R.drawable.error).fit()
                    .error(R.drawable.place_holder_icon).into(team1Logo);
            Picasso.with(getActivity()).load(MainActivity.currentMatch.getTeam2Logo()).placeholder(R.drawable.error).fit()
                    .error(R.drawable.place_holder_icon).into(team2Logo);

        }catch (Exception e) {
            e.printStackTrace();
        }

        TextView team1 = view.findViewById(R.id.teams_name);
        TextView team2 = view.findViewById(R.id.teams_name2);

        // A null team name throws on toUpperCase() and is printed. If team 1 fails, team 2's name
        // is not set either.
        try {
            team1.setText(MainActivity.currentMatch.getTeam1Name().toUpperCase());
            team2.setText(MainActivity.currentMatch.getTeam2Name().toUpperCase());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ContestAdapter calls this for each row. The raw list holds NamedSelection items for viewType
     * 0 and TransactionDetails for every other type.
     */
    @Override
    public void bindRow(View view, List list, int position, int viewType) {
        // viewType 0 binds a filter option row
        if (viewType == 0){
            TextView valueView = view.findViewById(R.id.val);
            NamedSelection selection = (NamedSelection)list.get(position);
            valueView.setText(selection.getLabel());
            valueView.setBackgroundColor(selection.isSelected() ? getResources().getColor(R.color.green) :
                    getResources().getColor(R.color.colorPrimary));
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle changes the NamedSelection object itself, so the choice survives
                    // when the row is recycled and bound again.
                    selection.setSelected(!selection.isSelected());
                    valueView.setBackgroundColor(selection.isSelected() ? getResources().getColor(R.color.green) :
                            getResources().getColor(R.color.colorPrimary));
                }
            });
        } else {
            // Final so that the three click listeners below can capture this row's contest.
            final TransactionDetails contest = (TransactionDetails)list.get(position);
            LinearLayout mainLayout = view.findViewById(R.id.list_league_ll_main);
            LinearLayout pricePoolLayout = view.findViewById(R.id.list_league_ll_price_distribution);
            // selectedContest is set before openContestFragment() so that the activity opens the
            // contest that was tapped.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LeagueActivity)getActivity()).selectedContest = contest;
                    ((LeagueActivity)getActivity()).openContestFragment();
                }
            });
            TextView autoAdjustView = view.findViewById(R.id.autoAdjust);
            TextView multiJoinView = view.findViewById(R.id.multiJoin);
            TextView bonusView = view.findViewById(R.id.bonus);
            TextView confirm = view.findViewById(R.id.confirmContest);


            LinearLayout badgeLayout = view.findViewById(R.id.bottom);
            Button joinButton  = view.findViewById(R.id.list_league_cash_btn_join);

            TextView tvWinningAmount = view.findViewById(R.id.list_league_cash_winning_amount);
            tvWinningAmount.setText("\u20B9  " + contest.getWinningAmountText());
            TextView tvWinnerCount = view.findViewById(R.id.list_league_cash_winner_count);
            tvWinnerCount.setText(contest.getWinnerCount());
            TextView topPrize = view.findViewById(R.id.topPrize);
            topPrize.setText("1st " + "\u20B9 " + contest.getTopPrize());

            // This local variable hides the header field of the same name. It refers to the count
            // view inside this row.
            TextView winnersView = view.findViewById(R.id.winner_count);

            TextView tvEntryFees = view.findViewById(R.id.list_league_cash_entry_fees);
            tvEntryFees.setText("\u20B9 " + contest.getEntryFees());

            TextView teamsLeft = view.findViewById(R.id.list_league_cash_team_joined);
            TextView totalTeams = view.findViewById(R.id.list_league_cash_total_teams);
            TextView maxTeams = view.findViewById(R.id.maxteam);

            // getSpotsLeft() is shown as spots left. Any value below 1, including a negative one,
            // shows "League Full" in bold red.
            if (contest.getSpotsLeft() < 1){
                teamsLeft.setText("League Full");
                teamsLeft.setTypeface(Typeface.DEFAULT_BOLD);
                teamsLeft.setTextColor(getResources().getColor(R.color.red));
            } else {
                teamsLeft.setText("Only " + contest.getSpotsLeft() + " spots left");
            }

            maxTeams.setText("Max Teams: " + contest.getMaxTeams());
            totalTeams.setText(contest.getContestSize() + " Teams") ;
            // The "" prefix makes a String, so setText never reads the winner count as a resource
            // id.
            winnersView.setText("" + contest.getWinners());

            // Cash bonus plus referral bonus, truncated to int and capped at 100. For example, 60.7 + 50.0 =
            // 110.7 becomes 110 and then 100, while 12.9 + 0 becomes 12.
            int bonus = (int) (contest.getMaxCashBonusUsed() + contest.getMaxReferralBonusUsed());
            if (bonus>100){
                bonus = 100;
            }
            // A league type of "2" (any case) hides the whole badge strip, so none of the badges below
            // are updated for that row.
            if (contest.getLeagueType().equalsIgnoreCase("2")){
                badgeLayout.setVisibility(View.GONE);
            } else {
                badgeLayout.setVisibility(View.VISIBLE);
                if (contest.isAutoAdjust()){
                    autoAdjustView.setVisibility(View.VISIBLE);
                }else {
                    autoAdjustView.setVisibility(View.GONE);
                }

                if (contest.isMultiJoin() ){
                    multiJoinView.setBackground(getResources().getDrawable(R.drawable.multi_join_bg));
                    multiJoinView.setText("M");
                } else {
                    multiJoinView.setBackground(getResources().getDrawable(R.drawable.confirm_contest_bg));
                    multiJoinView.setText("S");
                }
                confirm.setVisibility(View.VISIBLE);
                if (contest.isConfirmed()){
                    confirm.setBackground(getResources().getDrawable(R.drawable.indigo_circle));
                    confirm.setText("C");
                } else {
                    // A contest that is neither confirmed nor auto-adjust gets the "U" badge. One that is
                    // auto-adjust without confirmed has the badge hidden.
                    if (contest.isAutoAdjust()){
                        confirm.setVisibility(View.GONE);
                    } else {
                        confirm.setBackground(getResources().getDrawable(R.drawable.brown_circle));
                        confirm.setText("U");
                    }
                }
                // INVISIBLE keeps the badge's space in the strip, unlike GONE. A FREE league, or a
                // total bonus of 0 (for example 0 + 0), hides the badge.
                if (contest.getLeagueType().equalsIgnoreCase("FREE") || bonus<=0){
                    bonusView.setVisibility(View.INVISIBLE);
                } else {
                    bonusView.setVisibility(View.VISIBLE);
                    bonusView.setText(bonus + " % " + "Bonus");
                }
            }

            ProgressBar progressBar = view.findViewById(R.id.horizontal_progress_bar);

            // The bar shows joined teams out of the contest size. For example, size 50 with 12
            // spots left gives progress 38 of 50. ProgressBar clamps values above its max, so a
            // negative spots count shows a full bar.
            progressBar.setMax(contest.getContestSize());
            progressBar.setProgress((contest.getContestSize() - contest.getSpotsLeft()));


            // Joined and multi-join shows "Join+". Joined but not multi-join hides the button. Not
            // joined shows "Join".
            if (contest.isJoined() ){
                if (contest.isMultiJoin()){
                    joinButton.setText("Join+");
                    joinButton.setVisibility(View.VISIBLE);
                } else {
                    joinButton.setText("Join");
                    joinButton.setVisibility(View.GONE);
                }
            } else {
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setText("Join");
            }

            // Tapping the entry fee stores the contest first, because rejoinSelected() acts on
            // selectedContest.
            tvEntryFees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LeagueActivity)getActivity()).selectedContest = contest;
                    ((LeagueActivity)getActivity()).rejoinSelected();
                }
            });

            // The winnings breakup receives the contest directly instead of reading
            // selectedContest.
            pricePoolLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LeagueActivity)getActivity()).showWinningBreakup(contest);
                }
            });
        }

    }
}
