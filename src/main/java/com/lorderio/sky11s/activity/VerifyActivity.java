/*
 * Loads the user's verification details from the server and then builds a three-tab pager of
 * verification screens. onCreate sends the request, and onResponse copies the reply into
 * verificationData before calling setupViewPager. Because of that order, the tabs appear only
 * after a reply has been handled. A result code of 1001 from another screen repeats the load,
 * which builds a fresh adapter with new fragments. Other results are passed on to every fragment
 * the manager holds.
 */
package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorderio.sky11s.R;
import com.google.android.material.tabs.TabLayout;

import app.bank.BankVerifyFragment;
import app.bank.EmailMobileFragment;
import app.bank.PanVerifyFragment;

import app.model.BankDetails;
import app.model.UserSession;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import util.ApiRequest;
import util.AppUtils;

import org.json.JSONObject;

public class VerifyActivity extends BaseActivity implements ApiRequest.ResponseListener {

    /**
     * Filled field by field in onResponse before setupViewPager runs, so the tab fragments are
     * created after it holds whatever the reply supplied.
     */
    public BankDetails verificationData;

    String tag = "VerifyActivity";

    /**
     * Sends the user id as the request body with action code 1, which is the only action
     * onResponse handles.
     */
    private void loadVerificationDetails() {
        String req_param = "user_id=" + UserSession.getInstance().getUserId();
        new ApiRequest(this, "https://app.example/webservices/get_user_verification_details.php", 1, req_param, true, this).execute();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The tab order is fixed: Mobile & Email, then PAN, then Bank Account. The TabLayout is wired
     * even when the ViewPager is missing, in which case it is given null and shows no pages.
     */
    private void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.viewpager_bank_details);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        if (viewPager != null) {
            Fragment fragment = new EmailMobileFragment();
            pagerAdapter.addFragment(fragment, "Mobile & Email");
            fragment = new PanVerifyFragment();
            pagerAdapter.addFragment(fragment, "PAN");
            fragment = new BankVerifyFragment();
            pagerAdapter.addFragment(fragment, "Bank Account");
            viewPager.setAdapter(pagerAdapter);
        }

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the request is sent, so onResponse always has an object to fill.
        verificationData = new BankDetails();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);

        // No tabs are built here; they appear only once onResponse has run.
        loadVerificationDetails();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1001 means the details changed and must be reloaded
        if (resultCode == 1001) {
            loadVerificationDetails();
        } else {
            // Forward the result to the tab fragments
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Includes the pager's tab fragments, so each tab receives results started from inside
            // it.
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResponse(JSONObject jObject, int apiAction) {
        if (apiAction == 1) {
            if (jObject != null) {
                try {
                    // The status is compared as text, ignoring case, against "200".
                    if (jObject.getString("status").equalsIgnoreCase("200")) {
                        JSONObject verificationDetails = jObject.getJSONObject("verification_details");
                        if (verificationDetails != null && verificationDetails.toString().length() > 5) {
                            // Each getString throws if its key is missing, which jumps to the
                            // catch below. Setters already called keep their values, and the
                            // remaining ones are skipped.
                            String str = verificationDetails.getString("email_id");
                            UserSession.getInstance().setEmail(str);

                            str = verificationDetails.getString("is_verify_email");
                            verificationData.setEmailVerified(str);

                            str = verificationDetails.getString("is_verify_mobile");
                            verificationData.setMobileVerified(str);

                            str = verificationDetails.getString("is_verify_paytm");
                            verificationData.setPaytmVerified(str);

                            str = verificationDetails.getString("paytm_number");
                            verificationData.setPaytmNumber(str);

                            str = verificationDetails.getString("pan_name");
                            verificationData.setPanName(str);

                            str = verificationDetails.getString("pan_no");
                            verificationData.setPanNumber(str);

                            str = verificationDetails.getString("pan_dob");
                            verificationData.setPanDob(str);

                            str = verificationDetails.getString("pan_state");
                            verificationData.setPanState(str);

                            str = verificationDetails.getString("pan_photo");
                            verificationData.setPanPhoto(str);

                            str = verificationDetails.getString("pan_is_verify");
                            verificationData.setPanVerified(str);

                            str = verificationDetails.getString("bank_name");
                            verificationData.setBankName(str);

                            str = verificationDetails.getString("account_no");
                            verificationData.setAccountNo(str);

                            str = verificationDetails.getString("ifcs");
                            verificationData.setIfsc(str);

                            str = verificationDetails.getString("bank_proof");
                            verificationData.setBankProof(str);

                            str = verificationDetails.getString("is_bank_verify");
                            verificationData.setBankVerified(str);
                        }
                    } else {
                        // A non-200 reply only shows the server message; the tabs are still built
                        // below, with the default BankDetails values.
                        String str = jObject.getString("msg");
                        Toast.makeText(getApplicationContext(), "" + str, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both branches, so the tabs appear whether or not verification
                    // data was loaded. A null reply skips this and leaves no tabs.
                    setupViewPager();
                } catch (Exception e) {
                    // A parse failure still builds the tabs, using whatever fields were set before
                    // the exception.
                    setupViewPager();
                    AppUtils.log(tag, ":::::exception" + e.getMessage());
                }
            }
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists, so a position indexes the same tab in
     * both.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Adds to both lists together so they always stay the same length; getCount relies on
         * that.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
