/*
 * Lets the user set up a private contest: a name, a size, a winning amount, a winner count and a
 * table of rank ranges, each with a prize amount. Editing the winning amount or the size asks the
 * server for the entry fee and the usable bonuses (tag 0), which are needed later for the payment
 * checks. The winner count seeds the first breakup row, and the adapter reports edits back through
 * onRangeChanged and onBreakupChanged. lastWinnerNumber tracks the highest rank covered so far,
 * which tells the add-row button where the next row starts. Create validates the form, builds a
 * JSON breakup and goes through add-cash and team selection using activity results, and a
 * confirmation dialog then posts the contest (tag 1).
 */
package com.lorderio.sky11s.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import app.model.UserSession;

import app.winner.breakup.BreakupItem;
import app.winner.breakup.RangeInputFilter;
import app.winner.breakup.WinnerBreakupAdapter;

import base.BaseActivity;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import util.ApiRequest;
import util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateContestActivity extends BaseActivity implements WinnerBreakupAdapter.ItemActionListener, WinnerBreakupAdapter.BreakupChangeListener, View.OnClickListener, ApiRequest.ResponseListener {


    private EditText nameInput, sizeInput, winningAmountInput, winnersInput;
    private TextView entryFeesText;
    private LinearLayout headerLayout, contestLayout;
    private Button addRowButton, createButton;
    private WinnerBreakupAdapter rowsAdapter;
    private RecyclerView rowsView;
    private Switch multipleTeamsSwitch;
    /**
     * Built by validateContestForm and sent only when the join dialog's button is pressed, so it
     * always holds the breakup from the last successful validation.
     */
    JSONArray winnerBreakup;

    /**
     * Rows shown by the adapter. onBreakupChanged replaces this reference with the list the
     * adapter passes in, so from then on both work on that list.
     */
    ArrayList<BreakupItem> contestRows = new ArrayList<>();
    /**
     * Ranks 1 to the winner count, offered as upper-rank choices for the first row. The list is
     * rebuilt on every edit of the winner count.
     */
    ArrayList<String> winnerCounts = new ArrayList<>();
    public String contestType = "", slabId = "";
    /**
     * Upper rank of the last row, kept as a string. It starts at "1" because the first row always
     * covers rank 1 to 1.
     */
    String lastWinnerNumber = "1";
    /**
     * The two bonus values are filled only by a successful entry-fee response. They are parsed
     * with Double.parseDouble before any payment step, so a fee reply must have arrived first.
     */
    private String cashBonus, referralBonus, teamId;
    /**
     * Request code for the add-cash screen. Team selection uses the literal 103, both when it is
     * started and when its result is checked.
     */
    private final int addCashRequestCode = 102;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_contest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_contest);

        // The type and slab extras are passed on unchanged to TeamSelectionActivity. teamId is
        // later replaced by the team returned from team selection.
        contestType = getIntent().getStringExtra("type");
        slabId = getIntent().getStringExtra("slab_id");
        teamId = getIntent().getStringExtra("team_id");


        multipleTeamsSwitch = findViewById(R.id.switch_join_multiple_teams);
        nameInput = findViewById(R.id.contest_ed_name);
        sizeInput = findViewById(R.id.contest_ed_size);
        // RangeInputFilter takes its bounds as strings: the size is limited to 1–999, the winning
        // amount to 1–10000 and the winner count to 1–100.
        sizeInput.setFilters(new InputFilter[]{new RangeInputFilter("1", "999")});
        winningAmountInput = findViewById(R.id.contest_ed_winning_amount);
        winningAmountInput.setFilters(new InputFilter[]{new RangeInputFilter("1", "10000")});
        winnersInput = findViewById(R.id.contest_ed_winners);
        winnersInput.setFilters(new InputFilter[]{new RangeInputFilter("1", "100")});
        entryFeesText = findViewById(R.id.contest_tv_entry_fees_amount);

        contestLayout = findViewById(R.id.linear_layout_contest);

        rowsView = findViewById(R.id.main_grid_gv_items);
        // With nested scrolling off, the list scrolls along with its parent instead of on its own.
        ViewCompat.setNestedScrollingEnabled(rowsView, false);
        LinearLayoutManager rowsManager = new LinearLayoutManager(this);
        rowsManager.setOrientation(LinearLayoutManager.VERTICAL);

        rowsView.setLayoutManager(rowsManager);
        headerLayout = findViewById(R.id.contest_list_header);

        createButton = findViewById(R.id.contest_btn_create_contest);
        createButton.setOnClickListener(this);

        winningAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Size and winner count can be edited only while a winning amount exists, because
                // both the fee and the row amounts depend on it.
                if (editable.toString().trim().length() > 0) {
                    sizeInput.setEnabled(true);
                    winnersInput.setEnabled(true);
                } else {
                    winnersInput.setEnabled(false);
                    sizeInput.setEnabled(false);
                }
                // A new winning amount changes the fee for the size already entered.
                if (editable.toString().trim().length() > 0 && sizeInput.getText().toString().trim().length() > 0) {
                    requestEntryFees();
                }
                // Clearing the winner count fires that field's watcher, which empties the breakup
                // rows. This discards row amounts entered against the old winning amount.
                if (winnersInput.getText().toString().length() > 0) {
                    winnersInput.setText("");
                }
            }
        });
        sizeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty size edit sends a fee request. An empty field sends nothing, and
                // the last fee stays shown.
                if (s.toString().trim().length() > 0) {
                    requestEntryFees();
                }
            }
        });
        winnersInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The add-row button is shown only for more than one winner, because a single
                // winner fits the starting row. For example, "3" shows it and "1" hides it.
                if (s.toString().trim().length() > 0 && Integer.parseInt(s.toString().trim()) > 1) {
                    addRowButton.setVisibility(View.VISIBLE);
                } else {
                    addRowButton.setVisibility(View.GONE);
                }
                // Any change to the winner count resets the breakup to one row covering rank 1 to
                // 1 and sets lastWinnerNumber back to 1.
                lastWinnerNumber = "1";
                contestRows.clear();
                winnerCounts.clear();
                if (s.toString().trim().length() > 0 && Integer.parseInt(s.toString().trim()) > 0) {

                    // For example, a winner count of 3 gives winnerCounts ["1","2","3"], the
                    // choices for the first row's upper rank.
                    for (int pos = 0; pos < Integer.parseInt(s.toString()); pos++) {
                        winnerCounts.add((pos + 1) + "");
                    }
                    contestRows.add(new BreakupItem("1", "1", "", "", winnerCounts, false));

                    // The adapter is created on the first non-zero count and reused afterwards
                    // through resetItems, which receives the current winning amount.
                    if (rowsAdapter == null) {
                        rowsAdapter = new WinnerBreakupAdapter(CreateContestActivity.this, rowsView, contestRows, CreateContestActivity.this, CreateContestActivity.this, winningAmountInput.getText().toString().trim());
                        rowsView.setAdapter(rowsAdapter);
                    } else {
                        rowsAdapter.resetItems(contestRows, winningAmountInput.getText().toString().trim());
                    }
                } else {
                    rowsAdapter.resetItems(contestRows, winningAmountInput.getText().toString().trim());
                }

                // The column header is shown only while at least one row exists.
                if (contestRows.size() >= 1 && winnerCounts.size() >= 1) {
                    headerLayout.setVisibility(View.VISIBLE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });

        // The button is looked up after the watchers are registered. The watchers use it only when
        // they fire on later edits.
        addRowButton = findViewById(R.id.contest_btn_add_new_row);
        addRowButton.setOnClickListener(this);
    }

    /**
     * Builds the query from the current user, size and winning amount. Tag 0 sends the reply to
     * the fee branch of onResponse.
     */
    private void requestEntryFees() {
        String requestParams = "user_id=" + UserSession.getInstance().getUserId() + "&contest_size=" + sizeInput.getText().toString().trim() + "&winning_amount=" + winningAmountInput.getText().toString().trim();
        new ApiRequest(CreateContestActivity.this, "https://contests.example/webservices/get_pvt_contest_entry_fees.php", 0, requestParams, true, CreateContestActivity.this).execute();
    }

    @Override
    public void onRangeChanged(int position, String newRangeText) {
        contestRows.remove(position);
        lastWinnerNumber = newRangeText;

        rowsAdapter.notifyItemRemoved(position);
        rowsAdapter.notifyItemRangeChanged(position, contestRows.size());
        rowsAdapter.setItems(contestRows);
        if (newRangeText.equals(winnersInput.getText().toString().trim())) {
            addRowButton.setVisibility(View.GONE);
        } else {
            addRowButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBreakupChanged(ArrayList<BreakupItem> breakupList) {
        int oldSize = contestRows.size();
        contestRows = breakupList;
        lastWinnerNumber = breakupList.get(breakupList.size() - 1).getMax();
        int newSize = breakupList.size();

        for (int pos = newSize; pos < oldSize; pos++) {
            rowsAdapter.notifyItemRemoved(newSize);
            rowsAdapter.notifyItemRangeChanged(newSize, breakupList.size());
            rowsAdapter.setItems(breakupList);
        }

        if (lastWinnerNumber.equals(winnersInput.getText().toString().trim())) {
            addRowButton.setVisibility(View.GONE);
        } else {
            addRowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds up the row amounts as doubles. For example, rows of 500 and 300 give 800.
     */
    private double totalRowAmount() {
        double total = 0;
        for (int count = 0; count < contestRows.size(); count++) {
            // A row with no amount entered leaves the total unknown (NaN), so it never equals the
            // winning amount and the form is refused.
            if (contestRows.get(count).getAmount().equals("")) {
                return Double.NaN;
            } else {
                total += Double.parseDouble(contestRows.get(count).getAmount());
            }
        }
        return total;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.contest_btn_add_new_row:

                ArrayList<String> winnersList = new ArrayList<String>();
                // The new row's choices run from lastWinnerNumber+1 up to the winner count. For
                // example, with lastWinnerNumber 2 and 5 winners, the list is ["3","4","5"] and
                // the new row starts at rank 3 to 3.
                for (int pos = Integer.parseInt(lastWinnerNumber.toString()); pos < Integer.parseInt(winnersInput.getText().toString().trim()); pos++) {
                    winnersList.add("" + (pos + 1));
                }
                contestRows.add(new BreakupItem("" + (Integer.parseInt(lastWinnerNumber) + 1), (Integer.parseInt(lastWinnerNumber) + 1) + "", "", "", winnersList, false));
                rowsAdapter.notifyItemInserted(contestRows.size());
                rowsAdapter.notifyItemRangeChanged(contestRows.size(), contestRows.size());
                rowsAdapter.setItems(contestRows);
                // The button is hidden once the new row's rank reaches the winner count, because
                // no ranks are left to add.
                if ((Integer.parseInt(lastWinnerNumber) + 1) == Integer.parseInt(winnersInput.getText().toString().trim()))
                    addRowButton.setVisibility(View.GONE);
                lastWinnerNumber = (Integer.parseInt(lastWinnerNumber) + 1) + "";
                break;

            case R.id.contest_btn_create_contest:

                // Creating a contest needs a date of birth and a state in the session. Without
                // them the profile-completion dialog is shown instead.
                if (UserSession.getInstance().getDob().trim().length() > 0 && UserSession.getInstance().getState().trim().length() > 0) {
                    validateContestForm();
                } else {
                    AppUtils.showCompleteProfileDialog(CreateContestActivity.this);
                }
                break;
        }
    }

    /**
     * Reads the fee back from its label by stripping the "₹ " prefix that onResponse adds.
     */
    String getEntryFees() {
        return entryFeesText.getText().toString().replace("₹ ", "").trim();
    }

    private void validateContestForm() {
        String name = nameInput.getText().toString();
        String winningAmount = winningAmountInput.getText().toString();
        String contestSize = sizeInput.getText().toString();
        String winners = winnersInput.getText().toString();
        String message = "";
        // The checks run in order, and the first one that fails sets the message toasted at the
        // end. The success path returns early, so no toast appears.
        if (TextUtils.isEmpty(name)) {
            message = "Please enter the contest name.";
        } else if (TextUtils.isEmpty(winningAmount)) {
            message = "Please enter the winning amount.";
        } else if (TextUtils.isEmpty(contestSize) || contestSize.length() < 1) {
            message = "Please enter the contest size.";
        } else if (Integer.parseInt(contestSize) < 2) {
            message = "Min 2 contest size required.";
        } else if (TextUtils.isEmpty(winners) || winners.length() < 1) {
            message = "Please enter the winner count.";
        } else if (Integer.parseInt(winners) > Integer.parseInt(contestSize)) {
            message = "Invalid winners count.";
        } else if (!(contestRows.size() >= 1) || !(contestRows.get(contestRows.size() - 1).getMax().equals(winners))) {
            message = "Total winner should be equal to winners count.";
        } else if (totalRowAmount() != Double.parseDouble(winningAmountInput.getText().toString().trim())) {
            message = "Total amount must be equal to winning amount";
        } else {
            try {
                winnerBreakup = new JSONArray();
                for (int pos = 0; pos < contestRows.size(); pos++) {
                    JSONObject breakupItem = new JSONObject();

                    int minRange = (Integer.parseInt(contestRows.get(pos).getMin()));
                    int maxRange = (Integer.parseInt(contestRows.get(pos).getMax()));
                    // The row's getPercentage value is sent as user_amount, and its getAmount
                    // value as amount.
                    double user_amount = Double.valueOf(contestRows.get(pos).getPercentage());
                    double total_amount = Double.valueOf(contestRows.get(pos).getAmount());
                    // share of the winning amount for this rank range, then split per winner in the range
                    double totalPercent = (total_amount * 100) / Double.valueOf(winningAmountInput.getText().toString().trim());
                    double perPercent = totalPercent / (maxRange - minRange + 1);
                    double userPercent = AppUtils.roundValue(perPercent, 2);
                    breakupItem.put("min", minRange);
                    breakupItem.put("max", maxRange);
                    breakupItem.put("user_percent", userPercent);
                    breakupItem.put("percentage", totalPercent);
                    breakupItem.put("user_amount", user_amount);
                    breakupItem.put("amount", total_amount);
                    winnerBreakup.put(breakupItem);
                }

                // If the payable amount the session computes is below the entry fee, the add-cash
                // screen opens for the difference. Otherwise the flow goes straight to team
                // selection. For example, a fee of 50 with 30 payable asks for 20.
                double entryFees = Double.valueOf(getEntryFees());
                double payAmount = UserSession.getInstance().calculatePayableAmount(entryFees, Double.parseDouble(cashBonus), Double.parseDouble(referralBonus));
                if (entryFees > payAmount) {
                    Intent addCashIntent = new Intent(CreateContestActivity.this, AddCashActivity.class);
                    addCashIntent.putExtra("amount", entryFees - payAmount);
                    addCashIntent.putExtra("from", "CreateContestActivity");
                    startActivityForResult(addCashIntent, addCashRequestCode);
                } else {
                    Intent intent = new Intent(CreateContestActivity.this, TeamSelectionActivity.class);
                    intent.putExtra("league_id", "0");
                    intent.putExtra("type", contestType);
                    intent.putExtra("slab_id", slabId);
                    startActivityForResult(intent, 103);
                }
                // The slide transition applies to whichever activity was just started.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(CreateContestActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, whichever request it answers.
        if (data == null) {
            return;
        }
        // Team selection returns the chosen team and opens the join dialog. A successful add-cash
        // result starts team selection with the same extras used in validateContestForm.
        if (requestCode == 103) {
            teamId = data.getStringExtra("team_id");
            showJoinDialog();
        } else if (requestCode == addCashRequestCode && resultCode == RESULT_OK) {
            Intent intent = new Intent(CreateContestActivity.this, TeamSelectionActivity.class);
            intent.putExtra("league_id", "0");
            intent.putExtra("type", contestType);
            intent.putExtra("slab_id", slabId);
            startActivityForResult(intent, 103);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Computes the dialog's figures. The pay amount is the entry fee minus the session's usable
     * amount, floored at 0. The cash-bonus label shows the calculatePayableAmount result.
     */
    private void showJoinDialog() {
        double entryFees = Double.parseDouble(getEntryFees());
        double usableAmount = UserSession.getInstance().calculateUsableAmount(entryFees, Double.parseDouble(cashBonus), Double.parseDouble(referralBonus));
        double rem = entryFees - usableAmount;
        double payable = UserSession.getInstance().calculatePayableAmount(Double.parseDouble(getEntryFees()), Double.parseDouble(cashBonus), Double.parseDouble(referralBonus));
        double payableAmount = rem < 0 ? 0 : rem;

        Dialog contestDialog = new Dialog(this);
        contestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contestDialog.setContentView(R.layout.dialog_join_contest);

        TextView walletText = contestDialog.findViewById(R.id.dialog_tv_wallet_amount);
        walletText.setText("₹ " + UserSession.getInstance().getTotalBalance());

        TextView cashBonusText = contestDialog.findViewById(R.id.dialog_tv_cash_bonus);
        cashBonusText.setText("₹ " + payable);

        TextView entryFeesText = contestDialog.findViewById(R.id.dialog_tv_entry_fees);
        entryFeesText.setText("₹ " + Double.parseDouble(getEntryFees()));

        TextView payableFeesText = contestDialog.findViewById(R.id.dialog_tv_pay_amount);
        payableFeesText.setText("₹ " + payableAmount);

        Button joinBtn = contestDialog.findViewById(R.id.dialog_btn_join_contest);
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the breakup from the last validation. The dialog stays open until a
                // successful response finishes the activity.
                createContest(winnerBreakup);
            }
        });

        Button cancelBtn = contestDialog.findViewById(R.id.dialog_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(CreateContestActivity.this, "Contest creation cancelled.", Toast.LENGTH_SHORT).show();
                contestDialog.dismiss();
            }
        });
        contestDialog.show();
    }

    private void createContest(JSONArray breakupArray) {
        // The match id comes from MainActivity's static field. The breakup is appended as the
        // JSONArray's string form.
        String requestParams = "match_id=" + MainActivity.currentMatchId +
                "&user_id=" + UserSession.getInstance().getUserId() +
                "&team_id=" + teamId +
                "&contest_name=" + nameInput.getText().toString().trim() +
                "&contest_size=" + sizeInput.getText().toString().trim() +
                "&winning_amount=" + winningAmountInput.getText().toString().trim() +
                "&winners_count=" + winnersInput.getText().toString().trim() +
                "&entry_fees=" + getEntryFees() +
                "&join_multiple=" + (multipleTeamsSwitch.isChecked() ? "1" : "0") +
                "&winner_breakup=" + breakupArray;
        // Tag 1 sends the reply to the creation branch of onResponse.
        new ApiRequest(this, "https://contests.example/webservices/create_private_contest.php", 1, requestParams, true, this).execute();
    }

    @Override
    public void onResponse(JSONObject response, int tag) {
        // A null response is ignored. Any exception, including a missing key, is only logged.
        if (response != null) {
            try {
                if (tag == 0) {
                    String statusCode = response.getString("status");
                    if (statusCode.equalsIgnoreCase("200")) {
                        // A failed fee lookup disables Create, so the form cannot go on without a
                        // valid fee. A successful lookup re-enables it, shows the fee and stores
                        // the usable bonuses.
                        if (!createButton.isEnabled()) {
                            createButton.setEnabled(true);
                        }
                        String entryFeesText = response.getString("entry_fees");
                        this.entryFeesText.setText("₹ " + entryFeesText);
                        referralBonus = response.getString("usable_referral_bonus");
                        cashBonus = response.getString("usable_cash_bonus");
                    } else {
                        if (createButton.isEnabled()) {
                            createButton.setEnabled(false);
                        }
                        String message = response.getString("msg");
                        Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The server message is toasted either way. On status 200 the contest view
                    // opens and this screen finishes.
                    String statusCode = response.getString("status");
                    String msg = response.getString("msg");
                    Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    if (statusCode.equalsIgnoreCase("200")) {
                        Intent contestIntent = new Intent(CreateContestActivity.this, ContestViewActivity.class);
                        contestIntent.putExtra("from", "LeagueActivity");
                        contestIntent.putExtra("match_id", MainActivity.currentMatchId);
                        startActivity(contestIntent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    }
                }
            } catch (Exception e) {
                AppUtils.log(">>>>>>>>>", e.toString());
            }
        }
    }
}
