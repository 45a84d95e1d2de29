/*
 * Shows the upcoming matches for one sports type in a list, with a banner carousel above it, and
 * can offer an in-app update. onViewCreated wires the views, the adapter and the loader, then
 * calls loadMatches; the reply arrives in onResponse, which rebuilds the shared contests list,
 * starts a countdown for each row through ContestLoader, fills the banners and may open the update
 * dialog. ContestAdapter calls bindRow to draw each row, and the loader calls showStatus to write
 * countdown text into the same contests list. The update path runs from showUpdateDialog to
 * ApkDownloadTask, which downloads the package, checks its name and signatures against the
 * installed app and hands it to the system installer.
 */
package app.cricket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.AddCashActivity;
import com.lorderio.sky11s.activity.LeagueActivity;
import com.lorderio.sky11s.activity.MainActivity;
import com.lorderio.sky11s.activity.ReferEarnActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.BannerPagerAdapter;
import adapter.ContestAdapter;
import app.model.Banner;
import app.model.CustomerProfile;
import app.model.UserSession;
import util.ApiRequest;
import util.AppUtils;
import app.utils.ContestLoader;
import app.utils.MatchIds;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

/**
 * Acts as the callback target for the adapter, the request, the loader and the banner pager, so
 * all of them read and write this instance's lists rather than copies of them.
 */
public class CricketFragment extends Fragment implements ContestAdapter.RowBinder, ApiRequest.ResponseListener, ContestLoader.ContestLoaderListener, BannerPagerAdapter.BannerBinder {

    final long shortDelay = 1000; // 1 seconds
    final long longDelay = 2000; // 2 seconds
    private RecyclerView matchListView;
    private SwipeRefreshLayout swipeRefereshLayout;
    private ContestAdapter matchAdapter;
    ShimmerFrameLayout shimmerFrameLayout;
    int position = 0;
    String filter = "";
    private ArrayList<CustomerProfile> list = new ArrayList<CustomerProfile>();

    /**
     * Profile handed to LeagueActivity when the match-detail block is tapped; nothing in this
     * class fills it, so it stays a default CustomerProfile.
     */
    CustomerProfile liveMatch = new CustomerProfile();

    /**
     * Holds the last reply's "list" array; its indexes line up with the positions in contests
     * because both are filled in the same loop.
     */
    private JSONArray contestArray;

    /**
     * Created in onViewCreated before the first request, so it exists by the time onResponse calls
     * load on it.
     */
    ContestLoader loader;
    String logTag = "LiveFragment";
    private LinearLayout matchDetailLayout;
    private RecyclerView live_list_rv;
    private LinearLayout live_no_match_layout;
    TextView liveText, matchType;
    TextView view_list_tv_series_name, timeFormat;
    TextView lineup;
    TextView view_list_tv_team1name;
    TextView teamScore1;
    TextView teamScore2;
    TextView view_list_tv_team2name;
    ImageView view_list_img_team1;
    ImageView view_list_img_team2;
    TextView liveInfoText, view_list_tv_start_date_time;

    /**
     * Backing list of matchAdapter. Its order is the reply's order, so row i here is the same i
     * passed to loader.load and later received by showStatus.
     */
    private ArrayList<CustomerProfile> contests = new ArrayList<>();
    /**
     * Set from app_update.app_link in onResponse just before the dialog opens; ApkDownloadTask
     * reads this field, so a download always uses the link from the most recent reply.
     */
    private String appLink = "";
    /**
     * Sent as sports_type in the request and used to build the tag "Sports" + sportsType that
     * filters countdown updates.
     */
    int sportsType;

    /**
     * Leaves sportsType at its default of 0, so requests send sports_type=0 and the countdown tag
     * becomes "Sports0".
     */
    public CricketFragment() {
        AppUtils.log(logTag, "::::UpcomingFragment");
    }

    public CricketFragment(int sportsType) {
        this.sportsType = sportsType;
        AppUtils.log(logTag, "::::Sports Type " + sportsType);
    }

    /**
     * Builds a form-style query string and posts it; the reply comes back through onResponse,
     * which handles only event 1, the value passed here.
     */
    private void loadMatches() {
        String url = "https://fantasy-app.example/webservices/get_match_list_v1.php";
        String qs = "device_type=ANDROID" +
                "&match_type=UPCOMING" +
                "&sports_type=" + sportsType +
                "&user_id=" + UserSession.getInstance().getUserId() +
                "&app_version=1.2";
        new ApiRequest(getActivity(), url, 1, qs,
                false, this).execute();
    }

    /**
     * Called by ContestLoader with a row index and new countdown text. The size check drops an
     * index from an earlier, longer list, and the tag check drops updates meant for another sports
     * type; for example, tag "Sports1" is ignored when sportsType is 2. The adapter is refreshed
     * even when nothing was written.
     */
    @Override
    public void showStatus(int position, String text, String tag) {
        if(contests.size() > position && tag.equalsIgnoreCase("Sports" + sportsType)) {
            contests.get(position).setCountdownText(text);
        }
        matchAdapter.refresh();
    }

    int currentPage;
    private LinearLayout upcomingEmptyLayout;


    /**
     * Runs the self-update: onPreExecute shows a dialog that cannot be cancelled, doInBackground
     * saves appLink as demo.apk and starts the installer, onProgressUpdate writes the percentage,
     * and onPostExecute closes the dialog and reports the result.
     */
    class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog pDialog;
        String logTag = "DownloadNewVersion";

        /**
         * The path must end with a separator, because the file name is appended to it directly.
         * When the check fails, the SecurityException is caught in doInBackground and turned into
         * a false result.
         */
        void installApk(String path) throws PackageManager.NameNotFoundException {
            // Only an update of this app, signed as this app, is handed to the installer.
            PackageManager pm = getActivity().getPackageManager();
            // getPackageArchiveInfo returns null when the file cannot be read as a package, for
            // example after a truncated download, and the null check below rejects that case.
            PackageInfo update = pm.getPackageArchiveInfo(path + "demo.apk", PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element, so the download must
            // carry the same certificates, in the same order, as the running app.
            if (update == null || !installed.packageName.equals(update.packageName) || !Arrays.equals(installed.signatures, update.signatures)) {
                throw new SecurityException("The download is not this app signed by its maker");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(
                        getActivity(),
                        getActivity().getPackageName() + ".com.lorderio.sky11s.provider",
                        new File(path + "demo.apk"));
            } else {
                apkUri = Uri.fromFile(new File(path + "demo.apk"));
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer open the content URI; without this grant it cannot read the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }


        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = true;

            try {
                URL url = new URL(appLink);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(true);
                c.connect();

                // Total size reported by the server; it is the divisor used for every progress
                // percentage below.
                int fileLength = c.getContentLength();
                // The app's own folder, not the shared Download folder that any app may write to.
                String PATH = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
                File file = new File(PATH);
                file.mkdirs();
                File outputFile = new File(file, "demo.apk");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                int total = 0, progress = 0, lastProgress = 0;
                FileOutputStream fos = new FileOutputStream(outputFile);
                // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
                while ((len1 = is.read(buffer)) != -1) {
                    total += len1;
                    // Multiplying as a long keeps total * 100 from overflowing an int for files
                    // larger than about 21 MB. Example: 524288 bytes read out of 2097152 gives
                    // 524288 * 100 / 2097152 = 25.
                    progress = (int) (total * 100L / fileLength);
                    publishProgress(progress);
                    if(progress % 10 == 0 && lastProgress != progress) {
                        lastProgress = progress;
                    }
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
                // Runs only after both streams are closed, so the package on disk is complete when
                // its signature is checked.
                installApk(PATH);
            } catch (Exception exception) {
                AppUtils.log(logTag, "Update Error: " + exception.getMessage());
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A page that has left its screen has no dialog or toast to show.
            if (!isAdded()) return;
            pDialog.dismiss();
            String message = "Error: Try Again";
            if (result) {
                message = "Update Done";
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            String message = "Downloading... " + values[0] + "%";
            if(values[0] > 99) {
                message = "Finishing... ";
            }
            pDialog.setMessage(message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setCancelable(false);
            pDialog.setMessage("Downloading...");
            pDialog.setIndeterminate(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
    }

    /**
     * The dialog opens only when the server's versionCode is above the local value of 3;
     * versionCode 4 shows it, 3 or lower does nothing. The download started from here reads the
     * appLink field, which onResponse set just before this call, not this parameter.
     */
    private void showUpdateDialog(String titleText, int versionCode, String versionDesc, String versionName, final String appLink, int isHardUpdate, final String updatedBy) {
        int localCode = 3;
        if (localCode < versionCode) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with a null parent because AlertDialog supplies its own container; the
            // annotation silences the lint warning about that.
            @SuppressLint("InflateParams") View dialogUpdate = inflater.inflate(R.layout.dialog_update_app, null);
            builder.setView(dialogUpdate);
            TextView title = (TextView) dialogUpdate.findViewById(R.id.title_text);
            title.setText(titleText);
            Spanned content;
            TextView msg = (TextView) dialogUpdate.findViewById(R.id.msg);
            // The Html.fromHtml overload that takes flags exists only from API 24 (N); older
            // systems use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                msg.setText("" + Html.fromHtml(versionDesc, Html.FROM_HTML_MODE_COMPACT));
                msg.setClickable(true);
                msg.setMovementMethod(LinkMovementMethod.getInstance());
                // Appends an anchor with blank text to the description before it is parsed into
                // spans.
                content = Html.fromHtml(versionDesc + "<a href='https://www.update-one.example/'>  </a>", Html.FROM_HTML_MODE_COMPACT);
            } else {
                //noinspection deprecation
                msg.setText("" + Html.fromHtml(versionDesc));
                msg.setClickable(true);
                msg.setMovementMethod(LinkMovementMethod.getInstance());
                content = Html.fromHtml(versionDesc + "<a href='https://update-two.example/'></a>");
            }
            // Replaces the plain string set above with the spanned text, which keeps link spans so
            // LinkMovementMethod can make them tappable.
            msg.setText(content);
            final AlertDialog dialog = builder.create();

            Button update = (Button) dialogUpdate.findViewById(R.id.update);
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // equals is case-sensitive here, unlike the other checks in this class: only
                    // the exact value "NORMAL" opens the store page through the market: scheme,
                    // and any other value downloads the package directly.
                    if (updatedBy.equals("NORMAL")) {
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                    } else {
                        boolean hasStoragePermission;
                        // From Android R, all-files access is checked. When it is missing, the
                        // settings screen opens and no download starts; the user has to tap Update
                        // again after granting access.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            hasStoragePermission = Environment.isExternalStorageManager();
                            if (!hasStoragePermission) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);
                            }
                        } else {
                            hasStoragePermission = AppUtils.hasStoragePermission(getActivity());
                        }
                        if (hasStoragePermission) {
                            new ApkDownloadTask().execute();
                        }
                    }
                }
            });
            Button skip = (Button) dialogUpdate.findViewById(R.id.skip);
            // A value of 1 hides Skip and blocks back-press dismissal. Update never closes the
            // dialog, so it stays open until the app leaves.
            if (isHardUpdate == 1) {
                skip.setVisibility(View.GONE);
                dialog.setCancelable(false);
            }
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onResponse(JSONObject response, int event) {
        // A reply that comes after the page has left its screen has nothing to show.
        if (!isAdded()) return;
        JSONObject contestJson;
        // Runs for every reply, including a null or non-list one, so the spinner and shimmer
        // always stop.
        swipeRefereshLayout.setRefreshing(false);
        shimmerFrameLayout.setVisibility(View.GONE);
        if(event == 1 && response != null) {
            // Both lists are emptied before parsing, so each reply rebuilds the rows from scratch
            // instead of adding to them.
            contests.clear();
            list.clear();
            upcomingEmptyLayout.setVisibility(View.GONE);
            try {
                JSONArray arr = response.getJSONArray("list");
                contestArray = arr;
                // An empty array shows the empty-state layout; the loop below then runs zero times
                // and the adapter shows no rows.
                if (arr.length() < 1) {
                    upcomingEmptyLayout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < contestArray.length(); i++) {
                    contestJson = contestArray.getJSONObject(i);
                    int game_id = contestJson.getInt("match_id");
                    String game_sdate = contestJson.getString("start_dt");
                    String game_edate = contestJson.getString("end_dt");
                    String league_name = contestJson.getString("series");
                    String displayDate = contestJson.getString("display_date");
                    String prize = contestJson.getString("big_contest_prize");
                    String team1_name = contestJson.getString("team1");
                    String team1_shotr_name = contestJson.getString("team1_short_name");
                    String team1_url = contestJson.getString("team1_logo");
                    String team2_name = contestJson.getString("team2");
                    String team2_shortname = contestJson.getString("team2_short_name");
                    String team2_url = contestJson.getString("team2_logo");
                    String created = contestJson.getString("created");
                    String smallContestPrize = contestJson.getString("other_text");
                    String match_type = contestJson.getString("match_type");
                    // Stays null when the reply has no lineup_status; bindRow wraps its check of
                    // this value in a try for that case.
                    String lineups = null;
                    try {
                        lineups = contestJson.getString("lineup_status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The numeric id is turned into a string for the profile; the last constructor
                    // argument is always an empty string here.
                    CustomerProfile contest = new CustomerProfile("" + game_id, team1_name, team1_shotr_name, team2_name, team2_shortname,
                            team1_url, team2_url, league_name, created, game_sdate, game_edate, "");
                    contest.setMatchStatus("UPCOMING");
                    contest.setDisplayDate(displayDate);
                    contest.setBigContestPrize(prize);
                    contest.setLineupStatus(lineups);
                    contest.setViewStatus(contestJson.getString("view_status"));
                    contest.setMatchType(match_type);
                    // One nextColor call per match gives both flags the same colour, and each new
                    // match draws the next value.
                    int flagColour = MatchIds.DEFAULT.nextColor();
                    contest.setRightFlagColour(flagColour);
                    contest.setLeftFlagColour(flagColour);
                    contest.setOtherText(smallContestPrize);

                    contests.add(contest);

                    // Starts a countdown for row i from the match's start time; results come back
                    // through showStatus with the same index and tag.
                    loader.load(i, game_sdate, this, "Sports" + sportsType);
                }
                // Refreshed once after the whole loop rather than per row.
                matchAdapter.refresh();

                // Banner
                banners.clear();
                JSONArray bArr = response.getJSONArray("banners");
                for(int i = 0; i < bArr.length(); i++) {
                    JSONObject json = bArr.getJSONObject(i);
                    int id = json.getInt("id");
                    String name = json.getString("name");
                    String bannerType = json.getString("banner_type");
                    String link = json.getString("banner_url");
                    Banner banner = new Banner(id, name, bannerType, link);
                    banners.add(banner);
                }
                // Builds a new pager adapter over the refilled banners list on every reply.
                setupBanners();

                JSONObject app_update = response.getJSONObject("app_update");
                String titleText = null;
                // title_text is optional: when it is absent, titleText stays null and is passed on
                // as the dialog title.
                try {
                    titleText = app_update.getString("title_text");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int versionCode = app_update.getInt("versionCode");
                String versionDesc = app_update.getString("versionDesc");
                String versionName = app_update.getString("versionName");
                String updatedBy = app_update.getString("updated_by");
                appLink = app_update.getString("app_link");
                int isHardUpdate = app_update.getInt("isHardUpdate");

                showUpdateDialog(titleText, versionCode, versionDesc, versionName, appLink, isHardUpdate, updatedBy);

                JSONObject inAppMessage = response.getJSONObject("inapp_message");
                // Compared without regard to case, so "ACTIVE" and "active" both show the image
                // message.
                if(inAppMessage.getString("status").equalsIgnoreCase("active")) {
                    String imageUrl = inAppMessage.getString("image_url");
                    AppUtils.showInAppMessage(getActivity(), imageUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void bindRow(View view, List list, final int pos, int viewType) {
        final CustomerProfile contest = contests.get(pos);

        TextView infoText = (TextView) view.findViewById(R.id.textLayout);
        LinearLayout right_flagColour = view.findViewById(R.id.right_flagColour);
        LinearLayout left_flagColour = view.findViewById(R.id.left_flagColour);

        TextView view_list_tv_series_name = (TextView) view.findViewById(R.id.view_list_tv_series_name);
        TextView timeFormat = (TextView) view.findViewById(R.id.time_format);
        TextView lineup = (TextView) view.findViewById(R.id.lineupText);

        ImageView view_list_img_team1 = (ImageView) view.findViewById(R.id.view_list_img_team1);
        TextView view_list_tv_team1name = (TextView) view.findViewById(R.id.view_list_tv_team1name);
        TextView view_list_tv_fullteam1name = (TextView) view.findViewById(R.id.view_list_tv_fullteam1name);

        ImageView view_list_img_team2 = (ImageView) view.findViewById(R.id.view_list_img_team2);
        TextView view_list_tv_team2name = (TextView) view.findViewById(R.id.view_list_tv_team2name);
        TextView view_list_tv_fullteam2name = (TextView) view.findViewById(R.id.view_list_tv_fullteam2name);
        TextView timeFormat1 = (TextView) view.findViewById(R.id.time_format);

        TextView view_list_tv_start_date_time = (TextView) view.findViewById(R.id.view_list_tv_start_date_time);
        TextView big_contest_prize = (TextView) view.findViewById(R.id.big_contest_prize);
        big_contest_prize.setText(contest.getBigContestPrize());
        TextView match_type = (TextView) view.findViewById(R.id.match_type);

        timeFormat.setText(contest.getDisplayDate());
        right_flagColour.setBackgroundColor(contest.getRightFlagColour());
        left_flagColour.setBackgroundColor(contest.getLeftFlagColour());
        match_type.setText(contest.getMatchType());

        infoText.setText(contest.getOtherText());
        // otherText comes from getString, which never returns null, so an empty string is the only
        // case that hides this text.
        if(contest.getOtherText().equalsIgnoreCase("")) {
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setVisibility(View.VISIBLE);
        }
        // When lineups is null, equalsIgnoreCase throws a NullPointerException, which is caught
        // here, and the lineup view keeps whatever visibility it had.
        try {
            if (contest.getLineupStatus().equalsIgnoreCase("0")) {
                lineup.setVisibility(View.GONE);
            } else {
                lineup.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // logoUri is a shared field used as scratch for both logos. It is reset to null so a bad
        // URL for this team gives null instead of the previous logo; converting to a URI and back
        // checks that the URL is well formed.
        logoUri = null;
        try {
            logoUri = new URL(contest.getTeam1Logo()).toURI();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Picasso treats a null path as no request and shows the placeholder, so a malformed logo
        // URL ends on the placeholder icon.
        Picasso.with(getActivity())
                .load(logoUri == null ? null : logoUri.toString())
                .placeholder(R.drawable.place_holder_icon)
                .fit()
                .error(R.drawable.place_holder_icon)
                .into(view_list_img_team1);

        logoUri = null;
        try {
            logoUri = new URL(contest.getTeam2Logo()).toURI();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Picasso.with(getActivity())
                .load(logoUri == null ? null : logoUri.toString())
                .placeholder(R.drawable.place_holder_icon)
                .fit()
                .error(R.drawable.place_holder_icon)
                .into(view_list_img_team2);

        view_list_tv_series_name.setText(contest.getSeries());
        view_list_tv_team1name.setText(contest.getTeam1Name());
        view_list_tv_team2name.setText(contest.getTeam2Name());
        view_list_tv_fullteam1name.setText(contest.getTeam1FullName());
        view_list_tv_fullteam2name.setText(contest.getTeam2FullName());
        view_list_tv_start_date_time.setText(contest.getCountdownText());


        final LinearLayout itemClick = (LinearLayout) view.findViewById(R.id.list_item_click);
        if(contest.getViewStatus().equalsIgnoreCase("HIDE")) {
            itemClick.setBackgroundColor(getActivity().getResources().getColor(R.color.light_grey));
            itemClick.setEnabled(false);
        } else {
            // A recycled row may come from a hidden match: back to the layout's look.
            itemClick.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            itemClick.setEnabled(true);
        }
        itemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClick.isEnabled()) {
                    // Reads the countdown when the row is tapped, not when it was bound, so a
                    // match whose loader has since written "Timeout" no longer opens.
                    if(!contests.get(pos).getCountdownText().equalsIgnoreCase("Timeout")) {
                        AppUtils.log(logTag, "::::Sports Type " + sportsType);
                        // The match is handed to LeagueActivity through static fields on
                        // MainActivity, so both must be set before startActivity.
                        MainActivity.currentMatch = contest;
                        Intent in = new Intent(getActivity(), LeagueActivity.class);
                        MainActivity.currentMatchId = contest.getMatchId();
                        in.putExtra("status", "Upcoming");
                        in.putExtra("type", "");
                        startActivity(in);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(getActivity(), "Match Timeout",Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    // Banners

    @Override
    public void bindBannerItem(View dataItemView, List dataList, final int position) {
        ImageView bannerImg = (ImageView) dataItemView.findViewById(R.id.viewpager_image);
        final Banner banner = (Banner) dataList.get(position);
        String imageUrl = "" + banner.getImageUrl();
        // Concatenating with "" turns a null image URL into the text "null" instead of passing
        // null to Glide.
        Glide.with(getActivity()).load(imageUrl).centerCrop().into(bannerImg);

        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banners.get(position);
                if(banner.getBannerType().equalsIgnoreCase("REFERRAL")) {
                    Intent intent = new Intent(getActivity(), ReferEarnActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                if(banner.getBannerType().equalsIgnoreCase("TELEGRAM")) {
                    AppUtils.openUrl(getActivity(), banner.getLink());
                } else if(banner.getBannerType().equalsIgnoreCase("ADD_CASH")) {
                    Intent intent = new Intent(getActivity(), AddCashActivity.class);
                    // The amount is passed as the string "100", and the result returns under
                    // request code 103.
                    intent.putExtra("amount", "100");
                    intent.putExtra("from", "");
                    startActivityForResult(intent, 103);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    /**
     * Shared by onResponse, which refills it, by setupBanners and by the page listener, which uses
     * its size to decide where to wrap.
     */
    ArrayList<Banner> banners = new ArrayList<>();
    private CirclePageIndicator indicator;
    /**
     * Page index seen at the previous idle state; onPageScrollStateChanged compares it with
     * currentPage to spot a swipe that went nowhere.
     */
    int lastPage;
    AutoScrollViewPager bannerPager;
    private URI logoUri;

    /**
     * Must run while the fragment has a view, because it reads the pager from getView(). It builds
     * a fresh adapter on each call, points the indicator at the pager again and restarts
     * auto-scroll cycling to the right.
     */
    private void setupBanners() {
        bannerPager = (AutoScrollViewPager) getView().findViewById(R.id.main_grid_vf_banner);
        PagerAdapter adapter = new BannerPagerAdapter(getActivity(), banners, R.layout.layout_view_pager, this);
        bannerPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        indicator.setViewPager(bannerPager);


        bannerPager.setInterval(6000);
        bannerPager.setDirection(AutoScrollViewPager.Direction.RIGHT);
        bannerPager.setCycle(true);
        bannerPager.setBorderAnimation(true);
        bannerPager.setSlideBorderMode(AutoScrollViewPager.SlideBorderMode.NONE);
        bannerPager.startAutoScroll();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cricket, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        loader = new ContestLoader();
        matchType = (TextView) view.findViewById(R.id.match_type);
        TextView nocontestTxt = (TextView) view.findViewById(R.id.no_contest_text);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        view_list_tv_series_name = (TextView) view.findViewById(R.id.view_list_tv_series_name);
        lineup = (TextView) view.findViewById(R.id.lineupText);
        live_list_rv = (RecyclerView) view.findViewById(R.id.live_match);

        // live Match Details
        liveText = (TextView)  view.findViewById(R.id.liveText);
        teamScore1 = (TextView)  view.findViewById(R.id.teamScore1);
        teamScore2 = (TextView)  view.findViewById(R.id.teamScore2);

        live_no_match_layout = (LinearLayout) view.findViewById(R.id.live_no_match);
        view_list_img_team1 = (ImageView) view.findViewById(R.id.view_list_img_team1);
        view_list_tv_team1name = (TextView) view.findViewById(R.id.view_list_tv_team1name);
        view_list_img_team2 = (ImageView) view.findViewById(R.id.view_list_img_team2);
        view_list_tv_team2name = (TextView) view.findViewById(R.id.view_list_tv_team2name);
        liveInfoText = (TextView) view.findViewById(R.id.textLayout);
        timeFormat = (TextView) view.findViewById(R.id.time_format);
        view_list_tv_start_date_time = (TextView) view.findViewById(R.id.view_list_tv_start_date_time);
        upcomingEmptyLayout = (LinearLayout) view.findViewById(R.id.upcoming_no_match);

        shimmerFrameLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_cricket);
        shimmerFrameLayout.setVisibility(View.VISIBLE);

        Button join_button = (Button) view.findViewById(R.id.join_contest);
        join_button.setVisibility(View.GONE);
        matchDetailLayout = (LinearLayout) view.findViewById(R.id.matchDetail);
        matchListView = (RecyclerView) view.findViewById(R.id.cust_list_query);
        // Wraps the same contests list that onResponse clears and refills, so refresh() alone is
        // enough to redraw the rows.
        matchAdapter = new ContestAdapter(contests, getActivity(), R.layout.view_list_match, this, 0);
        matchListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list's own size does not depend on its content, so RecyclerView can skip
        // re-measuring it when items change.
        matchListView.setHasFixedSize(true);
        matchListView.setAdapter(matchAdapter);

        // live Match Details

        matchDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.log(logTag, "::::Sports Type " + sportsType);
                MainActivity.currentMatch = liveMatch;
                Intent in = new Intent(getActivity(), LeagueActivity.class);
                MainActivity.currentMatchId = liveMatch.getMatchId();
                in.putExtra("status", "Live");
                in.putExtra("type", "");
                getActivity().startActivity(in);
            }
        });

        swipeRefereshLayout = (SwipeRefreshLayout) view.findViewById(R.id.upcoming_swipe_refersh_layout);
        // A pull shows the shimmer and reloads; onResponse ends the refresh indicator whatever the
        // reply holds.
        swipeRefereshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                loadMatches();
            }
        });

        // slider banner
        bannerPager = (AutoScrollViewPager) getView().findViewById(R.id.main_grid_vf_banner);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records the index of the page currently at the left edge while scrolling.
                currentPage = position;
            }

            // wraps around when an idle state is reached at either end of the banners
            @Override
            public void onPageScrollStateChanged(int state) {
                // Example with 3 banners: arriving at page 2 from page 1 gives an idle state with
                // currentPage 2 and lastPage 1, so lastPage becomes 2. A further swipe past the
                // end leaves currentPage at 2, which now equals lastPage, so the pager jumps to
                // page 0. With one banner, size minus one is 0, so the first branch sets page 0
                // again.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if(currentPage == lastPage) {
                        if(currentPage == banners.size() - 1) {
                            bannerPager.setCurrentItem(0);
                        } else if(currentPage == 0){
                            bannerPager.setCurrentItem(banners.size() - 1);
                        }
                    } else {
                        lastPage = currentPage;
                    }
                    Log.d("ScrollState", "currentPosition: " + currentPage);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Rebinds the indicator on every page selection so it follows the pager after an
                // adapter swap.
                indicator.setViewPager(bannerPager);
            }
        });


        // The first load runs only after every view and listener above is in place.
        loadMatches();

    }

}
