/*
 * Runs a withdrawal screen that shows the wallet balance, a two-column grid of preset amounts and
 * a list of past withdrawal requests, and posts a new request for the amount typed in the text
 * field. onCreate reads optional intent extras, wires the views and starts the history load. The
 * activity is the row binder for both ContestAdapter instances (type 0 for amount tiles, 1 for
 * history rows) and the listener for the submit request, whose id is 2. Tapping a tile writes its
 * amount into walletEditText; two text watchers on that field then enable or grey the submit
 * button, and drop the tile selection once the user types by hand. The fields keyboardVisible and
 * amountSelected are shared by the tile click, the keyboard listener and the second watcher so
 * these two kinds of edit can be told apart.
 */
package com.lorderio.sky11s.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderio.sky11s.R;

import base.BaseActivity;

import adapter.ContestAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.ListItem;
import app.model.NamedToggle;
import app.model.UserSession;

import util.ApiRequest;
import util.AppUtils;
import util.KeyboardVisibility;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements ContestAdapter.RowBinder, ApiRequest.ResponseListener {

    /**
     * Backing list for amountAdapter; at most one entry is selected after a tile tap.
     */
    private List<NamedToggle> amountOptions;
    private RecyclerView amountRecycler;
    private RecyclerView transactionRecycler;
    private ContestAdapter amountAdapter;
    private ContestAdapter transactionAdapter;
    private Button submitButton;
    private TextView walletBalanceText;
    private EditText walletEditText;
    /**
     * Mirrors the soft keyboard state reported by KeyboardVisibility. A tile tap sets it false
     * before writing the amount, so the manual-edit watcher ignores that write.
     */
    boolean keyboardVisible;
    /**
     * Set by a tile tap and cleared by the next manual edit; the second watcher acts only while
     * both this and keyboardVisible are true.
     */
    boolean amountSelected;
    private ArrayList<ListItem> transactions;
    /**
     * Taken from the min_amount extra, staying 0.0 when the intent lacks it.
     */
    double minAmount = 0.0;
    String paytmMessage, bankMessage, paytmNumber, bankAccount, paytmNote;
    /**
     * Compared against PAYTM, BANK and BOTH in onCreate and the click handlers, and sent as
     * withdraw_type on submit.
     */
    private String withdrawType;
    private String paytmVerify;
    private String bankVerify;
    RadioButton paytmRadio, bankRadio;
    private TextView bankTypeText;
    private TextView noteText;
    private TextView paytmTypeText;
    private Button paytmButton;
    private Button bankButton;
    /**
     * Scratch slot shared by all the tint code; it only holds the drawable most recently wrapped.
     */
    Drawable buttonBackground;
    List<String> transactionTypes;
    /**
     * Preset amounts kept as strings. They are shown in order in a two-column grid, so 300 and 500
     * fill the first row and 1000 and 2000 the second.
     */
    String[] amountChoices;

    public WithdrawActivity() {
        transactionTypes = new ArrayList<>();
        transactions = new ArrayList<>();
        amountOptions = new ArrayList<>();
        amountChoices = new String[]{"300", "500", "1000", "2000"};
        amountSelected = false;
        keyboardVisible = false;
        // Empty defaults give the later length() checks and setText calls a value when the intent
        // lacks the matching extra.
        bankMessage = "";
        paytmMessage = "";
        paytmNote = "";
        paytmNumber = "";
        bankAccount = "";
        withdrawType = "";
        paytmVerify = "";
        bankVerify = "";
    }

    private void loadTransactionHistory() {
        // Form-encoded body with the session key, the user id and a fixed txn_type filter, so the
        // server returns only withdrawal requests.
        String data = "session_key=" + UserSession.getSessionKey() + "&user_id=" + UserSession.getInstance().getUserId() + "&txn_type=WITHDRAW_REQUEST";
        // Request id 1 goes to this inline listener, not to the activity's onResponse, which
        // handles only id 2.
        new ApiRequest(this, "https://api.example/webservices/get_transaction_history.php", 1, data, true, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, int reqId) {
                try {
                    // Both lists are cleared before refilling, so repeated loads do not duplicate
                    // rows. If any entry lacks a field, the loop stops there: earlier rows stay
                    // added, and the call to transactionAdapter.notifyDataSetChanged is skipped.
                    JSONArray jsonArray = response.getJSONArray("trans");
                    transactions.clear();
                    transactionTypes.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String txnId = object.getString("txn_id");
                        String txnDt = object.getString("txn_dt");
                        double txnAmount = object.getDouble("txn_amt");
                        String txnStatus = object.getString("txn_status");
                        String txnType = object.getString("txn_type");
                        // Each row keeps the raw date string and the parsed double amount; bindRow
                        // later prints them as they are.
                        ListItem transaction = new ListItem(txnId, txnDt, txnAmount, txnStatus, txnType);
                        transactions.add(transaction);
                        // Keeps each non-blank type once. For the types WITHDRAW_REQUEST,
                        // WITHDRAW_REQUEST and a blank one, the list ends up holding
                        // WITHDRAW_REQUEST alone.
                        if (!transactionTypes.contains(txnType) && !txnType.trim().equals("")) {
                            transactionTypes.add(txnType);
                        }
                    }
                    transactionAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                }
            }
        }).execute();
    }

    @Override
    public void onResponse(JSONObject response, int reqId) {
        // Only the submit call uses id 2; any other id or a null response leaves the screen
        // unchanged.
        if (reqId == 2) {
            if (response != null) {
                try {
                    // status is read as a string and compared with "200". If status or msg is
                    // missing, the exception is caught before the toast, so nothing is shown.
                    String status = response.getString("status");
                    String msg = response.getString("msg");
                    if (status.equals("200")) {
                        // On success the session's winning amount is replaced by the server's
                        // cash_winning, and the caller gets RESULT_OK before the screen closes.
                        String cashWinning = response.getString("cash_winning");
                        UserSession.getInstance().setWinningAmount(cashWinning);
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                    // Runs on success and failure alike, so the server's msg is shown either way.
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void bindRow(final View view, final List list, final int position, int adapterType) {
        // amountAdapter is built with type 0 and transactionAdapter with type 1, so this branch
        // binds an amount tile and the other a history row.
        if (adapterType == 0) {
            final NamedToggle toggle = (NamedToggle) list.get(position);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            LinearLayout panel = (LinearLayout) view.findViewById(R.id.contentPanel);
            int color;
            // A selected tile gets the highlight card with white text, any other the plain card
            // with black text; rebinding after notifyItemChanged switches between the two.
            if (toggle.isSelected()) {
                panel.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_background_boundry_highlight));
                color = Color.WHITE;
            } else {
                panel.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_background_round_boundry));
                color = Color.BLACK;
            }
            titleView.setTextColor(color);
            panel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // keyboardVisible is cleared before setText because setText fires both
                    // watchers. With it false, the second watcher does not undo the selection made
                    // just below.
                    keyboardVisible = false;
                    AppUtils.hideKeyboard(WithdrawActivity.this, walletEditText);
                    amountSelected = true;
                    // The field gets the tile's amount string, for example "500", which also
                    // enables the submit button through the first watcher.
                    walletEditText.setText(toggle.getAmount());
                    // Clears whichever tile was selected and marks the tapped one. Both the old
                    // index and the tapped position are then passed to amountAdapter.notifyItemChanged. Tapping
                    // the already selected tile passes the same index twice.
                    int selectedIndex = -1;
                    for (int i = 0; i < amountOptions.size(); i++) {
                        NamedToggle item = amountOptions.get(i);
                        if (item.isSelected()) {
                            item.setSelected(false);
                            selectedIndex = i;
                        }
                        if (i == position)
                            item.setSelected(true);
                    }
                    if (selectedIndex != -1)
                        amountAdapter.notifyItemChanged(selectedIndex);
                    amountAdapter.notifyItemChanged(position);
                }
            });
            // The title shows the same amount string with a currency prefix.
            titleView.setText("\u20B9  " + toggle.getAmount());
        } else {
            try {
                // A history row fills five text views; if any view or getter throws, the exception
                // is caught and the fields already set stay as they are.
                ListItem tran = (ListItem) list.get(position);
                ((TextView) view.findViewById(R.id.view_list_tran_id)).setText("" + tran.getTxnId());
                ((TextView) view.findViewById(R.id.view_list_tran_date)).setText("" + tran.getTxnDate());
                ((TextView) view.findViewById(R.id.view_list_tran_amount)).setText("Withdraw request of \u20B9  " + tran.getAmount());
                ((TextView) view.findViewById(R.id.view_list_tran_status)).setText("" + tran.getStatus());
                ((TextView) view.findViewById(R.id.view_list_tran_type)).setText("" + tran.getType());
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        bankTypeText = (TextView) findViewById(R.id.tv_selecte_banktype);
        paytmTypeText = (TextView) findViewById(R.id.tv_selecte_paytmtype);
        noteText = (TextView) findViewById(R.id.note);
        // One unselected NamedToggle per preset amount, in the same order as amountChoices.
        for (int i = 0; i < amountChoices.length; i++) {
            NamedToggle toggle = new NamedToggle(amountChoices[i], false);
            amountOptions.add(toggle);
        }

        // Each extra is read only when present, so a missing key keeps the constructor default.
        // min_amount falls back to 0 even when the key is there with a non-double value.
        if (getIntent().hasExtra("bank_msg")) {
            bankMessage = getIntent().getStringExtra("bank_msg");
        }
        if (getIntent().hasExtra("paytm_num")) {
            paytmNumber = getIntent().getStringExtra("paytm_num");
        }
        if (getIntent().hasExtra("bank_account")) {
            bankAccount = getIntent().getStringExtra("bank_account");
        }
        if (getIntent().hasExtra("min_amount")) {
            minAmount = getIntent().getDoubleExtra("min_amount", 0);
        }
        if (getIntent().hasExtra("paytm_msg")) {
            paytmMessage = getIntent().getStringExtra("paytm_msg");
        }
        if (getIntent().hasExtra("withdraw_type")) {
            withdrawType = getIntent().getStringExtra("withdraw_type");
        }
        if (getIntent().hasExtra("paytmverify")) {
            paytmVerify = getIntent().getStringExtra("paytmverify");
        }
        if (getIntent().hasExtra("bankmverify")) {
            bankVerify = getIntent().getStringExtra("bankmverify");
        }

        paytmButton = (Button) findViewById(R.id.paytmBtn);
        bankButton = (Button) findViewById(R.id.bankBtn);
        // The account texts are filled now, before the branches below decide which of them is
        // visible.
        paytmTypeText.setText(paytmNumber);
        bankTypeText.setText(bankAccount);
        paytmRadio = (RadioButton) findViewById(R.id.paytm);
        bankRadio = (RadioButton) findViewById(R.id.bank);
        noteText = (TextView) findViewById(R.id.note);
        noteText.setVisibility(View.VISIBLE);
        walletBalanceText = (TextView) findViewById(R.id.wallet_tv_balance);
        // Balance comes from the session, not from an intent extra.
        walletBalanceText.setText("\u20B9 " + UserSession.getInstance().getTotalBalance());
        submitButton = (Button) findViewById(R.id.submit);
        walletEditText = (EditText) findViewById(R.id.wallet_ed_balance);
        amountRecycler = (RecyclerView) findViewById(R.id.choose_amount_rv);
        transactionRecycler = (RecyclerView) findViewById(R.id.recylerView);

        // The withdraw type from the intent is always replaced by bank transfer.
        withdrawType = "BANK";
        // Each branch enables the chosen payout button, shows its account text and note message,
        // and tints the active button with new_login_with and the other grey. DrawableCompat.wrap
        // makes setTint work on older API levels.
        if (withdrawType.equals("PAYTM")) {
            bankButton.setEnabled(false);
            paytmButton.setEnabled(true);
            submitButton.setEnabled(true);
            bankTypeText.setVisibility(View.INVISIBLE);
            paytmTypeText.setVisibility(View.VISIBLE);
            if (paytmMessage.length() > 0) {
                noteText.setVisibility(View.VISIBLE);
                noteText.setText("" + paytmMessage);
            }
            Drawable drawable = bankButton.getBackground();
            buttonBackground = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.grey, null));
            bankButton.setBackground(buttonBackground);

            drawable = paytmButton.getBackground();
            buttonBackground = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.new_login_with, null));
            paytmButton.setBackground(buttonBackground);
        } else if (!withdrawType.equals("BANK")) {
            if (withdrawType.equals("BOTH")) {
                bankButton.setEnabled(true);
                paytmButton.setEnabled(true);
                submitButton.setEnabled(true);
                bankTypeText.setVisibility(View.VISIBLE);
                paytmTypeText.setVisibility(View.VISIBLE);
                if (paytmMessage.length() > 0) {
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText("" + paytmMessage);
                }
                Drawable drawable = paytmButton.getBackground();
                buttonBackground = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.new_login_with, null));
                paytmButton.setBackground(buttonBackground);


                drawable = bankButton.getBackground();
                buttonBackground = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                bankButton.setBackground(buttonBackground);
            }
        } else {
            // Bank-only setup: the other button is disabled and not clickable, and bankRadio is
            // checked. This happens before bankRadio's listener is attached, so that listener does
            // not fire for it.
            paytmButton.setEnabled(false);
            bankRadio.setChecked(true);
            paytmButton.setClickable(false);
            // This enable does not last: the submit button is disabled and greyed further down,
            // until the amount field has text.
            submitButton.setEnabled(true);
            bankTypeText.setVisibility(View.VISIBLE);
            paytmTypeText.setVisibility(View.INVISIBLE);
            if (bankMessage.length() > 0) {
                noteText.setVisibility(View.VISIBLE);
                noteText.setText("" + bankMessage);
            }
            Drawable drawable = bankButton.getBackground();
            buttonBackground = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.new_login_with, null));
            bankButton.setBackground(buttonBackground);


            drawable = paytmButton.getBackground();
            buttonBackground = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.grey, null));
            paytmButton.setBackground(buttonBackground);
        }

        paytmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Switches the note and tints to the paytm side but leaves withdrawType unchanged.
                noteText.setText("" + paytmMessage);
                noteText.setVisibility(View.VISIBLE);
                Drawable drawable = paytmButton.getBackground();
                buttonBackground = drawable;
                buttonBackground = DrawableCompat.wrap(buttonBackground);
                DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.new_login_with, null));
                paytmButton.setBackground(buttonBackground);

                drawable = DrawableCompat.wrap(bankButton.getBackground());
                DrawableCompat.setTint(drawable, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                bankButton.setBackground(drawable);
            }
        });

        bankButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Choosing bank also sets withdrawType, which is what the submit handler sends.
                withdrawType = "BANK";
                noteText.setVisibility(View.VISIBLE);
                noteText.setText("" + bankMessage);
                Drawable drawable = bankButton.getBackground();
                buttonBackground = drawable;
                buttonBackground = DrawableCompat.wrap(buttonBackground);
                DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.new_login_with, null));
                bankButton.setBackground(buttonBackground);
                drawable = DrawableCompat.wrap(paytmButton.getBackground());
                DrawableCompat.setTint(drawable, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                paytmButton.setBackground(drawable);
            }
        });

        // Two columns, so the four preset amounts take two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        amountRecycler.setLayoutManager(layoutManager);
        // The activity is passed both as context and as RowBinder, with type 0 selecting the tile
        // branch of bindRow.
        amountAdapter = new ContestAdapter(amountOptions, this, R.layout.choose_amount, this, 0);
        amountRecycler.setAdapter(amountAdapter);
        Drawable drawable = submitButton.getBackground();
        buttonBackground = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.grey, null));
        // Submit starts disabled and grey whatever the branch above did, until the amount field
        // gets text.
        submitButton.setEnabled(false);
        submitButton.setBackground(buttonBackground);

        walletEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Enables and tints submit whenever the field is non-empty, and disables and greys it
            // when cleared. It reads the field itself rather than s, with the same result.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (walletEditText.getText().length() > 0) {
                    Drawable drawable = submitButton.getBackground();
                    buttonBackground = drawable;
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.new_login_with, null));
                    submitButton.setEnabled(true);
                } else {
                    Drawable drawable = submitButton.getBackground();
                    buttonBackground = drawable;
                    buttonBackground = DrawableCompat.wrap(buttonBackground);
                    DrawableCompat.setTint(buttonBackground, ResourcesCompat.getColor(getResources(), R.color.grey, null));
                    submitButton.setEnabled(false);
                }
                submitButton.setBackground(buttonBackground);
            }

            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        transactionRecycler.setLayoutManager(layoutManager2);
        transactionRecycler.setItemAnimator(new DefaultItemAnimator());
        // The layout is new_transaction_history and the type is 1, so bindRow fills rows with
        // transaction fields.
        transactionAdapter = new ContestAdapter(transactions, this, R.layout.new_transaction_history, this, 1);
        transactionRecycler.setAdapter(transactionAdapter);
        // Called only after transactionAdapter exists, because the response callback calls
        // notifyDataSetChanged on it.
        loadTransactionHistory();
        // Stops the amount grid from scrolling on its own inside the page.
        ViewCompat.setNestedScrollingEnabled(amountRecycler, false);

        KeyboardVisibility.register(this, new KeyboardVisibility.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                // The parameter has the same name as the field, so the field is reached through
                // WithdrawActivity.this.
                WithdrawActivity.this.keyboardVisible = keyboardVisible;
            }
        });

        // Typing an amount by hand clears the preset amount selection.
        walletEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A preset write is filtered out here, because the tile tap cleared
                // keyboardVisible before writing. When a typed edit follows a preset selection,
                // the first selected tile is cleared and redrawn, and amountSelected is reset so
                // later keystrokes skip this block.
                if (keyboardVisible && amountSelected) {
                    int selectedIndex = -1;
                    for (int i = 0; i < amountOptions.size(); i++) {
                        NamedToggle item = amountOptions.get(i);
                        if (item.isSelected()) {
                            item.setSelected(false);
                            selectedIndex = i;
                            break;
                        }
                    }
                    amountAdapter.notifyItemChanged(selectedIndex);
                    amountSelected = false;
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                double amount;
                try {
                    // An empty or non-numeric field throws NumberFormatException, which shows a
                    // toast and sends nothing.
                    amount = Double.parseDouble(walletEditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(WithdrawActivity.this, "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A fresh transaction id is made for each tap, so repeated taps send separate
                // requests.
                String data = "txn_id=" + AppUtils.generateTransactionId() + "&user_id=" + UserSession.getInstance().getUserId();
                // BOTH is narrowed to BANK before sending, and the change stays in withdrawType
                // for later taps.
                if (withdrawType.equalsIgnoreCase("BOTH")) {
                    withdrawType = "BANK";
                }
                // The amount is sent as a Java double string, so an entry of 500 goes out as
                // amount=500.0.
                data = data + "&withdraw_type=" + withdrawType + "&amount=" + "" + amount + "";
                // The response comes back to this activity's onResponse with request id 2.
                new ApiRequest(WithdrawActivity.this, "https://api.example/webservices/withdraw_request.php", 2, data, true, WithdrawActivity.this).execute();
            }
        });

        paytmRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });


        bankRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Any check change on bankRadio re-enables submit, even while the amount field is
            // empty.
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!submitButton.isEnabled()) {
                    submitButton.setEnabled(true);
                }
                // The note follows whichever radio is checked and has a non-empty message. With
                // neither, the note is hidden with GONE, which also frees its space in the layout.
                if (paytmRadio.isChecked() && paytmMessage.length() > 0) {
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText("" + paytmMessage);
                    return;
                } else if (bankRadio.isChecked() && bankMessage.length() > 0) {
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText("" + bankMessage);
                    return;
                } else {
                    noteText.setVisibility(View.GONE);
                    return;
                }
            }
        });
    }
}
