/*
 * onBindViewHolder fills each row from the MatchItem at its position: names, date, total winnings
 * after the rupee sign, a block of winner lines and both team logos through Glide. The click
 * listener is set anew on every bind and captures that row's match. A recycled row therefore
 * always opens the match it currently shows, passing the series name as title, the match itself
 * and the current user's id.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.AsliVijetaLeaderBoard;

import java.util.ArrayList;

import app.model.MatchItem;
import app.model.UserSession;
import app.model.WinnerEntry;

/**
 * The daily winners list: one row per match with its teams, series, date, total winnings and top
 * winners. A tap opens the winners of that match's contests (AsliVijetaLeaderBoard).
 */
public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchHolder> {

    /**
     * The holder keeps no view references, so views are found on the item view at each bind.
     */
    static class MatchHolder extends RecyclerView.ViewHolder {
        MatchHolder(View itemView) {
            super(itemView);
        }
    }

    private final Activity activity;
    private final int rowLayout;
    private final ArrayList<MatchItem> matches;

    public MatchAdapter(Activity activity, int rowLayout, ArrayList<MatchItem> matches) {
        this.activity = activity;
        this.rowLayout = rowLayout;
        this.matches = matches;
    }

    @NonNull
    @Override
    public MatchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MatchHolder(LayoutInflater.from(activity).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MatchHolder holder, int position) {
        MatchItem match = matches.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.view_list_tv_series_name)).setText(match.getSeriesName());
        ((TextView) row.findViewById(R.id.view_list_tv_series_date)).setText(match.getSeriesDate());
        ((TextView) row.findViewById(R.id.view_list_tv_team1name)).setText(match.getTeam1Name());
        ((TextView) row.findViewById(R.id.view_list_tv_team2name)).setText(match.getTeam2Name());
        ((TextView) row.findViewById(R.id.total_win_amount)).setText("₹ " + match.getTotalWinAmount());
        StringBuilder winners = new StringBuilder();
        // Adds one line per winner in list order, with a newline before every line but the first.
        // Winners of rank 1 and 2 give "#1 <team>  ₹ <amount>" and then "#2 <team>  ₹ <amount>".
        // An empty winner list leaves the text empty.
        for (WinnerEntry winner : match.getWinners()) {
            winners.append(winners.length() > 0 ? "\n" : "").append("#").append(winner.getRank()).append(" ")
                    .append(winner.getTeamName()).append("  ₹ ").append(winner.getWinningAmount());
        }
        ((TextView) row.findViewById(R.id.winners)).setText(winners);
        loadLogo(match.getTeam1Image(), row.findViewById(R.id.view_list_img_team1));
        loadLogo(match.getTeam2Image(), row.findViewById(R.id.view_list_img_team2));
        // The listener is replaced on every bind, so it always refers to the match bound last.
        row.setOnClickListener(v -> {
            Intent intent = new Intent(activity, AsliVijetaLeaderBoard.class);
            intent.putExtra("title", match.getSeriesName());
            intent.putExtra("value", match);
            intent.putExtra("userID", UserSession.getInstance().getUserId());
            activity.startActivity(intent);
        });
    }

    private void loadLogo(String url, ImageView view) {
        // The same placeholder shows while the logo loads and when it fails to load.
        Glide.with(activity).load(url).placeholder(R.drawable.place_holder_icon).error(R.drawable.place_holder_icon).into(view);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }
}
