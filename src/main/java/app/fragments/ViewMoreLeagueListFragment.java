/*
 * Shows every contest in one group held by the hosting LeagueActivity as a list of cards, with
 * winnings, winners, teams and entry tabs that re-sort it. onViewCreated finds the group named by
 * the "groupName" argument and fills the header from its first contest. It then runs the winnings
 * sort once and attaches a ContestAdapter that calls bindRow for each row. Tab taps sort that same
 * list in place and notify the adapter. Card taps store the chosen contest in the activity's
 * selectedContest before calling openContestFragment or rejoinSelected.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.LeagueActivity;

import adapter.ContestAdapter;

import java.util.Collections;
import java.util.List;

import app.model.NamedSelection;
import app.model.TransactionDetails;
import app.utils.EntryComparator;
import app.utils.TeamsComparator;
import app.utils.WinnersComparator;
import app.utils.WinningsComparator;

/**
 * Lists one group of contests taken from the hosting LeagueActivity, with four header tabs that
 * each re-sort that list in place. The host must be a LeagueActivity, because getActivity() is
 * cast to it here and in every row click.
 */
public class ViewMoreLeagueListFragment extends Fragment implements ContestAdapter.RowBinder {

    private RecyclerView leagueList;
    /**
     * No copy of the group list is made here, so every tab sorts this same list object and the
     * adapter sees the new order.
     */
    List<TransactionDetails> leagues;
    /**
     * Each flag records whether its tab's sort is currently in reversed comparator order, and a
     * tap on that tab flips it. Flags are not reset when another tab is picked, so going back to a
     * tab continues from its last direction. Winnings starts false, so the opening sort is
     * reversed; the others start true, so their first tap sorts in plain order with an up arrow.
     */
    boolean winningsSortReversed = false;
    boolean winnersSortReversed = true;
    boolean entrySortReversed = true;
    boolean teamsSortReversed = true;
    /**
     * Tab labels. The chosen tab is coloured blue and holds the only arrow; the other three are
     * light blue with no drawable.
     */
    TextView winningsTab;
    TextView winnersTab;
    TextView entryTab;
    TextView teamsTab;
    /**
     * Built once in onViewCreated over leagues. The tab handlers only notify it.
     */
    private ContestAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. Finding views and binding happen in onViewCreated, once the
        // view exists.
        return inflater.inflate(R.layout.fragment_view_more_league_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CoordinatorLayout layout = view.findViewById(R.id.activity_contests);
        // Setting a listener makes the root clickable, so taps on empty space are consumed here
        // rather than reaching any view layered beneath it.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        // Requires a "groupName" argument that names a group in contestsByGroup, and that group
        // must have at least one contest. The header below reads leagues.get(0), so an empty group
        // throws IndexOutOfBoundsException.
        leagues = ((LeagueActivity) getActivity())
                .contestsByGroup.get(getArguments().getString("groupName"));

        TextView typeText = view.findViewById(R.id.list_league_type);
        // Type and slug come from the first contest only. They are read before any sort, so they
        // reflect the group's original first entry.
        typeText.setText(leagues.get(0).getLeagueName());

        // Back removes this fragment with its own transaction rather than popping the back stack.
        ImageView imgBackButton = view.findViewById(R.id.imgBackButton);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.remove(ViewMoreLeagueListFragment.this);
                transaction.commit();
            }
        });

        TextView slugText = view.findViewById(R.id.list_league_slug);
        slugText.setText(leagues.get(0).getSlug());

        winnersTab = (TextView) view.findViewById(R.id.winners);
        winningsTab = (TextView) view.findViewById(R.id.winnings);
        teamsTab = (TextView) view.findViewById(R.id.teams);
        entryTab = (TextView) view.findViewById(R.id.entry);
        leagueList = view.findViewById(R.id.cust_list_query);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        leagueList.setLayoutManager(layoutManager);
        // VERTICAL matches the vertical LinearLayoutManager
        // above.
        leagueList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Opens with the same steps as a winnings-tab tap. Winnings is highlighted, the other
        // arrows are cleared, and the list is sorted in reverse WinningsComparator order with a
        // down arrow. The flag ends true, so the first winnings tap switches to ascending.
        winningsTab.setTextColor(getResources().getColor(R.color.blue));
        entryTab.setTextColor(getResources().getColor(R.color.light_blue));
        winnersTab.setTextColor(getResources().getColor(R.color.light_blue));
        teamsTab.setTextColor(getResources().getColor(R.color.light_blue));

        winnersTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        teamsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        entryTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // On a new instance the flag is false, so the else branch runs. If the view is rebuilt on
        // the same instance, the flag keeps its last value and the opening sort follows it.
        if (winningsSortReversed) {
            winningsSortReversed = false;

            winningsTab.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_up, 0);
            // Plain WinningsComparator order with an up arrow. The comparator alone decides which
            // contest comes first.
            Collections.sort(leagues, new WinningsComparator());
        } else {
            winningsSortReversed = true;
            winningsTab.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_down, 0);
            Collections.sort(leagues, Collections.reverseOrder(new WinningsComparator()));
        }
        // The adapter holds the list object that the tab handlers sort in place. No handler
        // replaces that list.
        adapter = new ContestAdapter(leagues, getActivity(), R.layout.view_mega_contests, this, 1);
        // Attached after the first sort, so the sorted order is the first one drawn.
        leagueList.setAdapter(adapter);

        // Every tab handler follows one pattern: colour its own tab blue and the rest light blue,
        // clear the other three arrows, then flip its own flag and sort. Only the tapped tab's
        // flag changes.
        winningsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winningsTab.setTextColor(getResources().getColor(R.color.blue));
                entryTab.setTextColor(getResources().getColor(R.color.light_blue));
                winnersTab.setTextColor(getResources().getColor(R.color.light_blue));
                teamsTab.setTextColor(getResources().getColor(R.color.light_blue));

                winnersTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                teamsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                entryTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (winningsSortReversed) {
                    winningsSortReversed = false;

                    winningsTab.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_up, 0);
                    Collections.sort(leagues, new WinningsComparator());
                } else {
                    winningsSortReversed = true;
                    winningsTab.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_down, 0);
                    Collections.sort(leagues, Collections.reverseOrder(new WinningsComparator()));
                }
                // The sort changes the list in place without telling the adapter, so this call is
                // what redraws the rows in the new order.
                adapter.notifyDataSetChanged();
            }
        });
        winnersTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winningsTab.setTextColor(getResources().getColor(R.color.light_blue));
                entryTab.setTextColor(getResources().getColor(R.color.light_blue));
                winnersTab.setTextColor(getResources().getColor(R.color.blue));
                teamsTab.setTextColor(getResources().getColor(R.color.light_blue));

                winningsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                teamsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                entryTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (winnersSortReversed) {
                    winnersSortReversed = false;

                    winnersTab.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_up, 0);
                    Collections.sort(leagues, new WinnersComparator());
                } else {
                    winnersSortReversed = true;
                    winnersTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    // Collections.reverseOrder wraps the same comparator, and Collections.sort is
                    // stable. Contests that compare equal therefore keep their current relative
                    // order in either direction.
                    Collections.sort(leagues, Collections.reverseOrder(new WinnersComparator()));
                }
                adapter.notifyDataSetChanged();
            }
        });
        teamsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winningsTab.setTextColor(getResources().getColor(R.color.light_blue));
                entryTab.setTextColor(getResources().getColor(R.color.light_blue));
                winnersTab.setTextColor(getResources().getColor(R.color.light_blue));
                teamsTab.setTextColor(getResources().getColor(R.color.blue));

                winnersTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                winningsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                entryTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (teamsSortReversed) {
                    teamsSortReversed = false;

                    teamsTab.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_up, 0);
                    Collections.sort(leagues, new TeamsComparator());
                } else {
                    teamsSortReversed = true;
                    teamsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                    Collections.sort(leagues, Collections.reverseOrder(new TeamsComparator()));
                }
                adapter.notifyDataSetChanged();
            }
        });
        entryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winningsTab.setTextColor(getResources().getColor(R.color.light_blue));
                entryTab.setTextColor(getResources().getColor(R.color.blue));
                winnersTab.setTextColor(getResources().getColor(R.color.light_blue));
                teamsTab.setTextColor(getResources().getColor(R.color.light_blue));

                winnersTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                teamsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                winningsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (entrySortReversed) {
                    entrySortReversed = false;

                    entryTab.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_up, 0);
                    Collections.sort(leagues, new EntryComparator());
                } else {
                    entrySortReversed = true;
                    entryTab.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_arrow_down, 0);
                    Collections.sort(leagues, Collections.reverseOrder(new EntryComparator()));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Type 0 rows are NamedSelection toggles, and any other type is a contest card built from
     * TransactionDetails. position indexes the list passed in, not the leagues field.
     */
    @Override
    public void bindRow(View view, List list, final int position, int type) {
        if (type == 0) {
            final TextView textViewText = view.findViewById(R.id.val);

            // Every type 0 item must be a NamedSelection, or this cast throws ClassCastException.
            final NamedSelection selection = (NamedSelection) list.get(position);
            textViewText.setText(selection.getLabel());
            if (selection.isSelected()) {
                // Green marks a selected item and colorPrimary an unselected one. Both branches
                // set a colour so a recycled view shows this item's state.
                textViewText.setBackgroundColor(getResources().getColor(R.color.green));
            } else {
                textViewText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
            // The listener captures this item's selection and view. A rebind replaces it with a
            // listener for the new item, so a tap always flips the item currently shown.
            textViewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model flag is flipped along with the colour, so a row rebound after
                    // recycling shows the same state.
                    selection.setSelected(!selection.isSelected());

                    if (selection.isSelected()) {
                        textViewText.setBackgroundColor(getResources().getColor(R.color.green));
                    } else {
                        textViewText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
            });
        } else {
            // Any non-zero type must hold TransactionDetails. Each card view below is written from
            // it on every bind.
            final TransactionDetails details = (TransactionDetails) list.get(position);
            final LinearLayout list_row = view.findViewById(R.id.list_league_ll_main);
            final LinearLayout priceDistribution = view.findViewById(R.id.list_league_ll_price_distribution);

            // selectedContest is set before openContestFragment is called, so the activity already
            // holds this contest when that call runs.
            list_row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((LeagueActivity)getActivity()).selectedContest = details;
                    ((LeagueActivity)getActivity()).openContestFragment();
                }
            });

            final TextView autoAdjust = view.findViewById(R.id.autoAdjust);
            final TextView multiJoin = view.findViewById(R.id.multiJoin);
            final TextView bonus = view.findViewById(R.id.bonus);
            final TextView confirmContest = view.findViewById(R.id.confirmContest);
            LinearLayout bottom = view.findViewById(R.id.bottom);
            Button list_league_cash_btn_join = (Button) view.findViewById(R.id.list_league_cash_btn_join);

            // Background is set in both branches because rows are recycled. Setting only the lime
            // case would leave it on reused rows. leagueType matches "MEGA" ignoring case.
            if (details.getLeagueType().equalsIgnoreCase("MEGA")) {
                list_row.setBackgroundColor(getResources().getColor(R.color.lime));
            } else {
                list_row.setBackgroundColor(getResources().getColor(R.color.white));
            }

            TextView list_league_cash_winning_amount = view.findViewById(R.id.list_league_cash_winning_amount);
            // Shown as the text getWinningAmountText returns, with no formatting here.
            list_league_cash_winning_amount.setText(details.getWinningAmountText());

            TextView topPrise = view.findViewById(R.id.topPrize);
            // The top prize gets a "1st ₹ " prefix, so 500 shows as "1st ₹ 500".
            topPrise.setText("1st ₹ " + details.getTopPrize());

            TextView maxteam = view.findViewById(R.id.maxteam);
            // For example, 6 shows as "Max Teams: 6".
            maxteam.setText("Max Teams: " + details.getMaxTeams());

            TextView winner_count = view.findViewById(R.id.winner_count);
            // Appending "" turns the value into text before setText, so a number is not taken as a
            // string resource id.
            winner_count.setText(details.getWinners() + "");

            TextView list_league_cash_winner_count = view.findViewById(R.id.list_league_cash_winner_count);
            // getWinnerCount is already a string, the same value that is parsed as an int below.
            list_league_cash_winner_count.setText(details.getWinnerCount());

            final TextView entryFees = view.findViewById(R.id.list_league_cash_entry_fees);
            entryFees.setText("₹ " + details.getEntryFees());

            TextView list_league_cash_team_joined = view.findViewById(R.id.list_league_cash_team_joined);
            // getSpotsLeft() counts spots left. Below 1 shows "League Full"; 7, for example, shows
            // "Only 7 spots left".
            if (details.getSpotsLeft() < 1) {
                list_league_cash_team_joined.setText("League Full");
                list_league_cash_team_joined.setTypeface(Typeface.DEFAULT_BOLD);
                list_league_cash_team_joined.setTextColor(getResources().getColor(R.color.red));
            } else {
                list_league_cash_team_joined.setText("Only " + (details.getSpotsLeft()) + " spots left");
            }

            // getWinnerCount() (the winner count) must be a numeric string, because a non-numeric or null value
            // throws here and stops the bind. The breakup panel is enabled only when there is more
            // than one winner.
            if (Integer.parseInt(details.getWinnerCount()) > 1) {
                priceDistribution.setEnabled(true);
                priceDistribution.setClickable(true);
            } else {
                priceDistribution.setClickable(false);
                priceDistribution.setEnabled(false);
            }

            // Bonus percent is cash bonus plus referral bonus, cut to int and capped at 100. For example, 60 and
            // 55 give 115, which is shown as 100. A total of 0 or less hides the badge below.
            int bonusAmount = (int) (details.getMaxCashBonusUsed()+details.getMaxReferralBonusUsed());
            if (bonusAmount > 100)
                bonusAmount = 100;

            // leagueType "2" hides the whole badge row, so the badges inside are only styled for other
            // contests.
            if (details.getLeagueType().equalsIgnoreCase("2")) {
                bottom.setVisibility(View.GONE);
            } else {
                bottom.setVisibility(View.VISIBLE);
                // The auto-adjust badge shows only for auto-adjust contests. The same flag hides
                // the confirm badge below when the contest is not confirmed.
                if (details.isAutoAdjust()) {
                    autoAdjust.setVisibility(View.VISIBLE);
                } else {
                    autoAdjust.setVisibility(View.GONE);
                }

                if (details.isMultiJoin()) {
                    // Multi-join contests show "M" on the multi-join background, and all others
                    // show "S" on the confirm background.
                    multiJoin.setBackground(getResources().getDrawable(R.drawable.multi_join_bg));
                    multiJoin.setText("M");
                } else {
                    multiJoin.setBackground(getResources().getDrawable(R.drawable.confirm_contest_bg));
                    multiJoin.setText("S");
                }

                // The confirm badge shows "C" when confirmed is set, is hidden when only autoAdjust is
                // set, and shows "U" otherwise.
                confirmContest.setVisibility(View.VISIBLE);
                if (details.isConfirmed()) {
                    confirmContest.setBackground(getResources().getDrawable(R.drawable.indigo_circle));
                    confirmContest.setText("C");
                } else if (details.isAutoAdjust()) {
                    confirmContest.setVisibility(View.GONE);
                } else {
                    confirmContest.setBackground(getResources().getDrawable(R.drawable.brown_circle));
                    confirmContest.setText("U");
                }
            }

            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without a bonus
            // keep the same layout. "FREE" contests never show it.
            if (details.getLeagueType().equalsIgnoreCase("FREE") || bonusAmount <= 0) {
                bonus.setVisibility(View.INVISIBLE);
            } else {
                bonus.setVisibility(View.VISIBLE);
                // For example, a total of 80 shows as "80 % Bonus".
                bonus.setText(String.valueOf(bonusAmount) + " % Bonus");
            }

            TextView total_teams = view.findViewById(R.id.list_league_cash_total_teams);
            // The total is the contest size plus " Teams", so 100 shows as "100 Teams".
            total_teams.setText(details.getContestSize() + " Teams");

            ProgressBar progressBar = view.findViewById(R.id.horizontal_progress_bar);
            // Max is the total team count and progress is the filled spots. For example, 100 teams
            // with 25 left draws 75 of 100.
            progressBar.setMax(details.getContestSize());
            progressBar.setProgress(details.getContestSize() - details.getSpotsLeft());

            // The join button ends GONE in every branch, and only its text differs. The entry-fee
            // label is the tappable control and is shown except for joined, non-multi-join
            // contests.
            if (details.isJoined()) {
                // A joined multi-join contest keeps the fee label visible so it can be joined
                // again. "Join+" is set on the button even though the button stays hidden.
                if (details.isMultiJoin()) {
                    list_league_cash_btn_join.setText("Join+");
                    list_league_cash_btn_join.setVisibility(View.GONE);
                    entryFees.setVisibility(View.VISIBLE);
                } else {
                    list_league_cash_btn_join.setText("Join");
                    list_league_cash_btn_join.setVisibility(View.GONE);
                    entryFees.setVisibility(View.GONE);
                }
            } else {
                list_league_cash_btn_join.setVisibility(View.GONE);
                entryFees.setVisibility(View.VISIBLE);
                list_league_cash_btn_join.setText("Join");
            }
            // Set on every bind, including when the label is GONE; a hidden label receives no
            // taps.
            entryFees.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((LeagueActivity)getActivity()).selectedContest = details;
                    ((LeagueActivity)getActivity()).rejoinSelected();
                }
            });

            // setOnClickListener makes the panel clickable again, so it is setEnabled(false) above
            // that stops a single-winner panel from opening the breakup.
            priceDistribution.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((LeagueActivity)getActivity()).showWinningBreakup(details);
                }
            });
        }
    }
}
