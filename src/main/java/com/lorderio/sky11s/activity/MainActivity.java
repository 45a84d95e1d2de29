/*
 * Runs the home screen: a toolbar with a left navigation drawer, a sports ViewPager with its tab
 * strip, and a bottom navigation bar that swaps fragments into frame_layout. onCreate wires every
 * view and ends with loadInitialData, whose callback fills AppData.sportsTypes and AppData.states
 * and then builds the pages and tab icons from them. Swiping to a page writes that page's sport
 * into AppData.selectedSport. The notification badge count is read from SharedPreferences in
 * onResume and by a local broadcast receiver that exists between onResume and onPause. Each change
 * to the count rebuilds the options menu.
 */
package com.lorderio.sky11s.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.eightbitlab.bottomnavigationbar.BottomNavigationBar;
import com.lorderio.sky11s.R;
import com.lorderio.sky11s.utility.CustomTabLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import app.cricket.ContestFragment;
import app.cricket.CricketFragment;
import app.cricket.MyAccountFragment;
import app.cricket.ProfileFragment;

import app.fragments.WinnersFragment;

import app.model.CustomerProfile;
import app.model.State;
import app.model.UserSession;

import util.ApiRequest;
import util.AppData;
import util.AppUtils;
import util.MenuIconTinter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own onResponse handles request code 0 by filling UserSession, while loadInitialData passes a
 * separate anonymous listener for its own request.
 */
public class MainActivity extends AppCompatActivity implements ApiRequest.ResponseListener{
    /**
     * Static, so one value is shared by every instance of this activity and by any code that reads
     * it through the class.
     */
    public static String currentMatchId = "";
    /**
     * Built in onCreate, registered for "pushNotification" local broadcasts in onResume,
     * unregistered in onPause and set to null in onDestroy.
     */
    BroadcastReceiver notificationReceiver;
    public TextView homeTitle;
    TextView headerLabel, playerIdLabel;
    LinearLayout headerLayout;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private FragmentTransaction fragmentTransaction;
    private NavigationView navigationView;
    /**
     * Static and assigned in onCreate from the drawer header. loadProfileImage and onResume both
     * need it to be set first.
     */
    public static CircularImageView profileImage;
    public static CustomerProfile currentMatch;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Holds the "response" array from the last request-code-0 reply; only its first element is
     * read.
     */
    private JSONArray responseArray;
    BottomNavigationBar bottomNavBar;

    /**
     * Read by onCreateOptionsMenu to draw the badge. updateNotificationCount writes it and then
     * invalidates the menu so the new value is drawn.
     */
    private int notificationCount = 0;

    String logTag = "MainActivity";

    /**
     * Fetches the first-download data and replaces the contents of the shared AppData lists. The
     * view pager is then rebuilt from those lists, so every page and tab depends on this reply.
     */
    private void loadInitialData() {
        ApiRequest stateRequest = new ApiRequest(this, "https://portal.example/webservices/first_download.php", 0, "", false, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, int requestCode) {
                try {
                    String status = response.getString("status");
                    // The status is compared as a string and without regard to case. With any
                    // other status both lists keep their earlier contents, but the pager is still
                    // rebuilt below.
                    if (status.equalsIgnoreCase("200")) {
                        AppData.states.clear();
                        AppData.sportsTypes.clear();
                        // The placeholder takes index 0 with id 0, so real states start at index
                        // 1. For example, a reply with two states leaves three entries.
                        AppData.states.add(new State(0, "Select State", "Select State"));
                        JSONArray sports = response.getJSONArray("sports");
                        for (int i = 0; i < sports.length(); i++) {
                            JSONObject sport = sports.getJSONObject(i);
                            int id = sport.getInt("id");
                            String label = sport.getString("sports_type");
                            AppData.sportsTypes.add(label);
                        }
                        // A JSONException in either loop stops at that item, and the entries added
                        // before it stay in the lists.
                        JSONArray array = response.getJSONArray("state");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject state = array.getJSONObject(i);
                            int id = state.getInt("id");
                            String label = state.getString("state");
                            String slug = state.getString("slug");
                            State newState = new State(id, label, slug);
                            AppData.states.add(newState);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the try/catch, so the pager is rebuilt even when the status was
                // not 200 or parsing failed. The null check covers a reply that arrives before
                // onCreate has assigned viewPager.
                if (viewPager!=null) {
                    setupViewPager(viewPager);
                }
            }
        });
        // The request completes later; until then the pager has no adapter and shows no pages.
        stateRequest.execute();
    }


    /**
     * Because setCancelable(false) is set, the dialog can be closed only with a button. "Yes"
     * finishes this activity and "No" only dismisses the dialog.
     */
    private void showExitDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit App");
            builder.setMessage(getResources().getString(R.string.exit_app))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, which redraws the badge with the
     * stored count. Any exception here is swallowed.
     */
    private void updateNotificationCount(int _count) {

        try {
            notificationCount = _count;
            invalidateOptionsMenu();
        } catch (Exception ex) {
        }
    }

    /**
     * Adds four tabs and maps each tab position to the content shown in frame_layout. The same
     * indexes are passed to selectTab in onBackPressed.
     */
    private void setupBottomNavigation() {
        // Firebase starts only where the app is given its Firebase project settings.
        if (!FirebaseApp.getApps(this).isEmpty())
            AppUtils.log(">>>>>>>>>", FirebaseInstanceId.getInstance().getId() + "");
        bottomNavBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_view);

        com.eightbitlab.bottomnavigationbar.BottomBarItem
                bottomTabHomeItem = new com.eightbitlab.bottomnavigationbar.BottomBarItem(
                R.drawable.home_icon_hover, R.string.home);
        com.eightbitlab.bottomnavigationbar.BottomBarItem
                bottomTabMatchesItem = new com.eightbitlab.bottomnavigationbar.BottomBarItem(
                R.drawable.matche_icon_hover, R.string.label_my_contest);
        com.eightbitlab.bottomnavigationbar.BottomBarItem
                bottomTabStatsItem = new com.eightbitlab.bottomnavigationbar.BottomBarItem(
                R.drawable.leaderboard_icon_hover, R.string.winner);
        com.eightbitlab.bottomnavigationbar.BottomBarItem
                bottomTabMyAccountItem = new com.eightbitlab.bottomnavigationbar.BottomBarItem(
                R.drawable.myaccount_icon_hover, R.string.my_profile);

            // The order of these calls fixes the positions 0 to 3 that the switch below and
            // onBackPressed rely on.
            bottomNavBar.addTab(bottomTabHomeItem)
                    .addTab(bottomTabMatchesItem)
                    .addTab(bottomTabStatsItem)
                    .addTab(bottomTabMyAccountItem);

        bottomNavBar.setOnSelectListener(new BottomNavigationBar.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // Positions 1 to 3 each replace the current content of frame_layout with a new
                // fragment and add the change to the back stack. Position 0 goes through
                // showDefaultFragment, which does not add anything to the back stack. Only
                // position 2 also hides homeTitle.
                switch (position) {
                    case 0:
                        showDefaultFragment();
                        break;
                    case 1:

                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        ContestFragment fragment = new ContestFragment();
                        fragmentTransaction.replace(R.id.frame_layout, fragment, "MY CONTEST");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        homeTitle.setVisibility(View.GONE);
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        WinnersFragment winnersFragment = new WinnersFragment();
                        fragmentTransaction.replace(R.id.frame_layout, winnersFragment, "Leaderboard");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case 3:
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        ProfileFragment account = new ProfileFragment();
                        fragmentTransaction.replace(R.id.frame_layout, account, "PROFILE");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                }
            }
        });
    }

    /**
     * Requires that tabLayout already has one tab per page, created when setupViewPager set the
     * adapter. Each block sets the icon and text on the same index and only then increments it.
     * For example, with only Football and Hockey present, Football is tab 0 and Hockey is tab 1.
     */
    @SuppressLint("ResourceAsColor")
    private void setupTabIcons() {
        // Each sport AppData reports as present gets the next tab, in the order setupViewPager
        // adds their pages.
        int tab = 0;
        if(AppData.hasSport("Cricket")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.cricket_icon);
            tabLayout.getTabAt(tab++).setText("Cricket");
        }
        if (AppData.hasSport("Football")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.footbal_icon);
            tabLayout.getTabAt(tab++).setText("Football");
        }
        if (AppData.hasSport("Basketball")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.basketball_ball);
            tabLayout.getTabAt(tab++).setText("Basketball");
        }
        if (AppData.hasSport("Kabaddi")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.kabaddi_icon);
            tabLayout.getTabAt(tab++).setText("Kabaddi");
        }
        if (AppData.hasSport("Hockey")) {
            tabLayout.getTabAt(tab).setIcon(R.drawable.hockey_icon);
            tabLayout.getTabAt(tab++).setText("Hockey");
        }
    }

    /**
     * Builds a fresh adapter on each call, so a later reply replaces all pages. The tab strip's
     * visibility and mode follow the size of sportsTypes, while pages are added only for the five
     * named sports.
     */
    private void setupViewPager(ViewPager viewPager) {
        SportsPagerAdapter adapter = new SportsPagerAdapter(getSupportFragmentManager());

        tabLayout.setVisibility(View.GONE);

        // With 0 or 1 sports the strip stays hidden. With 2 or 3 it is visible with fixed tabs,
        // and with 4 or more it scrolls. For example, a size of 3 gives a visible, fixed strip.
        if (AppData.sportsTypes.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            if (AppData.sportsTypes.size() > 3) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }

        // The order of these addFragment calls is the page order. Every sport uses a
        // CricketFragment built with that sport's id from AppData.getSportsType.
        if (AppData.hasSport("Cricket"))
            adapter.addFragment(new CricketFragment(AppData.getSportsType("Cricket")), "Cricket");

        if (AppData.hasSport("Football"))
            adapter.addFragment(new CricketFragment(AppData.getSportsType("Football")), "Football");

        if (AppData.hasSport("Basketball"))
            adapter.addFragment(new CricketFragment(AppData.getSportsType("Basketball")), "Basketball");

        if (AppData.hasSport("Kabaddi"))
            adapter.addFragment(new CricketFragment(AppData.getSportsType("Kabaddi")), "Kabaddi");

        if (AppData.hasSport("Hockey"))
            adapter.addFragment(new CricketFragment(AppData.getSportsType("Hockey")), "Hockey");

        // tabLayout was linked with setupWithViewPager in onCreate, so setting the adapter
        // rebuilds its tabs from the page titles. setupTabIcons must run after this.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setupTabIcons();
    }

    /**
     * Keeps two parallel lists in which index i of fragments is shown with index i of titles.
     * getItem returns the instances already added rather than building new ones. Being static, the
     * adapter holds no reference to the activity.
     */
    public static class SportsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SportsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appends to both lists together so they stay the same length. getCount, getItem and
         * getPageTitle all depend on that.
         */
        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * Handles only request code 0 and ignores a null response. All four fields are read before any
     * setter runs, so a missing key throws first and leaves UserSession unchanged.
     */
    @Override
    public void onResponse(JSONObject response, int requestCode) {
        if (requestCode == 0) {
            if (response != null) {
                try {
                    responseArray = response.getJSONArray("response");
                    // Only the first element is used; an empty array throws here and is caught
                    // below.
                    JSONObject obj = responseArray.getJSONObject(0);
                    String id = obj.getString("user_id");
                    String name = obj.getString("name");
                    String email = obj.getString("email");
                    String phone = obj.getString("phone");

                    UserSession.getInstance().setUserId(id);
                    UserSession.getInstance().setName(name);
                    UserSession.getInstance().setEmail(email);
                    UserSession.getInstance().setPhone(phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Commits a replacement of frame_layout with a new CricketFragment for each non-null fragment
     * in the manager that is not a CricketFragment. It then always commits one more replacement.
     * For example, a ContestFragment plus a CricketFragment gives two commits, and the last one
     * decides what is shown. None of these commits is added to the back stack.
     */
    public void showDefaultFragment() {
        final List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : allFragments) {
            if (fragment != null) {
                if (!(fragment instanceof CricketFragment) && !(fragment instanceof CricketFragment)) {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    CricketFragment cricketFragment = new CricketFragment();
                    fragmentTransaction.replace(R.id.frame_layout, cricketFragment, "Crikcet");
                    fragmentTransaction.commit();
                }
            }
        }
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CricketFragment cricketFragment = new CricketFragment();
        fragmentTransaction.replace(R.id.frame_layout, cricketFragment, "Crikcet");
        fragmentTransaction.commit();
    }

    /**
     * Glide shows player_avtar while the photo loads and if loading fails. The catch handles only
     * exceptions thrown while the request is being set up, and then falls back to a background
     * drawable. profileImage must already be assigned.
     */
    public void loadProfileImage() {

        try {
            Glide.with(getApplicationContext())
                    .load(UserSession.getInstance().getPhoto())
                    .error(R.drawable.player_avtar)
                    .placeholder(R.drawable.player_avtar)
                    .into(profileImage);

        } catch (Exception e) {
            profileImage.setBackgroundResource(R.drawable.player_default_icons);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onBackPressed() {
        // The last non-null fragment in the list decides the index passed to bottomNavBar.selectTab. The
        // exit dialog is shown on every back press, and super.onBackPressed is never called.
        final List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : allFragments) {
            if (fragment != null) {
                // For example, with fragments [CricketFragment, ContestFragment] the final
                // iteration selects tab 1. MyAccountFragment maps to tab 2 and ProfileFragment to
                // tab 3.
                if (fragment instanceof ContestFragment)
                    bottomNavBar.selectTab(1, true);
                else if (fragment instanceof MyAccountFragment)
                    bottomNavBar.selectTab(2, true);
                else if (fragment instanceof ProfileFragment)
                    bottomNavBar.selectTab(3, true);
                else
                    bottomNavBar.selectTab(0, true);
            }
        }
        showExitDialog();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: viewPager and tabLayout must be assigned before
        // loadInitialData, whose callback uses both, and tabLayout is linked to the pager before
        // any adapter exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Child 0 is the drawer's menu content and child 1 is the footer holding the version
        // label.
        navigationView = findViewById(R.id.cust_right_drawer);
        final View firstChild = navigationView.getChildAt(0);
        final View secondChild = navigationView.getChildAt(1);
        TextView versionLabel = secondChild.findViewById(R.id.version);

        // Keep the drawer content clear of the footer holding the version label
        secondChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass. For example, a footer measured at 48 px gives the
                // content 48 px of bottom padding.
                firstChild.setPadding(0, 0, 0, secondChild.getMeasuredHeight());
            }
        });

        try {
            // If the package is not found, the exception is only printed and the label keeps its
            // layout text.
            String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            versionLabel.setText("Version" + " : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.alarm_icon);
        drawerLayout = (DrawerLayout) findViewById(R.id.cust_drawer_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both overrides rebuild the options menu whenever the drawer opens or closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View view) {
                invalidateOptionsMenu();
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);

        androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.default_user, getTheme());

        drawerToggle.syncState();

        // A null tint list makes drawer menu icons show their own colours instead of the theme
        // tint.
        navigationView.setItemIconTintList(null);
        // This listener replaces the toggle's own click handling, so the navigation icon opens or
        // closes the left drawer directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // Keeps the header views in fields because onResume fills in the name and player ID on
        // each resume.
        View headerView = navigationView.getHeaderView(0);
        headerLabel = (TextView) headerView.findViewById(R.id.nv_header_label);
        playerIdLabel = (TextView) headerView.findViewById(R.id.userID);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.nv_header);
        profileImage = (CircularImageView) headerView.findViewById(R.id.nv_header_img_photo);
        loadProfileImage();
        homeTitle = findViewById(R.id.activity_home_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            // Only this callback acts; the other two are left empty.
            @Override
            public void onPageSelected(int i) {
                String selectedSport = "";
                // The page's title names its sport; any other title returns early and leaves
                // AppData.selectedSport unchanged.
                switch (String.valueOf(viewPager.getAdapter().getPageTitle(i))) {
                    case "Cricket":
                        selectedSport = "Cricket";
                        break;
                    case "Football":
                        selectedSport = "Football";
                        break;
                    case "Basketball":
                        selectedSport = "Basketball";
                        break;
                    case "Kabaddi":
                        selectedSport = "Kabaddi";
                        break;
                    case "Hockey":
                        selectedSport = "Hockey";
                        break;
                    default:
                        return;
                }
                AppData.selectedSport = selectedSport;
            }
        });
        // Linked before any adapter exists, so there are no tabs until setupViewPager sets one.
        tabLayout = (CustomTabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupBottomNavigation();

        // Every handled item starts an activity. Items that show web pages pass "title" and "url"
        // extras to BrowsePageActivity or PrivacyPolicy. Returning false leaves the tapped item
        // unmarked, and the drawer is closed for every item, including unknown ones.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent = null;
                String url = "";

                switch (item.getItemId()) {
                    case R.id.my_account:
                        // currentMatchId is cleared only when the wallet is opened.
                        currentMatchId = "";
                        intent = new Intent(MainActivity.this, WalletActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.my_offer:
                        intent = new Intent(MainActivity.this, OffersActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.leaderBorad:
                        intent = new Intent(MainActivity.this, LeaderBoardActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.dailyWinner:
                        intent = new Intent(MainActivity.this, RankingActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.invite_friends:
                        intent = new Intent(MainActivity.this, ReferEarnActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.fantasy_points:
                        intent = new Intent(MainActivity.this, BrowsePageActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.label_fantasy_pointing));
                        url = "https://portal.example/point-system.html";
                        intent.putExtra("url", url);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.kyc:
                        intent = new Intent(MainActivity.this, VerifyActivity.class);
                        // CLEAR_TOP removes activities above an existing VerifyActivity in the
                        // task instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.support:
                        intent = new Intent(MainActivity.this, SupportActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.blog:
                        intent = new Intent(MainActivity.this, BrowsePageActivity.class);
                        intent.putExtra("title", "Blog");
                        url = AppData.blogUrl;
                        intent.putExtra("url", url);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.terms_conditions:
                        intent = new Intent(MainActivity.this, BrowsePageActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.label_terms_condition));
                        url = AppData.termsUrl;
                        intent.putExtra("url", url);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.privacy_policy:
                        intent = new Intent(MainActivity.this, PrivacyPolicy.class);
                        intent.putExtra("title", getResources().getString(R.string.label_privacy_policy));
                        url = AppData.privacyUrl;
                        intent.putExtra("url", url);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.responsible_gaming:
                        intent = new Intent(MainActivity.this, BrowsePageActivity.class);
                        intent.putExtra("title", "Responsible Gaming");
                        url = AppData.responsibleGamingUrl;
                        intent.putExtra("url", url);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.help:
                        intent = new Intent(MainActivity.this, BrowsePageActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.label_support));
                        url = AppData.supportUrl;
                        intent.putExtra("url", url);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.contact_us:
                        intent = new Intent(MainActivity.this, ContactUsActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    case R.id.change_password:
                        intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
                        intent.putExtra("from", "More");
                        MainActivity.this.startActivity(intent);
                        break;
                    // The session is reset before LoginActivity starts. NEW_TASK with CLEAR_TASK
                    // clears the current task, so this activity does not stay underneath the login
                    // screen.
                    case R.id.logout:
                        AppUtils.logEvent("login_logout");
                        intent = new Intent(MainActivity.this, LoginActivity.class);
                        UserSession.reset();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MainActivity.this.startActivity(intent);
                        break;
                    default:
                        break;
                }
                drawerLayout.closeDrawers();
                return false;
            }
        });

        // Registering the toggle as the drawer listener keeps its indicator in step with the
        // drawer. syncState then matches the indicator to the current drawer state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // A tap on the header closes the drawer and then opens profile editing.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, EditProfile.class);
                MainActivity.this.startActivity(intent);
            }
        });
        // The count comes from SharedPreferences rather than from the broadcast itself. For
        // example, a stored value of 3 makes the badge show 3, and a missing key gives 0.
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    SharedPreferences prefs = getSharedPreferences("NOTIFICATION_COUNT", MODE_PRIVATE);
                    int count = prefs.getInt("notificationCount", 0);
                    updateNotificationCount(count);
                }
            }
        };
        // Called last so the views its callback uses are already assigned.
        loadInitialData();

        AppUtils.hideKeyboardOnTouch(this, new View(this));
    }


    /**
     * Runs again after each invalidateOptionsMenu. The notifications item's icon must be a
     * LayerDrawable for the cast to succeed, and MenuIconTinter draws the current count onto it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.action_notifications).getIcon();
        MenuIconTinter.setCount(this, icon, notificationCount);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was already unregistered in onPause; this only drops the reference.
        notificationReceiver = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens notifications with a slide-in animation. The up button goes to onBackPressed,
            // which shows the exit dialog.
            case R.id.action_notifications:
                startActivity(new Intent(this, NotificationActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts are received only while the
        // activity is resumed.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("pushNotification"));
        // Reads the count on each resume because broadcasts sent while paused are not received.
        SharedPreferences prefs = getSharedPreferences("NOTIFICATION_COUNT", MODE_PRIVATE);
        int count = prefs.getInt("notificationCount", 0);
        updateNotificationCount(count);
        homeTitle.setVisibility(View.GONE);
        // The name is set only when it is non-blank; otherwise the header keeps its previous text.
        // The player ID is always set.
        if (UserSession.getInstance().getName().trim().length() > 0)
            headerLabel.setText(AppUtils.formatText(UserSession.getInstance().getName()));
        playerIdLabel.setText("Player ID: "+AppUtils.formatText(UserSession.getInstance().getUserId()));
        // Each extra is removed from the activity's intent before its screen starts, so a later
        // onResume does not open it again. If more than one extra is present, all of those screens
        // are started in this order.
        if (getIntent().hasExtra("invite_code")) {
            Intent intent = new Intent(this, InviteContestActivity.class);
            intent.putExtra("invite_code", getIntent().getStringExtra("invite_code"));
            getIntent().removeExtra("invite_code");
            startActivity(intent);
        }

        if (getIntent().hasExtra("isAddCash")) {
            Intent intent = new Intent(this, AddCashActivity.class);
            getIntent().removeExtra("isAddCash");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        if (getIntent().hasExtra("isReferNow")) {
            Intent intent = new Intent(this, ReferEarnActivity.class);
            getIntent().removeExtra("isReferNow");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // Set again on each resume, replacing the previous listener.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, EditProfile.class);
                MainActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}
