package com.lorderio.sky11s.activity;

import android.os.Bundle;

import com.lorderio.sky11s.R;

import app.fragments.LeaderboardFragment;
import base.BaseActivity;

/** The leaderboards screen (from the drawer): hosts the list of series leaderboards. */
public class LeaderBoardActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leader_board;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Leaderboards");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.leaderboard_frame, LeaderboardFragment.newInstance("SERIES")).commit();
        }
    }
}
