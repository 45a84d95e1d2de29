/*
 * Shows the user's transactions as a swipeable pager with a tab strip. Each page is a
 * TransactionHistoryFragment built from the same index of TYPES and TITLES, and the tabs take
 * their labels from the pager's page titles.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorderio.sky11s.R;

import app.fragments.TransactionHistoryFragment;
import base.BaseActivity;

/** The user's transactions, one TransactionHistoryFragment tab per transaction type. */
public class TransactionHistoryActivity extends BaseActivity {

    /**
     * TYPES and TITLES are parallel arrays, so they must keep the same length and order: index 1
     * pairs "ADD_CASH" with "Deposits". getCount uses only TYPES.length.
     */
    private static final String[] TYPES = {"ALL", "ADD_CASH", "WITHDRAW_REQUEST", "JOIN_CONTEST"};
    private static final String[] TITLES = {"All", "Deposits", "Withdrawals", "Contests"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when it needs a fragment for a position it has not
                // built yet; fragments it already made are reused.
                return TransactionHistoryFragment.newInstance(TYPES[position], TITLES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
