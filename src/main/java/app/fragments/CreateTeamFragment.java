/*
 * Shows the players of one role in a fantasy team builder and lets the user add or remove them
 * while keeping per-role, per-side, team-size and 100-credit limits. The player pool and the sort
 * settings are static fields of CreateTeamNewAcitvity. The running counts, credit total, tab
 * labels and buttons belong to that hosting activity, so every tap here changes state the activity
 * reads. onCreateView wires the views, sets role codes and limits for AppData.selectedSport, and
 * restores a saved team passed in the activity intent. It then fills the list for the starting
 * role and schedules a re-filter every second on the activity's handler until onDestroyView
 * removes it. bindRow draws each row and holds the add and remove rules, and showCaptainImage
 * redraws the team-size strip after each change.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.CreateTeamNewAcitvity;
import com.lorderio.sky11s.activity.LeagueActivity;
import com.lorderio.sky11s.activity.MainActivity;
import com.lorderio.sky11s.activity.PlayerInfoActivity;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.ContestAdapter;
import app.model.ContestInfo;
import app.model.CustomerProfile;
import app.model.FantasyTeamEntry;
import util.AppData;
import util.AppUtils;
import app.utils.ContestLoader;
import app.utils.CreditComparator;
import app.utils.InfoComparator;
import app.utils.SelectedByComparator;

/**
 * setPollingEnabled, onPreviewClosed and onPositionToggled have empty bodies.
 * ContestAdapter.RowBinder's bindRow carries the row drawing and the selection logic. One instance
 * shows one role list at a time, chosen by initialRole and rebuilt by filterByRole.
 */
public class CreateTeamFragment extends Fragment implements JoinTeamsFragment.TeamsListener, CaptainSelectFragment.TabSelectionCallback, PreviewFragment.PreviewCallback , ContestAdapter.RowBinder {
    /**
     * Log tag passed to AppUtils.log and Log.d in this class.
     */
    String tag = "CreateTeamFragment";
    /**
     * Role code of the list to show. onCreate overwrites it with the param1 argument, and
     * filterByRole is called with it at startup, on reset and on every refresh.
     */
    private String initialRole = "WK"; // default role
    /**
     * Read from the param2 argument. newInstance stores only param1, so for fragments built there
     * Bundle.getString returns null.
     */
    private String extraArg = "";
    /**
     * Set by filterByRole to the role it was last given.
     */
    String selectedRole = "";
    /**
     * Role codes are compared, ignoring case, with FantasyTeamEntry.getPlayerRole() and are used
     * as tab-label prefixes. They hold cricket codes until initRoleLimits and the sport block in
     * onCreateView replace them, for example with GK, DEF, ST and MID for football.
     */
    private String batRole = "BAT";
    private String allRoundRole = "AR";
    private String bowlRole = "BOWL";
    private String keeperRole = "WK";
    private String centerRole = "C";


    /**
     * Per-role limits. Only the max values gate a pick in the row tap handler; the min values
     * appear only in the hint and limit message text. Both are overwritten per sport in
     * initRoleLimits and again near the end of onCreateView.
     */
    private int minKeepers = 1;
    private int maxKeepers = 4;
    private int minAllRounders = 1;
    private int maxAllRounders = 4;
    private int minBatsmen = 3;
    private int maxBatsmen = 6;
    private int minBowlers = 3;
    private int maxBowlers = 6;
    private int minCenters = 1;
    private int maxCenters = 4;
    /**
     * Team size that completes a selection and enables the next button. onCreateView and the reset
     * handler set it to 8 for basketball, 4 for cricket LIVE_FANTASY and 11 otherwise.
     */
    private int maxPlayers = 11;
    /**
     * When true, bindRow hides the card of every player whose getPlaying() is not 1. The live
     * switch sets it.
     */
    private boolean hideNonPlaying = false;


    /**
     * Hint and message text built per sport. The fields without an initializer stay null until
     * initRoleLimits runs.
     */
    String roleRangeKeeper = "", roleRangeAllRound, roleRangeBat, roleRangeCenter = "", roleRangeBowl, maxFromTeamMsg, sizeLimitMsg;
    String roleLimitKeeper = "", roleLimitAllRound, roleLimitBat, roleLimitCenter = "", roleLimitBowl;
    private LabeledSwitch liveSwitch;
    int pendingCount = 0;
    /**
     * Read from MainActivity.currentMatchId each time onCreateView runs.
     */
    String matchId;
    /**
     * Holds the saved team's comma-separated player ids after a restore.
     */
    private String selectedPlayerIds = "";

    /**
     * These views come from the hosting activity's layout, not from this fragment's layout. They
     * are four photo slots for LIVE_FANTASY and eleven team-size indicators for other modes, all
     * set by showCaptainImage and the reset handler.
     */
    ImageView liveImage1, liveImage2, liveImage3, liveImage4;
    private ImageView capImage1, capImage2, capImage3, capImage4, capImage5, capImage6, capImage7, capImage8, capImage9, capImage10, capImage11;
    public boolean isLocked = false;

    private RecyclerView playerList;

    private ContestAdapter playerAdapter;

    private TextView selectedByView;
    private TextView roleHintView;
    private ContestLoader contestLoader;


    private TextView infoView;
    private TextView playerNameView;
    private TextView creditView;
    /**
     * Rows shown by playerAdapter. filterByRole clears and refills this same list instead of
     * assigning a new one, because the adapter was built with this reference and
     * notifyDataSetChanged redraws from it. The entries are the shared objects from
     * CreateTeamNewAcitvity.allPlayers.
     */
    private ArrayList<FantasyTeamEntry> playerItems = new ArrayList<>();
    /**
     * Team passed in the activity intent as myTeam. When it is non-null, the screen edits that
     * team: onCreateView restores its picks, and filterByRole re-applies the side limit on every
     * run.
     */
    private ContestInfo savedTeam = null;
    private ImageButton resetButton;
    public CreateTeamNewAcitvity teamActivity;
    /**
     * A copy of MainActivity.currentMatch, read again in onCreateView.
     */
    private CustomerProfile match = MainActivity.currentMatch;
    private LinearLayout liveLayout, selectTeamLayout;
    /**
     * From the isUpdate intent extra, 0 when the extra is absent.
     */
    private int updateMode = 0;
    private int savedTeamId = 0;
    /**
     * Set to TRUE by a photo tap and back to FALSE by openPlayerInfo, which that same tap calls.
     */
    private Boolean shouldRefresh = Boolean.TRUE;
    private Boolean isLoading = Boolean.FALSE;

    /**
     * Players of the saved team counted per side during the restore. A player counts as primary
     * when the short name matches match.getTeam1Name(), otherwise as secondary. The reset handler
     * zeroes both.
     */
    int selectedPrimaryCount = 0, selectedSecondaryCount = 0;

    /**
     * Callback from an implemented interface. The body is empty, so calls have no effect here.
     */
    @Override
    public void setPollingEnabled(boolean enabled) {

    }

    /**
     * Rebuilds playerItems with the players of one role, sorts them by the header last tapped, and
     * refreshes the list and the reset button. It runs at startup, from the reset handler and once
     * per second from refreshTask, so any order set directly on playerItems lasts only until the
     * next run. With updateHint true, the hint text is replaced for the four role codes that have
     * a branch; the center code leaves the hint as it was.
     */
    public void filterByRole(String role, Boolean updateHint) {
        selectedRole = role;
        // Cleared first so that repeated calls never duplicate rows. The adapter holds this same
        // list.
        playerItems.clear();
        if (updateHint) {
            if (role.equalsIgnoreCase(this.keeperRole)) {
                roleHintView.setText(roleRangeKeeper);
            } else if (role.equalsIgnoreCase(this.batRole)) {
                roleHintView.setText(roleRangeBat);
            } else if (role.equalsIgnoreCase(this.bowlRole)) {
                roleHintView.setText(roleRangeBowl);
            } else if (role.equalsIgnoreCase(this.allRoundRole)) {
                roleHintView.setText(roleRangeAllRound);
            }
        }
        // Players are matched by role code, ignoring case, so a player whose role is bat lands in
        // the BAT list. The entries are the same objects held in allPlayers, so a selection made
        // through a row also shows in allPlayers and in the other role lists.
        for (int i = 0; i < CreateTeamNewAcitvity.allPlayers.size(); i++) {
            FantasyTeamEntry player = CreateTeamNewAcitvity.allPlayers.get(i);
            if (player.getPlayerRole().equalsIgnoreCase(role)) {
                playerItems.add(player);
            }
        }
        // Sets the default header arrows, marks credit as ascending and puts the list in the
        // reverse of CreditComparator's order. creditDescending is reset to FALSE here on every
        // call, including each per-second refresh, so a TRUE set by a credit header tap lasts at
        // most until the next refresh.
        if (playerItems.size() > 0) {
            playerNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
            infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
            creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
            selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
            CreateTeamNewAcitvity.creditDescending = Boolean.FALSE;
            Collections.sort(playerItems, Collections.reverseOrder(new CreditComparator()));
        }

        // When editing a saved team, a primary or secondary count text of exactly "7" re-applies
        // the team limit. That number equals maxFromOneTeam for cricket and football.
        if (savedTeam != null) {
            if (this.teamActivity.team1PlayersView.getText().toString().equalsIgnoreCase("7")) {
                this.teamActivity.pinTeamPlayers(this.teamActivity.team1PlayersView.getText().toString(), Boolean.TRUE);
            } else if (this.teamActivity.team2PlayersView.getText().toString().equalsIgnoreCase("7")) {
                this.teamActivity.pinTeamPlayers(this.teamActivity.team2PlayersView.getText().toString(), Boolean.TRUE);
            }
            this.playerAdapter.notifyDataSetChanged();
        }
        // Applies the order for CreateTeamNewAcitvity.sortKey, which the header taps set to
        // credit, selectedByHeading or info. Any other key keeps the reversed credit order from
        // the first sort in this block.
        if (playerItems.size() > 0) {
            playerNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
            infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
            creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);

            Collections.sort(playerItems, Collections.reverseOrder(new CreditComparator()));

            if (CreateTeamNewAcitvity.sortKey.equalsIgnoreCase("credit")) {
                // For the credit key, the other three headers get the disabled arrow. The credit
                // arrow follows creditDescending: down for TRUE, up for FALSE.
                playerNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                if (CreateTeamNewAcitvity.creditDescending) {
                    Collections.sort(playerItems, new CreditComparator());
                    creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                } else {
                    creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                    Collections.sort(playerItems, Collections.reverseOrder(new CreditComparator()));
                }
                Collections.sort(playerItems, Collections.reverseOrder(new CreditComparator()));
            } else if (CreateTeamNewAcitvity.sortKey.equalsIgnoreCase("selectedByHeading")) {
                playerNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);


                // For selected-by and info, a TRUE flag means reversed order with the up arrow,
                // and FALSE means natural order with the down arrow, as the header taps set them.
                if (CreateTeamNewAcitvity.selectedByDescending) {
                    Collections.sort(playerItems, Collections.reverseOrder(new SelectedByComparator()));
                    selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                } else {
                    Collections.sort(playerItems, new SelectedByComparator());
                    selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                }
            } else if (CreateTeamNewAcitvity.sortKey.equalsIgnoreCase("info")) {
                // Follows the same scheme as the selected-by branch, using InfoComparator and
                // infoDescending.
                playerNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);


                if (CreateTeamNewAcitvity.infoDescending) {
                    Collections.sort(playerItems, Collections.reverseOrder(new InfoComparator()));
                    infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                } else {
                    Collections.sort(playerItems, new InfoComparator());
                    infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                }
            }
        }

        // A single redraw after all the sorting, so the list appears in its final order.
        playerAdapter.notifyDataSetChanged();
        // The reset button is enabled and tinted new_login_with only while the activity's
        // totalCount is above zero; at zero it is greyed and disabled. DrawableCompat.wrap
        // prepares the background for tinting, and the result is set back on the button. getColor
        // can throw Resources.NotFoundException, which is caught and printed, so the list update
        // above still stands.
        try {
            if (this.teamActivity.totalCount > 0) {
                Drawable myIcon = DrawableCompat.wrap(this.resetButton.getBackground());
                DrawableCompat.setTint(myIcon, ResourcesCompat.getColor(getResources(), R.color.new_login_with, null));
                this.resetButton.setEnabled(true);
                this.resetButton.setBackground(myIcon);
            } else {
                Drawable myIcon = DrawableCompat.wrap(this.resetButton.getBackground());
                DrawableCompat.setTint(myIcon, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                this.resetButton.setEnabled(false);
                this.resetButton.setBackground(myIcon);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback from an implemented interface; the empty body ignores the reset flag and the
     * quantity.
     */
    @Override
    public void onPreviewClosed(boolean reset, int quantity) {

    }

    /**
     * Opens a titleless dialog built from show_info_layout, at full width and with a transparent
     * window background. It can be cancelled with back, and the txtClose text dismisses it.
     * Nothing about a player is passed to it.
     */
    public void showInfoDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Changes the soft input mode of the activity's window, not the dialog's window. The
        // change stays in place after the dialog closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The layout size and background are set on the dialog window before setContentView.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);

        // populate content views
        dialog.setContentView(R.layout.show_info_layout);

        TextView close = (TextView) dialog.findViewById(R.id.txtClose);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Callback from an implemented interface; the position and flag are ignored.
     */
    @Override
    public void onPositionToggled(int position, boolean selected) {

    }

    /**
     * Builds the fragment with param1 as the starting role code, which onCreate reads into
     * initialRole. For example, newInstance("BAT") opens on the BAT list.
     */
    public static CreateTeamFragment newInstance(String param1) {
        CreateTeamFragment fragment = new CreateTeamFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds one row of the player list and installs its tap handler. items is the adapter's list
     * and position indexes into it, so every entry must be a FantasyTeamEntry. The handler edits
     * the counts, credit total and labels held by the hosting activity, so every rule for a valid
     * team lives in its branches. The type argument is not read here.
     */
    @Override
    public void bindRow(View view, final List items, int position, int type) {
        final FantasyTeamEntry player = (FantasyTeamEntry) items.get(position);
        final ImageView addDelImage = (ImageView) view.findViewById(R.id.add_del_player);
        final ImageView playerImage = (ImageView) view.findViewById(R.id.view_list_cimg_picture);
        TextView playerName = (TextView) view.findViewById(R.id.view_list_player_name);
        TextView selectedBy = (TextView) view.findViewById(R.id.selectBy);
        TextView lmp = (TextView) view.findViewById(R.id.lmp);
        TextView isPlaying = (TextView) view.findViewById(R.id.is_playing);
        TextView playerTeam = (TextView) view.findViewById(R.id.team_name);
        TextView points = (TextView) view.findViewById(R.id.points);
        TextView infoText = (TextView) view.findViewById(R.id.infoText);

        // Every row's info text opens the same general dialog.
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });
        final TextView credit = (TextView) view.findViewById(R.id.credit);
        final LinearLayout cardLayout = (LinearLayout) view.findViewById(R.id.contentPanel);
        try {
            // The image is loaded from getPhotoUrl(). Load failures show default_user, and an
            // exception thrown while starting the load sets it as the background instead.
            Glide.with(getActivity()).load(player.getPhotoUrl())
                    .error(R.drawable.default_user)
                    .placeholder(R.drawable.default_user)
                    .into(playerImage);

        } catch (Exception ex) {
            playerImage.setBackgroundResource(R.drawable.default_user);
        }
        // A photo tap opens the player's details screen.
        playerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.log(tag, "::::Player Name " + player.getName());
                shouldRefresh = Boolean.TRUE;
                openPlayerInfo(player);
            }
        });

        // The selected-by percentage is taken from getSelectedBy(). For example, 12.5 reads "Sel by
        // 12.5%".
        selectedBy.setText("Sel by " + String.valueOf(player.getSelectedBy()) + "%");

        // lmp is shown unless getLastMatchPlayed() is the string "0".
        if (player.getLastMatchPlayed().equalsIgnoreCase("0")) {
            lmp.setVisibility(View.GONE);
        } else {
            lmp.setVisibility(View.VISIBLE);
        }
        try {
            // A lineup status of exactly "0", ignoring case, hides the live switch and the playing
            // indicator. A null status is treated like any other value, so the switch is shown.
            if (match.getLineupStatus() != null && match.getLineupStatus().equalsIgnoreCase("0")) {
                liveSwitch.setVisibility(View.GONE);
                isPlaying.setVisibility(View.GONE);
            } else {
                liveSwitch.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int playing = player.getPlaying();
        // The indicator's text is emptied, so only its visibility, color and tint carry meaning.
        isPlaying.setText("");

        // A playing value of 1 marks the player as playing, shown in green. A lineup status of "0"
        // leaves the indicator as set above. Anything else shows it tinted red.
        if (playing == 1) {
            isPlaying.setVisibility(View.VISIBLE);
            isPlaying.setTextColor(getResources().getColor(R.color.green));
        } else if (match.getLineupStatus() != null && match.getLineupStatus().equalsIgnoreCase("0")) {

        } else {
            isPlaying.setVisibility(View.VISIBLE);
            isPlaying.setBackgroundTintList(getResources().getColorStateList(R.color.red));
        }

        // When the live switch is on, only players whose getPlaying() is 1 stay visible. The card
        // is hidden with GONE, and the row itself stays in the adapter.
        if (hideNonPlaying && player.getPlaying() != 1) {
            cardLayout.setVisibility(View.GONE);
        } else {
            cardLayout.setVisibility(View.VISIBLE);
        }


        // Concatenating with an empty string turns the credit and the name into text. The team
        // short name goes through Html.fromHtml, so markup in it is rendered and entities are
        // decoded.
        credit.setText("" + player.getCredit());
        playerName.setText("" + player.getName());
        playerTeam.setText(Html.fromHtml(player.getTeamShortName()));
        points.setText(String.valueOf(player.getPoints()));
        // Sets the base look from the active flag: the cancel icon and selected card when active,
        // the plus icon and plain card otherwise. The selectionState checks below can then replace
        // the background and set the alpha.
        if (player.isSelected()) {
            addDelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
            cardLayout.setBackgroundResource(R.drawable.card_background_create_team_selected);
        } else {
            addDelImage.setImageDrawable(getResources().getDrawable(R.drawable.plus));
            cardLayout.setBackgroundResource(R.drawable.card_background_list);
        }

        if (!player.isSelected()) {
            addDelImage.setImageDrawable(getResources().getDrawable(R.drawable.plus));

            cardLayout.setBackgroundResource(R.drawable.card_background_list);

        }

        // selectionState drives the card state. With 0 and the player active, the card shows as selected.
        // With 1 or 2 and the player inactive, a pinned player is dimmed to 40% opacity and any
        // other is shown at full opacity.
        if (player.isSelected() && player.selectionState == 0) {
            cardLayout.setBackgroundResource(R.drawable.card_background_create_team_selected);

        } else if (!player.isSelected() && player.selectionState == 1) {

            if (player.pinned) {
                cardLayout.setBackgroundResource(R.drawable.card_background_list);
                cardLayout.setBackgroundResource(R.drawable.card_background_list);
                cardLayout.setBackgroundResource(R.drawable.card_background_list);
                cardLayout.setAlpha(0.4F);
            } else {
                cardLayout.setAlpha(1F);
                cardLayout.setBackgroundResource(R.drawable.card_background_list);
            }

        } else if (!player.isSelected() && player.selectionState == 2) {

            if (player.pinned) {
                cardLayout.setAlpha(0.4F);
            } else {
                cardLayout.setAlpha(1F);
            }
            cardLayout.setBackgroundResource(R.drawable.card_background_list);

        }
        // Tap handler for the card. An active player is removed. An inactive player is checked in
        // a fixed order: side limit, remaining credit, total size, then the role maximum. A
        // refusal shows a message and returns before this handler changes any count. Tab indexes
        // follow the role order 0 keeper, 1 bat, 2 all-rounder, 3 bowl and 4 center.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Removal path: the player's credit is subtracted from creditScore, its role
                    // count drops by one and that tab label is rewritten. For example, removing
                    // one of two batsmen sets tab 1 to BAT (1). No limit is checked on this path.
                    if (player.isSelected()) {
                        player.setSelected(false);
                        cardLayout.setBackgroundResource(R.drawable.card_background_list);
                        teamActivity.creditScore -= player.getCredit();
                        if (player.getPlayerRole().equalsIgnoreCase(keeperRole)) {
                            teamActivity.keeperCount--;
                            teamActivity.tabLayout.getTabAt(0).setText(keeperRole + " (" + String.valueOf(teamActivity.keeperCount) + ")");
                            playerAdapter.notifyDataSetChanged();
                        } else if (player.getPlayerRole().equalsIgnoreCase(batRole)) {
                            teamActivity.batsmenCount--;
                            teamActivity.tabLayout.getTabAt(1).setText(batRole + " (" + String.valueOf(teamActivity.batsmenCount) + ")");
                            playerAdapter.notifyDataSetChanged();
                        } else if (player.getPlayerRole().equalsIgnoreCase(bowlRole)) {
                            teamActivity.bowlerCount--;
                            teamActivity.tabLayout.getTabAt(3).setText(bowlRole + " (" + String.valueOf(teamActivity.bowlerCount) + ")");
                            playerAdapter.notifyDataSetChanged();
                        } else if (player.getPlayerRole().equalsIgnoreCase(allRoundRole)) {
                            teamActivity.allRounderCount--;
                            teamActivity.tabLayout.getTabAt(2).setText(allRoundRole + " (" + String.valueOf(teamActivity.allRounderCount) + ")");
                            playerAdapter.notifyDataSetChanged();
                        } else if (player.getPlayerRole().equalsIgnoreCase(centerRole)) {
                            teamActivity.centerCount--;
                            teamActivity.tabLayout.getTabAt(4).setText(centerRole + " (" + String.valueOf(teamActivity.centerCount) + ")");
                            playerAdapter.notifyDataSetChanged();
                        }
                        // totalCount drops for every removal, including a player whose role code
                        // matches none of the branches above.
                        teamActivity.totalCount--;

                        // A player counts toward team1Count when getTeamShortName() equals
                        // match.getTeam1Name(), ignoring case. Every other player counts
                        // toward team2Count. The same test is used when selecting and when
                        // restoring a saved team.
                        if (player.getTeamShortName().equalsIgnoreCase(match.getTeam1Name())) {
                            teamActivity.team1Count--;
                        } else {
                            teamActivity.team2Count--;
                        }
                        // The team limit flag is cleared only if exceedsTeamLimit no longer
                        // holds after this player is removed.
                        if (!teamActivity.exceedsTeamLimit(player)) {
                            teamActivity.pinTeamPlayers(player.getTeamShortName(), Boolean.FALSE);
                        }

                    } else {
                        // The side limit is tested first. On refusal, that side's players are
                        // pinned, the list is redrawn and maxFromTeamMsg is shown, for example
                        // "Max 7 players from one team".
                        if (teamActivity.exceedsTeamLimit(player)) {
                            teamActivity.pinTeamPlayers(player.getTeamShortName(), Boolean.TRUE);
                            playerAdapter.notifyDataSetChanged();
                            AppUtils.showMessage(v, maxFromTeamMsg);
                            return;
                        } else {

                            // Credit left after this pick. With 91.5 used and a 9.0 player,
                            // balance is -0.5 and the pick is refused with prompt_cradit_score;
                            // with 91.0 used, balance is exactly 0.0 and the pick is allowed. The
                            // 100.0 budget is written here and in the credit text, not read from a
                            // field.
                            double balance = (100.0 - (teamActivity.creditScore + player.getCredit()));
                            if (balance >= 0.0) {
                                // Size check: a team already at totalPlayersLimit refuses any new
                                // pick and shows sizeLimitMsg.
                                if (teamActivity.totalCount >= teamActivity.totalPlayersLimit) {
                                    AppUtils.showMessage(v, sizeLimitMsg);
                                    return;
                                } else if (player.getPlayerRole().equalsIgnoreCase(keeperRole)) {
                                    // Each role check compares the count with that role's max
                                    // before incrementing. For football, maxKeepers is 1, so the
                                    // first keeper is accepted and a second one shows
                                    // roleLimitKeeper.
                                    if (teamActivity.keeperCount < maxKeepers) {
                                        teamActivity.keeperCount++;
                                        teamActivity.tabLayout.getTabAt(0).setText(keeperRole + " (" + String.valueOf(teamActivity.keeperCount) + ")");

                                    } else {
                                        AppUtils.showMessage(v, roleLimitKeeper);
                                        return;
                                    }
                                } else if (player.getPlayerRole().equalsIgnoreCase(batRole)) {
                                    if (teamActivity.batsmenCount < maxBatsmen) {
                                        teamActivity.batsmenCount++;
                                        teamActivity.tabLayout.getTabAt(1).setText(batRole + " (" + String.valueOf(teamActivity.batsmenCount) + ")");

                                    } else {
                                        AppUtils.showMessage(v, roleLimitBat);
                                        return;
                                    }
                                } else if (player.getPlayerRole().equalsIgnoreCase(bowlRole)) {
                                    if (teamActivity.bowlerCount < maxBowlers) {
                                        teamActivity.bowlerCount++;
                                        teamActivity.tabLayout.getTabAt(3).setText(bowlRole + " (" + String.valueOf(teamActivity.bowlerCount) + ")");

                                    } else {
                                        AppUtils.showMessage(v, roleLimitBowl);
                                        return;
                                    }
                                } else if (player.getPlayerRole().equalsIgnoreCase(allRoundRole)) {
                                    if (teamActivity.allRounderCount < maxAllRounders) {
                                        teamActivity.allRounderCount++;
                                        teamActivity.tabLayout.getTabAt(2).setText(allRoundRole + " (" + String.valueOf(teamActivity.allRounderCount) + ")");

                                    } else {
                                        AppUtils.showMessage(v, roleLimitAllRound);
                                        return;
                                    }
                                } else if (player.getPlayerRole().equalsIgnoreCase(centerRole)) {
                                    if (teamActivity.centerCount < maxCenters) {
                                        teamActivity.centerCount++;
                                        teamActivity.tabLayout.getTabAt(4).setText(centerRole + " (" + String.valueOf(teamActivity.centerCount) + ")");

                                    } else {
                                        AppUtils.showMessage(v, roleLimitCenter);
                                        playerAdapter.notifyDataSetChanged();

                                        return;
                                    }
                                }

                                // Reached after any role branch that passes. A role code matching
                                // none of the five branches also reaches this point and is added
                                // with no role check. The side is chosen by the same team-name
                                // test used for removal.
                                teamActivity.totalCount++;
                                if (player.getTeamShortName().equalsIgnoreCase(match.getTeam1Name())) {
                                    teamActivity.team1Count++;
                                } else {
                                    teamActivity.team2Count++;
                                }
                                player.setSelected(true);
                                cardLayout.setBackgroundResource(R.drawable.card_background_create_team_selected);
                                // creditScore grows by the player's credit after the active flag
                                // is set. The remaining-credit text below is rebuilt from it.
                                teamActivity.creditScore += player.getCredit();
                                AppUtils.log(tag, ":::::Player Count " + teamActivity.totalCount);
                            } else {
                                AppUtils.showMessage(v, getString(R.string.prompt_cradit_score));
                                return;
                            }
                        }
                    }

                // This runs after every accepted add or remove. Refused picks return earlier and
                // skip it. The credit text is 100 minus creditScore, so 87.5 used shows "12.5".
                teamActivity.refreshTeamCounts();
                // Count text in total/maxPlayers form, for example 5/11, or 3/4 in cricket
                // LIVE_FANTASY.
                teamActivity.playersCountView.setText(teamActivity.totalCount + "/" + maxPlayers);
                String creditLeft = String.valueOf(100.0 - teamActivity.creditScore);
                teamActivity.creditScoreView.setText(creditLeft);
                Drawable myIcon;
                // Reaching exactly maxPlayers switches the activity's selection state to full and
                // enables the next button, tinted green. Any other count greys and disables the
                // button. The adapter is redrawn after setSelectionState in both branches.
                if (teamActivity.totalCount == maxPlayers) {
                    teamActivity.setSelectionState(Boolean.TRUE);
                    playerAdapter.notifyDataSetChanged();
                    myIcon = DrawableCompat.wrap(teamActivity.nextButton.getBackground());
                    DrawableCompat.setTint(myIcon, ResourcesCompat.getColor(getResources(), R.color.green, null));
                    teamActivity.nextButton.setEnabled(true);
                } else {
                    teamActivity.setSelectionState(Boolean.FALSE);
                    playerAdapter.notifyDataSetChanged();
                    myIcon = DrawableCompat.wrap(teamActivity.nextButton.getBackground());
                    DrawableCompat.setTint(myIcon, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                    teamActivity.nextButton.setEnabled(false);
                }

                // The tinted drawable from either branch is set back as the next button's
                // background.
                teamActivity.nextButton.setBackground(myIcon);
                // The player's getPhotoUrl() value is used as the image source for the indicator
                // row, and the new selection size picks which slot changes.
                showCaptainImage(player.getPhotoUrl(), teamActivity.totalCount);
            }
        });
        // While the team is empty, every bound row gets the plain inactive look and the shared
        // entry's active flag is cleared, so no player stays marked when totalCount is 0.
        if (teamActivity.totalCount == 0) {
            addDelImage.setImageDrawable(getResources().getDrawable(R.drawable.plus));
            cardLayout.setBackgroundResource(R.drawable.card_background_list);
            player.setSelected(false);
        }
    }

    /**
     * Opens PlayerInfoActivity with the player in the player extra and request code 104, then
     * plays the slide transition. Passing the object through putExtra requires FantasyTeamEntry to
     * be Serializable or Parcelable.
     */
    private void openPlayerInfo(FantasyTeamEntry player) {
        shouldRefresh = Boolean.FALSE;
        Intent intent = new Intent(getActivity(), PlayerInfoActivity.class);
        intent.putExtra("player", player);
        startActivityForResult(intent, 104);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Redraws the team-size strip after a change. In LIVE_FANTASY mode, the photo slot numbered
     * teamSize gets imageUrl through Picasso, and 0 resets all four slots to profile_user. In
     * other modes every indicator is reset to disable_layout and the first teamSize indicators get
     * rhombus_layout; for example, teamSize 3 lights slots 1 to 3 and leaves 4 to 11 disabled.
     */
    private void showCaptainImage(String imageUrl, int teamSize) {

        if (LeagueActivity.inningsType.equalsIgnoreCase("LIVE_FANTASY")) {
            liveLayout.setVisibility(View.VISIBLE);
            selectTeamLayout.setVisibility(View.GONE);

            // Live mode uses only the four photo slots, so indicators 5, 6 and 8 to 11 are hidden.
            capImage5.setVisibility(View.GONE);
            capImage6.setVisibility(View.GONE);
            capImage8.setVisibility(View.GONE);
            capImage9.setVisibility(View.GONE);
            capImage10.setVisibility(View.GONE);
            capImage11.setVisibility(View.GONE);

            if (teamSize == 0) {
                liveImage1.setBackgroundResource(R.drawable.profile_user);
                liveImage2.setBackgroundResource(R.drawable.profile_user);
                liveImage3.setBackgroundResource(R.drawable.profile_user);
                liveImage4.setBackgroundResource(R.drawable.profile_user);


            } else if (teamSize == 1) {
                // If Picasso fails during loading, the slot shows profile_user. If an exception is
                // thrown while the load is being started, profile_user is set as the background
                // instead.
                try {
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .placeholder(R.drawable.profile_user)
                            .fit()
                            .error(R.drawable.profile_user)
                            .into(liveImage1);
                } catch (Exception ex) {
                    liveImage1.setBackgroundResource(R.drawable.profile_user);
                }


            } else if (teamSize == 2) {
                try {
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .placeholder(R.drawable.profile_user)
                            .fit()
                            .error(R.drawable.profile_user)
                            .into(liveImage2);
                } catch (Exception ex) {
                    liveImage2.setBackgroundResource(R.drawable.profile_user);
                }


            } else if (teamSize == 3) {
                try {
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .placeholder(R.drawable.profile_user)
                            .fit()
                            .error(R.drawable.profile_user)
                            .into(liveImage3);
                } catch (Exception ex) {
                    liveImage3.setBackgroundResource(R.drawable.profile_user);
                }
            } else if (teamSize == 4) {
                try {
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .placeholder(R.drawable.profile_user)
                            .fit()
                            .error(R.drawable.profile_user)
                            .into(liveImage4);
                } catch (Exception ex) {
                    liveImage4.setBackgroundResource(R.drawable.profile_user);
                }
            }
        } else {
            liveLayout.setVisibility(View.GONE);
            selectTeamLayout.setVisibility(View.VISIBLE);
            // Non-basketball path: all eleven indicators start disabled, so a smaller teamSize
            // after a removal turns the extra ones off again. A teamSize of 0 or above 11 leaves
            // all eleven disabled.
            if (!LeagueActivity.inningsType.equalsIgnoreCase("Basketball")) {
                capImage1.setImageResource(R.drawable.disable_layout);
                capImage2.setImageResource(R.drawable.disable_layout);
                capImage3.setImageResource(R.drawable.disable_layout);
                capImage4.setImageResource(R.drawable.disable_layout);
                capImage5.setImageResource(R.drawable.disable_layout);
                capImage6.setImageResource(R.drawable.disable_layout);
                capImage7.setImageResource(R.drawable.disable_layout);
                capImage8.setImageResource(R.drawable.disable_layout);
                capImage9.setImageResource(R.drawable.disable_layout);
                capImage10.setImageResource(R.drawable.disable_layout);
                capImage11.setImageResource(R.drawable.disable_layout);
                if (teamSize == 1) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 2) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 3) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 4) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 5) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 6) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 7) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                    capImage7.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 8) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                    capImage7.setImageResource(R.drawable.rhombus_layout);
                    capImage8.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 9) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                    capImage7.setImageResource(R.drawable.rhombus_layout);
                    capImage8.setImageResource(R.drawable.rhombus_layout);
                    capImage9.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 10) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                    capImage7.setImageResource(R.drawable.rhombus_layout);
                    capImage8.setImageResource(R.drawable.rhombus_layout);
                    capImage9.setImageResource(R.drawable.rhombus_layout);
                    capImage10.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 11) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                    capImage7.setImageResource(R.drawable.rhombus_layout);
                    capImage8.setImageResource(R.drawable.rhombus_layout);
                    capImage9.setImageResource(R.drawable.rhombus_layout);
                    capImage10.setImageResource(R.drawable.rhombus_layout);
                    capImage11.setImageResource(R.drawable.rhombus_layout);

                }

            } else {
                // Basketball path with eight indicators. A teamSize outside 1 to 8, including 0,
                // hides indicators 9 to 11 instead of lighting any of them.
                capImage1.setImageResource(R.drawable.disable_layout);
                capImage2.setImageResource(R.drawable.disable_layout);
                capImage3.setImageResource(R.drawable.disable_layout);
                capImage4.setImageResource(R.drawable.disable_layout);
                capImage5.setImageResource(R.drawable.disable_layout);
                capImage6.setImageResource(R.drawable.disable_layout);
                capImage7.setImageResource(R.drawable.disable_layout);
                capImage8.setImageResource(R.drawable.disable_layout);
                if (teamSize == 1) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 2) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 3) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 4) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 5) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 6) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 7) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                    capImage7.setImageResource(R.drawable.rhombus_layout);
                } else if (teamSize == 8) {
                    capImage1.setImageResource(R.drawable.rhombus_layout);
                    capImage2.setImageResource(R.drawable.rhombus_layout);
                    capImage3.setImageResource(R.drawable.rhombus_layout);
                    capImage4.setImageResource(R.drawable.rhombus_layout);
                    capImage5.setImageResource(R.drawable.rhombus_layout);
                    capImage6.setImageResource(R.drawable.rhombus_layout);
                    capImage7.setImageResource(R.drawable.rhombus_layout);
                    capImage8.setImageResource(R.drawable.rhombus_layout);
                } else {
                    capImage9.setVisibility(View.GONE);
                    capImage10.setVisibility(View.GONE);
                    capImage11.setVisibility(View.GONE);
                }
            }

        }
    }

    // Sets role names, pick limits and their messages for the current sport
    private void initRoleLimits() {
        // selectedSport is compared case-sensitively here. A value matching none of the three sports
        // leaves the role codes, limits and range strings from before.
        if (AppData.selectedSport.equals("Cricket")) {
            // Cricket codes and limits, for example 3 to 6 batsmen and 1 to 4 keepers.
            keeperRole = "WK";
            batRole = "BAT";
            allRoundRole = "AR";
            bowlRole = "BOWL";

            minKeepers = 1;
            maxKeepers = 4;
            minAllRounders = 1;
            maxAllRounders = 4;
            minBatsmen = 3;
            maxBatsmen = 6;
            minBowlers = 3;
            maxBowlers = 6;

            // Range hints read like "Pick 1-4 All-Rounders" for cricket.
            roleRangeAllRound = "Pick " + minAllRounders + "-" + maxAllRounders + " All-Rounders";
            roleRangeBat = "Pick " + minBatsmen + "-" + maxBatsmen + " Batsman";
            roleRangeBowl = "Pick " + minBowlers + "-" + maxBowlers + " Bowlers";
            roleRangeKeeper = "Pick " + minKeepers + "-" + maxKeepers + " Wicket Keeper";

            // totalPlayersLimit takes maxPlayers as it stands when this runs: 11, or 4 for LIVE_FANTASY
            // until the limits after the restore set it to 11.
            teamActivity.maxFromOneTeam = 7;
            teamActivity.totalPlayersLimit = maxPlayers;

            roleLimitAllRound = "You can pick only " + minAllRounders + "-" + maxAllRounders + " All-Rounders";
            roleLimitBat = "You can pick only " + minBatsmen + "-" + maxBatsmen + " Batsman";
            roleLimitBowl = "You can pick only " + minBowlers + "-" + maxBowlers + " Bowlers";
            roleLimitKeeper = "You can pick only " + minKeepers + "-" + maxKeepers + " Wicket Keeper";


        } else if (AppData.selectedSport.equals("Football")) {
            // Football maps its positions onto the same role slots: GK to keeper, DEF to bat, ST
            // to all-rounder and MID to bowl. Counters and tab indexes therefore keep the cricket
            // slot names.
            keeperRole = "GK";
            batRole = "DEF";
            allRoundRole = "ST";
            bowlRole = "MID";

            minKeepers = 1;
            maxKeepers = 1;
            minAllRounders = 1;
            maxAllRounders = 3;
            minBatsmen = 3;
            maxBatsmen = 5;
            minBowlers = 3;
            maxBowlers = 5;

            roleRangeAllRound = "Pick " + minAllRounders + "-" + maxAllRounders + " Forward";
            roleRangeBat = "Pick " + minBatsmen + "-" + maxBatsmen + " Defender";
            roleRangeBowl = "Pick " + minBowlers + "-" + maxBowlers + " Mid-Fielder";
            // With exactly one keeper allowed, the keeper hint reads "Pick 1 Goal-Keeper" rather
            // than a range.
            roleRangeKeeper = "Pick " + minKeepers + " Goal-Keeper";

            teamActivity.maxFromOneTeam = 7;
            teamActivity.totalPlayersLimit = maxPlayers;

            roleLimitAllRound = "You Can Pick only " + minAllRounders + "-" + maxAllRounders + " Forward";
            roleLimitBat = "You Can Pick only " + minBatsmen + "-" + maxBatsmen + " Defender";
            roleLimitBowl = "You Can Pick only " + minBowlers + "-" + maxBowlers + " Mid-Fielder";
            roleLimitKeeper = "You Can Pick only " + minKeepers + " Goal-Keeper";

        } else if (AppData.selectedSport.equals("Basketball")) {
            // Basketball adds the fifth role C, counted in centerCount and limited by maxCenters.
            // totalPlayersLimit is 8 and maxFromOneTeam is 5.
            keeperRole = "PG";
            batRole = "SG";
            allRoundRole = "SF";
            bowlRole = "PF";
            centerRole = "C";

            minKeepers = 1;
            maxKeepers = 4;
            minAllRounders = 1;
            maxAllRounders = 4;
            minBatsmen = 1;
            maxBatsmen = 4;
            minBowlers = 1;
            maxBowlers = 4;
            maxCenters = 4;
            minCenters = 1;

            roleRangeAllRound = "Pick " + minAllRounders + "-" + maxAllRounders + " Small Forward";
            roleRangeBat = "Pick " + minBatsmen + "-" + maxBatsmen + " Shooting Guard";
            roleRangeBowl = "Pick " + minBowlers + "-" + maxBowlers + " Point Forward";
            roleRangeKeeper = "Pick " + minKeepers + " Point Guard";
            // The Point Guard and Center hints both use minKeepers, so both read "Pick 1".
            roleRangeCenter = "Pick " + minKeepers + " Center";

            teamActivity.maxFromOneTeam = 5;
            teamActivity.totalPlayersLimit = 8;

            roleLimitAllRound = "You Can Pick only " + minAllRounders + "-" + maxAllRounders + " Small Forward";
            roleLimitBat = "You Can Pick only " + minBatsmen + "-" + maxBatsmen + " Shooting Guard";
            roleLimitBowl = "You Can Pick only " + minBowlers + "-" + maxBowlers + " Point Forward";
            roleLimitKeeper = "You Can Pick only " + minKeepers + "-" + maxKeepers + " Point Guard";
            roleLimitCenter = "You Can Pick only " + minCenters + "-" + maxCenters + " Center";
        }

        // Built after the sport branch so that the message carries that sport's maxFromOneTeam, for
        // example "Max 7 players from one team".
        maxFromTeamMsg = "Max " + teamActivity.maxFromOneTeam + " players from one team";
        // The size message uses totalPlayersLimit, so it ends in 11 or 8.
        sizeLimitMsg = "Player cannot less and more than " + teamActivity.totalPlayersLimit;

        // The hint starts on the keeper range. filterByRole later replaces it for the starting
        // role.
        roleHintView.setText(roleRangeKeeper);
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, initialRole stays WK and extraArg stays empty.
        if (getArguments() != null) {
            initialRole = getArguments().getString("param1");
            extraArg = getArguments().getString("param2");

        }
    }

    /**
     * Refresh job that reposts itself. It is kept in a field so that onDestroyView can remove it
     * from the handler.
     */
    Runnable refreshTask;
    /**
     * Delay between refreshes in milliseconds.
     */
    int refreshIntervalMs = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_cricket, container, false);
        this.contestLoader = new ContestLoader();
        // The match id and the match are read again from MainActivity each time the view is built.
        matchId = MainActivity.currentMatchId;
        match = MainActivity.currentMatch;
        // The sort direction flags are static on CreateTeamNewAcitvity, so this reset applies to
        // every list that reads them: selected-by starts TRUE and the rest start FALSE.
        CreateTeamNewAcitvity.creditDescending = Boolean.FALSE;
        CreateTeamNewAcitvity.nameSortDescending = Boolean.FALSE;
        CreateTeamNewAcitvity.infoDescending = Boolean.FALSE;
        CreateTeamNewAcitvity.selectedByDescending = Boolean.TRUE;
        // The host must be a CreateTeamNewAcitvity, or the cast throws ClassCastException. The
        // rest of the class reads and writes the counts held there.
        this.teamActivity = ((CreateTeamNewAcitvity) getActivity());
        liveSwitch = (LabeledSwitch) view.findViewById(R.id.switch1);

        // The live switch starts on, hiding non-playing players, except for a match whose lineup
        // status is "0", which hides the switch entirely.
        try {
            if (match.getLineupStatus() != null && match.getLineupStatus().equalsIgnoreCase("0")) {
                liveSwitch.setVisibility(View.GONE);
            } else {
                liveSwitch.setVisibility(View.VISIBLE);
                liveSwitch.setOn(true);
                liveSwitch.setColorOn(getResources().getColor(R.color.green));
                hideNonPlaying = true;
                playerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toggle only flips hideNonPlaying and refreshes. bindRow applies the flag to
        // each row.
        liveSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {

                if (isOn) {
                    liveSwitch.setColorOn(getResources().getColor(R.color.green));
                    hideNonPlaying = true;
                } else {
                    liveSwitch.setColorOn(getResources().getColor(R.color.red));
                    hideNonPlaying = false;
                }
                playerAdapter.notifyDataSetChanged();
            }
        });

        // These two layouts belong to the activity, so they are found with
        // getActivity().findViewById.
        liveLayout = (LinearLayout) getActivity().findViewById(R.id.liveLayout);
        selectTeamLayout = (LinearLayout) getActivity().findViewById(R.id.selectTeamLayout);

        selectedByView = (TextView) view.findViewById(R.id.selectedByHeading);
        roleHintView = (TextView) view.findViewById(R.id.fragement_create_team_tv_player_role);
        infoView = (TextView) view.findViewById(R.id.info);
        playerNameView = (TextView) view.findViewById(R.id.player_name);
        creditView = (TextView) view.findViewById(R.id.credit);

        // The RecyclerView uses a LinearLayoutManager, and setHasFixedSize tells it that adapter
        // changes do not change its own size.
        playerList = (RecyclerView) view.findViewById(R.id.cust_list_query);
        playerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        playerList.setHasFixedSize(true);
        // This fragment is the RowBinder, so each row is drawn by bindRow. The adapter keeps
        // playerItems, which filterByRole refills.
        playerAdapter = new ContestAdapter(playerItems, getActivity(), R.layout.view_create_team_list, this, 1);
        playerAdapter.notifyDataSetChanged();
        if (this.teamActivity.playersCountView.getText().equals("11")) {
            this.teamActivity.setSelectionState(Boolean.TRUE);
        }
        playerList.setAdapter(playerAdapter);
        // Reset button from the activity layout. A tap clears every selection: role, side and
        // total counts, the count texts, the active and pinned flags of every player in
        // allPlayers, creditScore and the indicator strip. It then re-filters the starting role
        // and re-derives maxPlayers.
        resetButton = (ImageButton) getActivity().findViewById(R.id.reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamActivity.keeperCount = 0;
                teamActivity.batsmenCount = 0;
                teamActivity.bowlerCount = 0;
                teamActivity.allRounderCount = 0;
                teamActivity.centerCount = 0;
                teamActivity.playersCountView.setText("0");
                // The credit text returns to 100.0, matching the creditScore of 0.0 set below.
                teamActivity.creditScoreView.setText("100.0");
                teamActivity.team1PlayersView.setText("0");
                teamActivity.team2PlayersView.setText("0");
                selectedPrimaryCount = 0;
                selectedSecondaryCount = 0;
                teamActivity.team1Count = teamActivity.team2Count = 0;
                // Covers every player, not just this list, because selections span all roles.
                for (int i = 0; i < teamActivity.allPlayers.size(); i++) {
                    teamActivity.allPlayers.get(i).setSelected(false);
                    teamActivity.allPlayers.get(i).pinned = Boolean.FALSE;
                    playerAdapter.notifyDataSetChanged();
                    playerAdapter.setItems(playerItems);
                }

                // After this, the four role tabs read like "WK (0)". The center tab label is not
                // rewritten here.
                teamActivity.tabLayout.getTabAt(0).setText(keeperRole + " (" + String.valueOf(teamActivity.keeperCount) + ")");
                teamActivity.tabLayout.getTabAt(1).setText(batRole + " (" + String.valueOf(teamActivity.batsmenCount) + ")");
                teamActivity.tabLayout.getTabAt(3).setText(bowlRole + " (" + String.valueOf(teamActivity.bowlerCount) + ")");
                teamActivity.tabLayout.getTabAt(2).setText(allRoundRole + " (" + String.valueOf(teamActivity.allRounderCount) + ")");
                teamActivity.creditScore = 0.0;
                filterByRole(initialRole, Boolean.TRUE);
                capImage1.setImageResource(R.drawable.disable_layout);
                capImage2.setImageResource(R.drawable.disable_layout);
                capImage3.setImageResource(R.drawable.disable_layout);
                capImage4.setImageResource(R.drawable.disable_layout);
                capImage5.setImageResource(R.drawable.disable_layout);
                capImage6.setImageResource(R.drawable.disable_layout);
                capImage7.setImageResource(R.drawable.disable_layout);
                capImage8.setImageResource(R.drawable.disable_layout);
                capImage9.setImageResource(R.drawable.disable_layout);
                capImage10.setImageResource(R.drawable.disable_layout);
                teamActivity.totalCount = 0;
                // A maxPlayers of 0 would count an empty team as complete. Otherwise the next
                // button is greyed and disabled and the selection state is set to not full.
                if (maxPlayers == 0) {
                    Drawable myIcon = DrawableCompat.wrap(teamActivity.nextButton.getBackground());
                    DrawableCompat.setTint(myIcon, ResourcesCompat.getColor(getResources(), R.color.green, null));
                    teamActivity.nextButton.setEnabled(true);
                    teamActivity.nextButton.setBackground(myIcon);
                    teamActivity.setSelectionState(Boolean.TRUE);
                } else {
                    Drawable myIcon = DrawableCompat.wrap(teamActivity.nextButton.getBackground());
                    DrawableCompat.setTint(myIcon, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                    teamActivity.nextButton.setEnabled(false);
                    teamActivity.nextButton.setBackground(myIcon);
                    teamActivity.setSelectionState(Boolean.FALSE);
                }

                playerAdapter.notifyDataSetChanged();

                // maxPlayers is re-derived from the sport after a reset, giving 8 for basketball,
                // 4 for cricket LIVE_FANTASY and 11 otherwise.
                if (AppData.selectedSport.equalsIgnoreCase("Basketball")) {
                    maxPlayers = 8;
                } else {
                    maxPlayers = AppData.selectedSport.equals("Cricket") && LeagueActivity.inningsType.equalsIgnoreCase("LIVE_FANTASY") ? 4 : 11;
                }

                capImage9.setImageResource(R.drawable.disable_layout);
                capImage10.setImageResource(R.drawable.disable_layout);
                capImage11.setImageResource(R.drawable.disable_layout);

                playerAdapter.notifyDataSetChanged();
            }
        });

        // live Image
        liveImage1 = (ImageView) getActivity().findViewById(R.id.image1);
        liveImage2 = (ImageView) getActivity().findViewById(R.id.image2);
        liveImage3 = (ImageView) getActivity().findViewById(R.id.image3);
        liveImage4 = (ImageView) getActivity().findViewById(R.id.image4);

        // team size indicators
        capImage1 = (ImageView) getActivity().findViewById(R.id.cap1Dis);
        capImage2 = (ImageView) getActivity().findViewById(R.id.cap2Dis);
        capImage3 = (ImageView) getActivity().findViewById(R.id.cap3Dis);
        capImage4 = (ImageView) getActivity().findViewById(R.id.cap4Dis);
        capImage5 = (ImageView) getActivity().findViewById(R.id.cap5Dis);
        capImage6 = (ImageView) getActivity().findViewById(R.id.cap6Dis);
        capImage7 = (ImageView) getActivity().findViewById(R.id.cap7Dis);
        capImage8 = (ImageView) getActivity().findViewById(R.id.cap8Dis);
        capImage9 = (ImageView) getActivity().findViewById(R.id.cap9Dis);
        capImage10 = (ImageView) getActivity().findViewById(R.id.cap10Dis);
        capImage11 = (ImageView) getActivity().findViewById(R.id.cap11Dis);

        // A count text equal to maxPlayers at this point marks the selection as full before the
        // list is shown.
        if (this.teamActivity.playersCountView.getText().equals(String.valueOf(maxPlayers))) {
            this.teamActivity.setSelectionState(Boolean.TRUE);
        }
        playerList.setAdapter(playerAdapter);
        // Basketball uses eight indicators, so 9 to 11 are hidden; other sports reset them to
        // disabled.
        if (AppData.selectedSport.equalsIgnoreCase("Basketball")) {
            maxPlayers = 8;
            capImage9.setVisibility(View.GONE);
            capImage10.setVisibility(View.GONE);
            capImage11.setVisibility(View.GONE);
        } else {
            maxPlayers = AppData.selectedSport.equals("Cricket") && LeagueActivity.inningsType.equalsIgnoreCase("LIVE_FANTASY") ? 4 : 11;
            capImage9.setImageResource(R.drawable.disable_layout);
            capImage10.setImageResource(R.drawable.disable_layout);
            capImage11.setImageResource(R.drawable.disable_layout);
        }

        // LIVE_FANTASY shows the photo slots and hides the indicator strip; other modes show the
        // strip.
        if (LeagueActivity.inningsType.equalsIgnoreCase("LIVE_FANTASY")) {
            liveLayout.setVisibility(View.VISIBLE);
            selectTeamLayout.setVisibility(View.GONE);
        } else {
            liveLayout.setVisibility(View.GONE);
            selectTeamLayout.setVisibility(View.VISIBLE);
            capImage9.setImageResource(R.drawable.disable_layout);
            capImage10.setImageResource(R.drawable.disable_layout);
            capImage11.setImageResource(R.drawable.disable_layout);
        }

        // Draws the strip for the activity's current totalCount.
        showCaptainImage("", this.teamActivity.totalCount);
        // Header tap toggles the selected-by order. TRUE becomes FALSE with the natural
        // SelectedByComparator order, and FALSE becomes TRUE with the reversed order. The flag and
        // sortKey are the static fields that filterByRole reads, so the per-second refresh keeps
        // this order.
        selectedByView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(tag, ":::::Select Percentage ");
                    CreateTeamNewAcitvity.sortKey = "selectedByHeading";
                    playerNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                    infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                    creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                    if (teamActivity.selectedByDescending) {
                        teamActivity.selectedByDescending = Boolean.FALSE;
                        Collections.sort(playerItems, new SelectedByComparator());
                        selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                    } else {
                        teamActivity.selectedByDescending = Boolean.TRUE;
                        Collections.sort(playerItems, Collections.reverseOrder(new SelectedByComparator()));
                        selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                    }
                    playerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Info header tap: the same toggle using InfoComparator and infoDescending, with sortKey
        // set to info.
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, ":::::Select info ");
                teamActivity.sortKey = "info";
                playerNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                if (teamActivity.infoDescending) {
                    teamActivity.infoDescending = Boolean.FALSE;
                    Collections.sort(playerItems, new InfoComparator());
                    infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                } else {
                    teamActivity.infoDescending = Boolean.TRUE;
                    Collections.sort(playerItems, Collections.reverseOrder(new InfoComparator()));
                    infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                }
                playerAdapter.notifyDataSetChanged();
            }
        });
        // Credit header tap toggles creditDescending and sorts by credit. filterByRole sets
        // creditDescending back to FALSE and re-sorts on its next run, at most a second later.
        creditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, ":::::Select credit ");
                teamActivity.sortKey = "credit";
                playerNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                selectedByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_disable_24, 0);
                if (teamActivity.creditDescending) {
                    teamActivity.creditDescending = Boolean.FALSE;
                    Collections.sort(playerItems, new CreditComparator());
                    creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_more_24, 0);
                } else {
                    teamActivity.creditDescending = Boolean.TRUE;
                    creditView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_expand_less_24, 0);
                    Collections.sort(playerItems, Collections.reverseOrder(new CreditComparator()));
                }
                playerAdapter.notifyDataSetChanged();
            }
        });
        // initRoleLimits runs first, so the role codes and limits exist before the restore. Any
        // exception in this block is caught and dropped; a failure partway keeps the earlier
        // restore steps and skips the rest.
        try {
            initRoleLimits();
            savedTeam = (ContestInfo) getActivity().getIntent().getSerializableExtra("myTeam");
            updateMode = getActivity().getIntent().getIntExtra("isUpdate", 0);

            if (savedTeam != null) {
                // Role counts are restored from the list sizes on the saved team. Keepers come
                // from getWkIdList(), all-rounders from getArIdList(), bowlers from
                // getBowlIdList() and batsmen from getBatIdList().
                teamActivity.keeperCount = savedTeam.getWkIdList().size();
                teamActivity.allRounderCount = savedTeam.getArIdList().size();
                teamActivity.bowlerCount = savedTeam.getBowlIdList().size();
                teamActivity.batsmenCount = savedTeam.getBatIdList().size();
                // A restored team is counted as complete. totalCount is set to maxPlayers, as
                // chosen earlier in onCreateView, instead of counting the ids, so the first branch
                // below is the one taken.
                teamActivity.totalCount = maxPlayers;
                teamActivity.playersCountView.setText(teamActivity.totalCount + "/" + maxPlayers);
                if (teamActivity.totalCount == maxPlayers) {
                    Drawable myIcon = DrawableCompat.wrap(teamActivity.nextButton.getBackground());
                    DrawableCompat.setTint(myIcon, ResourcesCompat.getColor(getResources(), R.color.green, null));
                    teamActivity.nextButton.setEnabled(true);
                    teamActivity.nextButton.setBackground(myIcon);
                    teamActivity.setSelectionState(Boolean.TRUE);
                } else {
                    Drawable myIcon = DrawableCompat.wrap(teamActivity.nextButton.getBackground());
                    DrawableCompat.setTint(myIcon, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                    teamActivity.nextButton.setEnabled(false);
                    teamActivity.nextButton.setBackground(myIcon);
                    teamActivity.setSelectionState(Boolean.FALSE);
                }
                playerAdapter.notifyDataSetChanged();
                // getCredit() holds the credits the saved team used. For example, 96.0 leaves
                // "4.0" shown.
                teamActivity.creditScore = savedTeam.getCredit();
                String creditLeft = String.valueOf(100.0 - savedTeam.getCredit());
                teamActivity.creditScoreView.setText("" + creditLeft);
                // The saved id list and the team id are kept in fields.
                selectedPlayerIds = savedTeam.getPlayerIds();
                savedTeamId = savedTeam.getTeamId();
                // getPlayerIds() is a comma-separated list of player keys, each compared to
                // getPlayerId() ignoring case. For example, "12,7,30" reactivates the three
                // matching players. Within a matched player, a getName() equal to
                // getCaptain() marks the captain, and one equal to getViceCaptain() marks a
                // vice captain.
                String[] playerIds = savedTeam.getPlayerIds().split(",");
                // Each id is matched against every player, so the work grows with ids times
                // players. An id with no match is skipped.
                for (int i = 0; i < playerIds.length; i++) {
                    String id = playerIds[i];
                    for (int j = 0; j < teamActivity.allPlayers.size(); j++) {
                        FantasyTeamEntry player = teamActivity.allPlayers.get(j);

                        if (id.equalsIgnoreCase(player.getPlayerId())) {
                            player.setSelected(true);
                            if (savedTeam.getCaptain().equalsIgnoreCase(player.getName())) {
                                player.setCaptain(true);
                            } else if (savedTeam.getViceCaptain().equalsIgnoreCase(player.getName())) {
                                player.setViceCaptain(true);
                            }
                        }
                    }
                }

                // The team counts are rebuilt from the players now active, using the same
                // team-name test as the tap handler.
                for (int pos = 0; pos < teamActivity.allPlayers.size(); pos++) {
                    FantasyTeamEntry player = teamActivity.allPlayers.get(pos);

                    if (player.isSelected()) {
                        if (player.getTeamShortName().equalsIgnoreCase(match.getTeam1Name())) {
                            selectedPrimaryCount++;
                        } else {
                            selectedSecondaryCount++;
                        }
                    }
                }
                // The side counts are written to the activity's views as plain numbers, for
                // example 6 and 5.
                teamActivity.team1PlayersView.setText("" + selectedPrimaryCount);
                teamActivity.team2PlayersView.setText("" + selectedSecondaryCount);

                // The activity's side counts are set from the tally, so the next tap starts from
                // the restored state.
                teamActivity.team1Count = selectedPrimaryCount;
                teamActivity.team2Count = selectedSecondaryCount;
                // A side above 7 is passed to pinTeamPlayers with FALSE. A side whose count text
                // is exactly 7 is passed with TRUE, first side first; for example, counts of 7 and
                // 4 use the first side's text.
                if (teamActivity.team1Count > 7) {
                    teamActivity.pinTeamPlayers(teamActivity.team1PlayersView.getText().toString(), Boolean.FALSE);
                } else if (teamActivity.team2Count > 7) {
                    teamActivity.pinTeamPlayers(teamActivity.team2PlayersView.getText().toString(), Boolean.FALSE);
                }

                if (teamActivity.team1PlayersView.getText().toString().equalsIgnoreCase("7")) {
                    teamActivity.pinTeamPlayers(teamActivity.team1PlayersView.getText().toString(), Boolean.TRUE);
                } else if (teamActivity.team2PlayersView.getText().toString().equalsIgnoreCase("7")) {
                    teamActivity.pinTeamPlayers(teamActivity.team2PlayersView.getText().toString(), Boolean.TRUE);
                }

                playerAdapter.notifyDataSetChanged();
                // The four role tab labels are rebuilt from the restored counts.
                teamActivity.tabLayout.getTabAt(0).setText(keeperRole + " (" + String.valueOf(teamActivity.keeperCount) + ")");

                teamActivity.tabLayout.getTabAt(1).setText(batRole + " (" + String.valueOf(teamActivity.batsmenCount) + ")");
                teamActivity.tabLayout.getTabAt(3).setText(bowlRole + " (" + String.valueOf(teamActivity.bowlerCount) + ")");
                teamActivity.tabLayout.getTabAt(2).setText(allRoundRole + " (" + String.valueOf(teamActivity.allRounderCount) + ")");
                playerAdapter.notifyDataSetChanged();
                // Draws the strip for the full restored team.
                showCaptainImage("", teamActivity.totalCount);
            } else {
                // No saved team: every player starts inactive, the selection state is not full,
                // and refreshTeamCounts updates the activity's counts.
                for (int k = 0; k < teamActivity.allPlayers.size(); k++) {
                    teamActivity.allPlayers.get(k).setSelected(Boolean.FALSE);
                }
                teamActivity.setSelectionState(Boolean.FALSE);
                playerAdapter.notifyDataSetChanged();
                teamActivity.refreshTeamCounts();
            }
        } catch (Exception e) {

        }
        // Second sport setup, run after the restore. It overrides what initRoleLimits set and adds
        // the cricket LIVE_FANTASY variant. It sits outside the try block, so it runs even when
        // the restore fails.
        if (AppData.selectedSport.equals("Cricket")) {
            keeperRole = "WK";
            batRole = "BAT";
            allRoundRole = "AR";
            bowlRole = "BOWL";

            minKeepers = 1;
            maxKeepers = 4;
            minAllRounders = 1;
            maxAllRounders = 4;
            minBatsmen = 3;
            maxBatsmen = 6;
            minBowlers = 3;
            maxBowlers = 6;
            if (!LeagueActivity.inningsType.equalsIgnoreCase("LIVE_FANTASY")) {
                maxPlayers = 11;
                minKeepers = 1;
                maxKeepers = 4;
                minAllRounders = 1;
                maxAllRounders = 4;
                minBatsmen = 3;
                maxBatsmen = 6;
                minBowlers = 3;
                maxBowlers = 6;

            } else {
                // Cricket LIVE_FANTASY picks 4 players, one for each of the four roles. The role
                // maximums of 1 cap the selection at 4, while totalPlayersLimit stays 11.
                maxPlayers = 4;
                minKeepers = 1;
                maxKeepers = 1;
                minAllRounders = 1;
                maxAllRounders = 1;
                minBatsmen = 1;
                maxBatsmen = 1;
                minBowlers = 1;
                maxBowlers = 1;
            }

            // In live mode the hints read like "Pick 1-1 Batsman".
            roleRangeAllRound = "Pick " + minAllRounders + "-" + maxAllRounders + " All-Rounders";
            roleRangeBat = "Pick " + minBatsmen + "-" + maxBatsmen + " Batsman";
            roleRangeBowl = "Pick " + minBowlers + "-" + maxBowlers + " Bowlers";
            roleRangeKeeper = "Pick " + minKeepers + "-" + maxKeepers + " Wicket Keeper";

            teamActivity.maxFromOneTeam = 7;
            // totalPlayersLimit is 11 for both cricket modes, whereas maxPlayers is 4 in live mode.
            teamActivity.totalPlayersLimit = 11;

            roleLimitAllRound = "You can pick only " + minAllRounders + "-" + maxAllRounders + " All-Rounders";
            roleLimitBat = "You can pick only " + minBatsmen + "-" + maxBatsmen + " Batsman";
            roleLimitBowl = "You can pick only " + minBowlers + "-" + maxBowlers + " Bowlers";
            roleLimitKeeper = "You can pick only " + minKeepers + "-" + maxKeepers + " Wicket Keeper";


        } else if (AppData.selectedSport.equals("Football")) {
            // Football again, now with totalPlayersLimit fixed at 11.
            keeperRole = "GK";
            batRole = "DEF";
            allRoundRole = "ST";
            bowlRole = "MID";

            minKeepers = 1;
            maxKeepers = 1;
            minAllRounders = 1;
            maxAllRounders = 3;
            minBatsmen = 3;
            maxBatsmen = 5;
            minBowlers = 3;
            maxBowlers = 5;

            roleRangeAllRound = "Pick " + minAllRounders + "-" + maxAllRounders + " Forward";
            roleRangeBat = "Pick " + minBatsmen + "-" + maxBatsmen + " Defender";
            roleRangeBowl = "Pick " + minBowlers + "-" + maxBowlers + " Mid-Fielder";
            roleRangeKeeper = "Pick " + minKeepers + " Goal-Keeper";

            teamActivity.maxFromOneTeam = 7;
            teamActivity.totalPlayersLimit = 11;

            roleLimitAllRound = "You Can Pick only " + minAllRounders + "-" + maxAllRounders + " Forward";
            roleLimitBat = "You Can Pick only " + minBatsmen + "-" + maxBatsmen + " Defender";
            roleLimitBowl = "You Can Pick only " + minBowlers + "-" + maxBowlers + " Mid-Fielder";
            roleLimitKeeper = "You Can Pick only " + minKeepers + " Goal-Keeper";

        } else if (AppData.selectedSport.equals("Basketball")) {
            // Basketball again, with the same codes and limits as in initRoleLimits.
            keeperRole = "PG";
            batRole = "SG";
            allRoundRole = "SF";
            bowlRole = "PF";
            centerRole = "C";

            minKeepers = 1;
            maxKeepers = 4;
            minAllRounders = 1;
            maxAllRounders = 4;
            minBatsmen = 1;
            maxBatsmen = 4;
            minBowlers = 1;
            maxBowlers = 4;
            maxCenters = 4;
            minCenters = 1;

            roleRangeAllRound = "Pick " + minAllRounders + "-" + maxAllRounders + " Small Forward";
            roleRangeBat = "Pick " + minBatsmen + "-" + maxBatsmen + " Shooting Guard";
            roleRangeBowl = "Pick " + minBowlers + "-" + maxBowlers + " Point Forward";
            roleRangeKeeper = "Pick " + minKeepers + " Point Guard";
            roleRangeCenter = "Pick " + minKeepers + " Center";

            teamActivity.maxFromOneTeam = 5;
            teamActivity.totalPlayersLimit = 8;

            roleLimitAllRound = "You Can Pick only " + minAllRounders + "-" + maxAllRounders + " Small Forward";
            roleLimitBat = "You Can Pick only " + minBatsmen + "-" + maxBatsmen + " Shooting Guard";
            roleLimitBowl = "You Can Pick only " + minBowlers + "-" + maxBowlers + " Point Forward";
            roleLimitKeeper = "You Can Pick only " + minKeepers + "-" + maxKeepers + " Point Guard";
            roleLimitCenter = "You Can Pick only " + minCenters + "-" + maxCenters + " Center";
        }

        // The messages are rebuilt from the limits just set, for example "Max 5 players from one
        // team" for basketball.
        maxFromTeamMsg = "Max " + teamActivity.maxFromOneTeam + " players from one team";
        sizeLimitMsg = "Player cannot less and more than " + teamActivity.totalPlayersLimit;
        roleHintView.setText(roleRangeKeeper);
        // First fill of the list for the starting role. The hint set just above is replaced for
        // the four role codes that filterByRole handles.
        filterByRole(initialRole, Boolean.TRUE);

        playerAdapter.notifyDataSetChanged();
        // re-filters the list every refreshIntervalMs
        teamActivity.handler.postDelayed(refreshTask = new Runnable() {
            @Override
            public void run() {
                // The next run is posted before the work, so a caught exception in filtering does
                // not stop the loop. It keeps running until onDestroyView removes it, and each run
                // rebuilds and re-sorts playerItems.
                teamActivity.handler.postDelayed(refreshTask, refreshIntervalMs);
                try {
                        filterByRole(initialRole, Boolean.TRUE);
                        playerAdapter.notifyDataSetChanged();
                        AppUtils.log("handler:::","");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, refreshIntervalMs);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending refresh so filterByRole is not called after the view is gone.
        // refreshTask holds the one Runnable that keeps reposting itself.
        teamActivity.handler.removeCallbacks(refreshTask);
    }

}
