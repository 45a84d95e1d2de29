/*
 * Shows one match's scoreboard. onCreate binds the header views, builds two tabs (live and
 * scorecard fragments) for the match_id from the launching intent, then posts that id to the
 * scoreboard endpoint. The reply arrives in onResponse under flag 1, the int given to the request,
 * and fills in both teams' names, full scores, logos and the result note. The tab fragments
 * receive the match id directly and do not depend on this header data.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.google.android.material.tabs.TabLayout;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;

import util.ApiRequest;

import app.cricket.LiveScoreFragment;
import app.cricket.LiveScoreboardFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreboardActivity extends AppCompatActivity implements ApiRequest.ResponseListener {

    /**
     * Reused for both logos and reset to null before each parse, so a bad second URL cannot reload
     * the first logo.
     */
    private URI logoUri;

    private TextView firstTeamName, secondTeamName, resultText, firstScoreText, secondScoreText;
    private ImageView firstTeamLogo, secondTeamLogo;
    private String matchId;

    /**
     * Posts the match id unencoded with flag 1, which onResponse checks.
     */
    private void fetchScoreboard(String matchId) {
        String postData = "match_id=" + matchId;
        ApiRequest apiRequest = new ApiRequest(this, "https://cricketapp.example/webservices/get_match_scoreboard.php",
                1, postData, true, this);
        apiRequest.execute();

    }

    private ViewPager viewPager;

    /**
     * The order of addFragment calls fixes the tab order: Live first, Scorecard second.
     */
    private void setupViewPager(ViewPager viewPager) {
        ScoreboardPagerAdapter adapter = new ScoreboardPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LiveScoreFragment(getIntent().getStringExtra("match_id")), "Live");
        adapter.addFragment(new LiveScoreboardFragment(getIntent().getStringExtra("match_id")), "Scorecard");
        viewPager.setAdapter(adapter);
    }

    TabLayout tabLayout;


    @Override
    public void onResponse(JSONObject jsonObject, int flag) {
        if (jsonObject == null) {
            return;
        }
        try {
            if (flag == 1) {
                // Values read and discarded here still make their keys required: if one is absent,
                // the JSONException skips everything below.
                jsonObject.getString("status_str");
                String matchResult = jsonObject.getString("status_note");

                JSONObject jsonObjectTeamA = jsonObject.getJSONObject("teama");
                JSONObject jsonObjectTeamB = jsonObject.getJSONObject("teamb");

                String team1Score = jsonObjectTeamA.getString("scores_full");
                String team2Score = jsonObjectTeamB.getString("scores_full");

                jsonObjectTeamA.getString("short_name");
                jsonObjectTeamB.getString("short_name");

                String team1FullName = jsonObjectTeamA.getString("name");
                String team2FullName = jsonObjectTeamB.getString("name");

                String logo1Url = jsonObjectTeamA.getString("logo_url");
                String logo2Url = jsonObjectTeamB.getString("logo_url");

                resultText.setText("" + matchResult);
                resultText.setVisibility(View.VISIBLE);

                logoUri = null;
                // The URL-to-URI round trip rejects malformed logo addresses; logoUri then stays
                // null, Picasso is skipped and the view keeps its current image.
                try {
                    logoUri = new URL(logo1Url).toURI();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (logoUri != null) {
                    // The placeholder shows while loading and also when the load fails.
                    Picasso.with(getApplicationContext()).load(logoUri.toString()).placeholder(R.drawable.place_holder_icon).fit()
                            .error(R.drawable.place_holder_icon).into(firstTeamLogo);
                }

                logoUri = null;
                try {
                    logoUri = new URL(logo2Url).toURI();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                if (logoUri != null) {
                    Picasso.with(getApplicationContext()).load(logoUri.toString())
                            .placeholder(R.drawable.place_holder_icon)
                            .fit().error(R.drawable.place_holder_icon).into(secondTeamLogo);
                }


                team1Score.equalsIgnoreCase("");

                firstTeamName.setText(team1FullName);
                secondTeamName.setText(team2FullName);
                firstScoreText.setText(team1Score);
                secondScoreText.setText(team2Score);
            }
        } catch (JSONException e) {
            e.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the live-score layout, which holds the header views, tabs and pager found below.
        setContentView(R.layout.activity_live_score);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.back);
        // The back navigation icon finishes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("Match Scoreboard");
        resultText = findViewById(R.id.result_match);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        firstScoreText = findViewById(R.id.score1);
        secondScoreText = findViewById(R.id.score2);
        firstTeamName = findViewById(R.id.teams_name);
        secondTeamName = findViewById(R.id.teams_name2);
        firstTeamLogo = (ImageView) findViewById(R.id.team1_image);
        secondTeamLogo = (ImageView) findViewById(R.id.team2_image);
        matchId = getIntent().getStringExtra("match_id");

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs are linked to the pager before the adapter exists; TabLayout picks up the
        // adapter set afterwards in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        setupViewPager(viewPager);
        // The header request is sent after the tabs are built, using the match_id extra read
        // above.
        fetchScoreboard(matchId);

    }


    /**
     * fragments and titles are parallel lists, and addFragment appends to both so an index means
     * the same page in each. getCount returns the page count, and getPageTitle and getItem read
     * the title and fragment at that index.
     */
    public class ScoreboardPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ScoreboardPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

}
