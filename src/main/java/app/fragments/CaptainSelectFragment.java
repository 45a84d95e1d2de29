/*
 * Shows the players picked for a fantasy team, grouped by role, and lets the user mark one captain
 * and one vice-captain before the team is sent to the server. onCreate reads the picked players
 * and the credit score from the arguments, sets the role codes for the current sport, and puts the
 * selected players into the shared players list in keeper, bat, all-rounder, bowler, centre order.
 * The ContestAdapter renders that list through bindRow, and the captain buttons change flags on
 * those same entries. saveTeam later reads the flags to build a form body; the server's reply
 * arrives in onResponse, which tells the TeamUpdateListener.
 */
package app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.CreateTeamNewAcitvity;
import com.lorderio.sky11s.activity.LeagueActivity;
import com.lorderio.sky11s.activity.MainActivity;
import com.lorderio.sky11s.activity.MyTeamActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

import adapter.ContestAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.CustomerProfile;
import app.model.FantasyTeamEntry;
import app.model.UserSession;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import util.AppData;
import util.AppUtils;
import util.ApiRequest;
import app.utils.ContestLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance is the adapter's row binder, the save request's listener and the loader's
 * status listener, so all three call back into it.
 */
public class CaptainSelectFragment extends Fragment implements ContestAdapter.RowBinder, ApiRequest.ResponseListener, ContestLoader.ContestLoaderListener
{
    /**
     * onResponse calls this without a null check, so it must be set through setUpdateListener
     * before a save can succeed.
     */
    private TeamUpdateListener updateListener;

    public interface TeamUpdateListener
    {
        /**
         * Receives the team id from the server's reply, and always true, after each successful
         * save.
         */
        void onTeamUpdated(int teamId, boolean isUpdate);
    }

    /** Told when a role tab's selection changes. */
    public interface TabSelectionCallback
    {
        void onPositionToggled(int position, boolean selected);
    }

    String tag = "SelectCaptainFragment";
    /**
     * Filled once in onCreate and handed to the adapter, so adapter positions are indexes into
     * this list and the captain methods below rely on that.
     */
    private ArrayList<FantasyTeamEntry> players = new ArrayList<>();

    private ContestAdapter playerAdapter;
    private RecyclerView recyclerView;
    private Button saveButton;
    /**
     * Read from the arguments and sent unchanged as the credit field.
     */
    private double creditScore;

    /**
     * Ids of the players flagged as captain and vice-captain; saveTeam clears them and recomputes
     * them from the flags on each attempt.
     */
    private String captainId = "", viceCaptainId = "";
    /**
     * A value of 1 marks an edit of an existing team; onResponse then leaves the league team count
     * alone.
     */
    private int isUpdate = 0;
    /**
     * Sent as team_id and replaced by the id in a successful reply.
     */
    private int teamId = 0;

    private boolean teamSaved = false;
    /**
     * Role codes matched case-insensitively against each player's role; onCreate replaces the
     * first four per sport, and the centre code is "C" for every sport.
     */
    private String batType = "BAT";
    private String allRounderType = "AR";
    private String bowlerType = "BOWL";
    private String keeperType = "WK";
    private String centerType = "C";

    TextView teamName2, teamName1, dateMatch;
    public CustomerProfile match;
    /**
     * matchType is sent as innings_type and slabId as slab_id, with "0" sent when slabId is null
     * or empty.
     */
    String matchType, slabId;

    private void saveTeam(View source)
    {
        // Each list gets "id," per player, so two keepers 12 and 15 give "12,15,"; the trailing
        // comma is cut off once the checks pass.
        String playerIds = "", batIds = "", bowlIds = "", arIds = "", wkIds = "", centreIds = "";
        // Reset so that ids left from an earlier attempt cannot pass the checks below.
        captainId = "";
        viceCaptainId = "";
        for (int i = 0; i < players.size(); i++)
        {
            FantasyTeamEntry player1 = players.get(i);
            if (player1.isSelected())
            {
                playerIds += player1.getPlayerId() + ",";
                // A selected player whose role matches none of the codes is still counted in
                // playerIds but goes into no role list.
                if (player1.getPlayerRole().equalsIgnoreCase(keeperType))
                    wkIds += player1.getPlayerId() + ",";
                else if (player1.getPlayerRole().equalsIgnoreCase(batType))
                    batIds += player1.getPlayerId() + ",";
                else if (player1.getPlayerRole().equalsIgnoreCase(allRounderType))
                    arIds += player1.getPlayerId() + ",";
                else if (player1.getPlayerRole().equalsIgnoreCase(bowlerType))
                    bowlIds += player1.getPlayerId() + ",";
                else if (player1.getPlayerRole().equalsIgnoreCase(centerType))
                    centreIds += player1.getPlayerId() + ",";

                // If several entries carried the flag, the last one in list order would win; the
                // captain methods keep at most one flagged.
                if (player1.isCaptain())
                    captainId = player1.getPlayerId();
                if (player1.isViceCaptain())
                    viceCaptainId = player1.getPlayerId();
            }
        }

        boolean canSave = false;
        // An id shorter than two characters is rejected just like an empty one, and only one
        // message is shown per attempt, captain first.
        if (TextUtils.isEmpty(captainId) || captainId.length() < 2)
        {
            AppUtils.showMessage(source, getString(R.string.prompt_cap_error));
        }
        else if (TextUtils.isEmpty(viceCaptainId) || viceCaptainId.length() < 2)
        {
            AppUtils.showMessage(source, getString(R.string.prompt_vice_cap_error));
        }
        else
            canSave = true;

        if (canSave)
        {
            // strip the trailing commas
            playerIds = playerIds.substring(0, playerIds.length() - 1);
            // Each of the four main role lists needs at least one selected player for these cuts;
            // only the centre list is checked for being empty.
            wkIds = wkIds.substring(0, wkIds.length() - 1);
            bowlIds = bowlIds.substring(0, bowlIds.length() - 1);
            arIds = arIds.substring(0, arIds.length() - 1);
            batIds = batIds.substring(0, batIds.length() - 1);
            if (!centreIds.isEmpty())
                centreIds = centreIds.substring(0, centreIds.length() - 1);
            // The name uses one more than MyTeamActivity.teamCount, so a count of 2 gives "Team3".
            int teamNumber = MyTeamActivity.teamCount + 1;

            String matchId = MainActivity.currentMatchId;
            String user_id = UserSession.getInstance().getUserId();
            String player_ids = playerIds;
            String caption_id = captainId;
            String vice_caption_id = viceCaptainId;

            String wk = wkIds;
            String bowl = bowlIds;
            String ar = arIds;
            String bat = batIds;

            String center = centreIds;
            // Uses Java's double text form, so 95.5 gives "95.5".
            String creditPoint = "" + creditScore;
            String teamName = "Team" + teamNumber;
            String contest_type = matchType;
            String slab_id = TextUtils.isEmpty(slabId) ? "0" : slabId;
            // Fields are joined as key=value pairs separated by "&", with the values appended as
            // they are.
            String content = "";
            content += "match_id=" + matchId;
            content += "&user_id=" + user_id;
            content += "&team_name=" + teamName;
            content += "&player_id=" + player_ids;
            content += "&caption_id=" + caption_id;
            content += "&vice_caption_id=" + vice_caption_id;
            content += "&wk=" + wk;
            content += "&bat=" + bat;
            content += "&ar=" + ar;
            content += "&bowl=" + bowl;
            content += "&center=" + center;
            content += "&credit=" + creditPoint;
            content += "&isUpdate=" + isUpdate;
            content += "&team_id=" + teamId;

            content += "&innings_type=" + contest_type;
            content += "&slab_id=" + slab_id;

            AppUtils.log(tag, "::::Content " + content);
            // This fragment is the listener, so the reply arrives in onResponse.
            new ApiRequest(getActivity(), "https://fantasy.example/webservices/create_team.php", 2, content, true, this).execute();
        }
    }

    /**
     * Stores the arguments that onCreate reads back, so the keys here and there must match; men
     * may hold unselected players, which onCreate leaves out.
     */
    public static CaptainSelectFragment newInstance(ArrayList<FantasyTeamEntry> men, double credits, int teamId, int isUpdate, String matchType, String slabId)
    {
        Bundle args = new Bundle();
        CaptainSelectFragment fragment = new CaptainSelectFragment();
        args.putSerializable("describable_key", men);
        args.putDouble("credit_score", credits);
        args.putInt("team_id", teamId);
        args.putInt("isUpdate", isUpdate);
        args.putString("type", matchType);
        args.putString("slabid", slabId);
        fragment.setArguments(args);
        return fragment;
    }

    private void openPlayerDetails(FantasyTeamEntry player)
    {
        PlayerInfoFragment playerDetailFragment = PlayerInfoFragment.newInstance(player);
        // Adds the detail screen over the activity's content view and onto the back stack, so Back
        // removes it and shows this list again.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.add(android.R.id.content, playerDetailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Clears the captain flag on every entry and sets it on index, also clearing that entry's
     * vice-captain flag so one player never holds both roles. Only the old and new rows are
     * refreshed: moving the captain from row 3 to row 5 refreshes rows 3 and 5.
     */
    private void selectCaptain(int index)
    {
        FantasyTeamEntry player = null;
        int oldIndex = -1;
        for (int i = 0; i < players.size(); i++)
        {
            player = players.get(i);
            boolean isCapted = player.isCaptain();
            if (isCapted)
            {
                oldIndex = i;
                player.setCaptain(false);
            }
            if (i == index)
            {
                player.setViceCaptain(false);
                player.setCaptain(true);
            }
        }
        // oldIndex stays -1 when no entry was captain yet, as on the first pick.
        if (oldIndex != -1)
            playerAdapter.notifyItemChanged(oldIndex);
        playerAdapter.notifyItemChanged(index);
    }
    /**
     * Header labels that show the captain's and vice-captain's names; bindRow and the button
     * clicks write them.
     */
    TextView viceCaptain, captain;

    /**
     * Works like selectCaptain with the roles swapped: the new vice-captain loses any captain
     * flag, and only the old and new rows are refreshed.
     */
    private void selectViceCaptain(int index)
    {
        FantasyTeamEntry player = null;
        int oldIndex = -1;
        for (int i = 0; i < players.size(); i++)
        {
            player = players.get(i);
            if (player.isViceCaptain())
            {
                oldIndex = i;
                player.setViceCaptain(false);
            }
            if (i == index)
            {
                player.setCaptain(false);
                player.setViceCaptain(true);
            }
        }
        if (oldIndex != -1)
            playerAdapter.notifyItemChanged(oldIndex);

        playerAdapter.notifyItemChanged(index);
    }

    @Override
    public void showStatus(int position, String message, String loaderTag)
    {
        // Writes the loader's status message into the match date label.
        dateMatch.setText(message);
        if (!message.contains("Out"))
        {

        }
    }

    @Override
    public void onResponse(JSONObject response, int requestId)
    {
        try
        {
            // A missing status or msg key throws JSONException, which is logged, and then no toast
            // is shown.
            String status = response.getString("status");
            String message = response.getString("msg");
            if (status.equalsIgnoreCase("200"))
            {
                // Only a status of "200" counts as saved; the team id then comes from the reply,
                // so later saves from this screen send it as team_id.
                teamId = response.getInt("team_id");
                if (status.equalsIgnoreCase("200"))
                {
                    try
                    {

                        // Only a new team raises the LeagueActivity count; an exception from that
                        // static update is swallowed so the listener is still told.
                        if (isUpdate != 1)
                        {
                            LeagueActivity.teamCount++;
                            LeagueActivity.updateCounts();
                        }

                    }catch (Exception r){}

                    teamSaved = true;

                    updateListener.onTeamUpdated(teamId, true);
                }

            }
            // The server's message is shown for both success and failure.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        catch (JSONException e)
        {
            AppUtils.log(">>>>>>>>", e.toString());
        }
    }

    public void setUpdateListener(TeamUpdateListener updateListener)
    {
        this.updateListener = updateListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance; the keys read here are the ones set there.
        creditScore = Double.valueOf(getArguments().getDouble("credit_score"));
        teamId = Integer.valueOf(getArguments().getInt("team_id"));
        isUpdate = Integer.valueOf(getArguments().getInt("isUpdate"));

        matchType = getArguments().getString("type");
        slabId = getArguments().getString("slabid");

        // The full list handed over; only entries flagged as selected go on into the players list.
        ArrayList<FantasyTeamEntry> player = (ArrayList<FantasyTeamEntry>) getArguments().getSerializable("describable_key");

        ArrayList<FantasyTeamEntry> slotKeepers = new ArrayList<>();
        ArrayList<FantasyTeamEntry> slotBats = new ArrayList<>();
        ArrayList<FantasyTeamEntry> slotAllrounders = new ArrayList<>();
        ArrayList<FantasyTeamEntry> slotBowlers = new ArrayList<>();

        ArrayList<FantasyTeamEntry> slotCenters = new ArrayList<>();

        // Codes for the named sports; any other sport keeps the cricket codes the fields start
        // with.
        if (AppData.selectedSport.equals("Cricket"))
        {
            keeperType = "WK";
            batType = "BAT";
            allRounderType = "AR";
            bowlerType = "BOWL";
        } else if (AppData.selectedSport.equals("Football"))
        {
            keeperType = "GK";
            batType = "DEF";
            allRounderType = "ST";
            bowlerType = "MID";
        } else if (AppData.selectedSport.equals("Basketball"))
        {
            keeperType = "PG";
            batType = "SG";
            allRounderType = "SF";
            bowlerType = "PF";
            centerType = "C";
        }

        // Selected roles BOWL, WK, BAT, BOWL become WK, BAT, BOWL, BOWL, with the WK, the BAT and
        // the first BOWL marked as group heads.
        for (int i = 0; i < player.size(); i++)
        {
            FantasyTeamEntry men = player.get(i);
            if (men.isSelected())
            {
                if (men.getPlayerRole().equalsIgnoreCase(allRounderType))
                {
                    // Only the first player of each role gets setGroupHead(true) and the role code
                    // as its group role. Centre players are all flagged.
                    if (slotAllrounders.size() == 0)
                    {
                        men.setGroupHead(true);
                        men.setGroupRole(allRounderType);
                    }
                    slotAllrounders.add(men);
                } else if (men.getPlayerRole().equalsIgnoreCase(batType))
                {
                    if (slotBats.size() == 0)
                    {
                        men.setGroupHead(true);
                        men.setGroupRole(batType);
                    }
                    slotBats.add(men);
                } else if (men.getPlayerRole().equalsIgnoreCase(bowlerType))
                {
                    if (slotBowlers.size() == 0)
                    {
                        men.setGroupRole(bowlerType);
                        men.setGroupHead(true);
                    }
                    slotBowlers.add(men);
                } else if (men.getPlayerRole().equalsIgnoreCase(keeperType))
                {
                    if (slotKeepers.size() == 0)
                    {
                        men.setGroupRole(keeperType);
                        men.setGroupHead(true);
                    }
                    slotKeepers.add(men);
                } else if (men.getPlayerRole().equalsIgnoreCase(centerType))
                {
                    men.setGroupHead(true);
                    slotCenters.add(men);
                    men.setGroupRole(centerType);
                }
            }
        }
        // This order of appending sets the order of the rows on screen.
        this.players.addAll(slotKeepers);
        this.players.addAll(slotBats);
        this.players.addAll(slotAllrounders);
        this.players.addAll(slotBowlers);
        this.players.addAll(slotCenters);
    }

    ImageView team1Img, team2Img;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are looked up in onViewCreated, once this layout is attached.
        return inflater.inflate(R.layout.fragment_select_captaion, container, false);
    }
    private ContestLoader contestLoader;

    /**
     * Clears the flag that onViewCreated sets on the host; both casts need the host to be a
     * CreateTeamNewAcitvity.
     */
    @Override
    public void onDetach()
    {
        ((CreateTeamNewAcitvity) getActivity()).isCaptainSelectionShown = false;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        ((CreateTeamNewAcitvity) getActivity()).isCaptainSelectionShown = true;
        contestLoader = new ContestLoader();

        team1Img = (ImageView) view.findViewById(R.id.img_team1);
        team2Img = (ImageView) view.findViewById(R.id.img_team2);
        teamName1 = (TextView) view.findViewById(R.id.teams_name);
        teamName2 = (TextView) view.findViewById(R.id.teams_name2);
        dateMatch = (TextView) view.findViewById(R.id.view_list_tv_start_date_time);

        // The header comes from MainActivity.currentMatch, which must be set before this view is
        // created.
        match = MainActivity.currentMatch;
        teamName1.setText(match.getTeam1Name());
        // Reads the second name straight from MainActivity.currentMatch, the same object stored in
        // match.
        teamName2.setText(MainActivity.currentMatch.getTeam2Name());
        try
        {
            // Picasso refuses an empty logo address; the layout's empty image stays then.
            Picasso.with(getActivity()).load(MainActivity.currentMatch.getTeam1Logo()).placeholder(R.drawable.place_holder_icon).fit().error(R.drawable.place_holder_icon).into(team1Img);

            // Failures load the placeholder icon through error(); only an IllegalArgumentException
            // thrown while building the request reaches the empty catch.
            Picasso.with(getActivity()).load(MainActivity.currentMatch.getTeam2Logo()).placeholder(R.drawable.place_holder_icon).fit().error(R.drawable.place_holder_icon).into(team2Img);
        }
        catch (IllegalArgumentException e)
        {
        }

        // The loader's messages reach showStatus, which writes into dateMatch, so dateMatch has to
        // be found before this call.
        contestLoader.load(0, MainActivity.currentMatch.getStartTime(), this,"LeagueActivity");

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_recycle_list);
        viceCaptain = (TextView) view.findViewById(R.id.viceCaptain);
        captain = (TextView) view.findViewById(R.id.captainName);
        // The adapter shares the players list, so flag changes made by the captain methods appear
        // once a row is refreshed.
        playerAdapter = new ContestAdapter(players, getActivity(), R.layout.view_list_team_selection, this, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Allowed because rows are only refreshed in place and the list size never changes after
        // onCreate.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(playerAdapter);

        saveButton = (Button) view.findViewById(R.id.fragement_captain_btn_save_team);
        // Saving is triggered only by this button; the clicked view is passed on so error messages
        // can be shown against it.
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveTeam(v);
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The row index is taken from `position`. It is used both to pick the item and as the index passed
     * to the captain and vice-captain selection.
     */
    @Override
    public void bindRow(View v, List items, int position, int type)
    {
        // Item and index come from the same position, which also indexes players because the
        // adapter was built on that list.
        final FantasyTeamEntry player = (FantasyTeamEntry) items.get(position);

        final CircularImageView picView = (CircularImageView) v.findViewById(R.id.view_list_cimg_picture);
        picView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openPlayerDetails(player);
            }
        });

        try
        {
            // The photo skips both the network cache and the memory cache, so each bind fetches it
            // again; an exception while loading puts the default icon in as a background.
            Picasso.with(getActivity()).load(player.getPhotoUrl()).placeholder(R.drawable.default_user).fit().networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.default_user).into(picView);
        }
        catch (Exception r)
        {
            picView.setBackgroundResource(R.drawable.default_user);
        }

        ((TextView) v.findViewById(R.id.view_list_team_selecion_player_name)).setText(player.getName());

        final TextView countryNameView = (TextView) v.findViewById(R.id.countryName);
        TextView teamName = (TextView) v.findViewById(R.id.view_list_team_selecion_team_name);
        TextView percentByUserCaptain = (TextView) v.findViewById(R.id.percentByUserCaptain);
        TextView percentByUserViceCaptain = (TextView) v.findViewById(R.id.percentByUserViceCaptain);
        TextView points = (TextView) v.findViewById(R.id.view_list_team_points);

        countryNameView.setText(player.getTeamShortName());
        // Percentages are shown as given, followed by " %", so 42.5 shows as "42.5 %".
        percentByUserCaptain.setText(player.getSelectedByCaptain() + " %");
        percentByUserViceCaptain.setText(player.getSelectedByViceCaptain() + " %");
        // The role code is shown in the team-name view.
        teamName.setText(player.getPlayerRole() + "");
        points.setText(player.getPoints() + "");
        ImageView stampCaptain = (ImageView) v.findViewById(R.id.view_list_team_selecion_stamp_captain);
        ImageView stampViceCaptain = (ImageView) v.findViewById(R.id.view_list_team_selecion_stamp_vice_captain);
        final Button btnCaptain = (Button) v.findViewById(R.id.view_list_team_selecion_btn_captain);
        final Button btnViceCaptain = (Button) v.findViewById(R.id.view_list_team_selecion_btn_vice_captain);
        int colorCode = 0;
        // The handlers capture this bind's position and entry; they stay correct because rows are
        // never added, removed or moved.
        btnCaptain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Pressing the current captain's button changes no flags but still writes the name
                // into the header.
                if (!player.isCaptain())
                    selectCaptain(position);
                captain.setText(player.getName());
            }
        });

        btnViceCaptain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!player.isViceCaptain())
                    selectViceCaptain(position);
                viceCaptain.setText(player.getName());
            }
        });

        // A captain row gets the visible stamp, a selected button with white text and its name in
        // the header; other rows get grey text.
        if (player.isCaptain())
        {
            stampCaptain.setVisibility(View.VISIBLE);
            btnCaptain.setSelected(true);
            captain.setText(player.getName());
            colorCode = Color.parseColor("#FFFFFF");
        }
        else
        {
            stampCaptain.setVisibility(View.GONE);
            btnCaptain.setSelected(false);
            colorCode = Color.parseColor("#B2B8C5");
        }

        btnCaptain.setTextColor(colorCode);

        // Same treatment for the vice-captain, with its own stamp, button and header label.
        if (player.isViceCaptain())
        {
            stampViceCaptain.setVisibility(View.VISIBLE);
            btnViceCaptain.setSelected(true);
            viceCaptain.setText(player.getName());
            colorCode = Color.parseColor("#FFFFFF");
        }
        else
        {
            stampViceCaptain.setVisibility(View.GONE);
            btnViceCaptain.setSelected(false);
            colorCode = Color.parseColor("#B2B8C5");
        }
        btnViceCaptain.setTextColor(colorCode);
    }
}
