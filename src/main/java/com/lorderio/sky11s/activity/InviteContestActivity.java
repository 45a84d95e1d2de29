package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.lorderio.sky11s.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.CustomerProfile;
import app.model.UserSession;
import base.BaseActivity;
import util.ApiRequest;
import util.AppUtils;

/**
 * Joins a private contest by its invite code (extra "invite_code" fills it in): the code names the
 * contest and its match, which becomes the current match (MainActivity.currentMatchId and
 * currentMatch); TeamSelectionActivity picks the team, and contest_joined_v1 joins with it.
 */
public class InviteContestActivity extends BaseActivity implements ApiRequest.ResponseListener {

    private static final int CHECK = 1, JOIN = 2, PICK_TEAM = 11;
    private EditText codeView;
    private JSONObject contest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_contest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Join with Invite Code");
        codeView = findViewById(R.id.invite_contest_et_code);
        if (getIntent().hasExtra("invite_code")) {
            codeView.setText(getIntent().getStringExtra("invite_code"));
        }
        findViewById(R.id.invite_contest_btn_join).setOnClickListener(v -> {
            String code = codeView.getText().toString().trim();
            if (code.isEmpty()) {
                codeView.setError("Enter the invite code");
                return;
            }
            new ApiRequest(this, "https://contests.example/webservices/check_invite_code.php", CHECK,
                    "invite_code=" + code + "&user_id=" + UserSession.getInstance().getUserId(), true, this).execute();
        });
    }

    @Override
    public void onResponse(JSONObject json, int code) {
        try {
            if (json == null || !"200".equals(json.getString("status"))) {
                Toast.makeText(this, json == null ? "Could not reach the server." : json.getString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (code == JOIN) {
                Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
                return;
            }
            contest = json.getJSONObject("contest");
            JSONObject match = json.getJSONObject("match_details");
            MainActivity.currentMatchId = match.getString("match_id");
            MainActivity.currentMatch = new CustomerProfile(match.getString("match_id"), match.getString("team1"), match.getString("team1_short_name"),
                    match.getString("team2"), match.getString("team2_short_name"), match.getString("team1_logo"), match.getString("team2_logo"),
                    match.getString("series_name"), "", match.getString("start_dt"), match.getString("end_dt"), "");
            MainActivity.currentMatch.setMatchStatus(match.getString("match_status"));
            Intent intent = new Intent(this, TeamSelectionActivity.class);
            intent.putExtra("league_id", contest.getString("id"));
            intent.putExtra("league_type", "" + (contest.optInt("multi_joined") == 1));
            intent.putExtra("max_count", contest.optString("max_teams", "1"));
            intent.putExtra("type", "FULL_MATCH");
            startActivityForResult(intent, PICK_TEAM);
        } catch (JSONException e) {
            Toast.makeText(this, "Could not read the reply.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_TEAM && data != null && contest != null) {
            String teamIds = data.getStringExtra("team_id");
            String body = "team_id=" + teamIds + "&league_id=" + contest.optString("id") + "&user_id=" + UserSession.getInstance().getUserId()
                    + "&league_type=" + contest.optString("type") + "&txn_id=" + AppUtils.generateTransactionId()
                    + "&amount=" + contest.optString("entry_fees");
            new ApiRequest(this, "https://contests.example/webservices/contest_joined_v1.php", JOIN, body, true, this).execute();
        }
    }
}
