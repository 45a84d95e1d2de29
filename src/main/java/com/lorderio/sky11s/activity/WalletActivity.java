/*
 * Shows the user's wallet balances and withdraw state, loading them from the server on create, on
 * swipe-to-refresh and when the add-cash screen returns RESULT_OK. onResponse with action 1 stores
 * the amounts in UserSession and in fields, then fills the views from UserSession. It also picks
 * one of three withdraw states. A reply with action 2 records a withdraw result and disables the
 * withdraw button. The fields hold the last reply, and onClick reads them to decide what to open
 * and to pass extras to the withdraw screen, so that screen sees values as of the latest load.
 */
package com.lorderio.sky11s.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorderio.sky11s.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import app.model.UserSession;

import base.BaseActivity;

import util.ApiRequest;
import util.AppUtils;
import util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements ApiRequest.ResponseListener, View.OnClickListener {

    private String tag = "MyAccountActivity";


    private double addCash = 0;
    private double referralBonus = 0;
    private double cashBonus = 0;
    private double cashWinning = 0;
    private double cashWinningAmount = 0;
    private String cashBonusMsg = "",referralBonusMsg = "";
    private TextView walletBalanceText;
    private TextView addCashText;
    private TextView referralBonusText;
    private TextView cashBonusText;
    private TextView winningText;
    private TextView noteText;
    /**
     * Set from is_withdraw_request and decides whether withdrawing is offered at all; until a
     * reply arrives it stays false, so clicks ask for verification.
     */
    private boolean isWithdrawRequest = false;
    private String walletTerms = "";
    private String withdrawRequestInfo = "";
    private String paytmMsg = "";
    private String paytmNum = "";
    /**
     * A non-empty withdrawRequestStatus is treated as an outstanding request. It blocks a new
     * withdraw and shows the status layout.
     */
    private String bankAccount = "", withdrawRequestStatus = "";
    private String bankMsg = "";
    private String withdrawRequestMsg = "";
    /**
     * Request code for the withdraw screen; onActivityResult matches it to tell that result from
     * the add-cash result (code 2).
     */
    private int withdrawRequestCode = 1;


    private double minAmount = 0.0;
    private String withdrawType = "";
    private String paytmVerify = "";
    private String bankVerify = "";

    private TextView informationButton;
    private TextView verifyBankButton;
    LinearLayout verifyLayout;
    TextView verifyStatusText;
    CircularImageView profileImage;
    private LinearLayout addCashLayout;
    private TextView acceptRejectIndicator;
    private TextView acceptRejectLabel;
    LinearLayout  statusLayout;
    LinearLayout requestLayout;
    private LinearLayout withdrawLayout;
    private LinearLayout transactionHistoryLayout;
    private ImageView referralInfoIcon;
    private ImageView cashInfoIcon;
    private SwipeRefreshLayout refreshLayout;


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Sends the user id with action code 1, so the reply goes to the wallet branch of onResponse.
     */
    private void loadWallet() {

        String req_param = "user_id=" + UserSession.getInstance().getUserId();

        new ApiRequest(this, "https://app.example/webservices/get_wallet.php", 1, req_param, true, this).execute();
    }

    @Override
    public void onResponse(JSONObject jObject, int apiAction) {

        try {

            // Stops the refresh spinner before any parsing, so it stops even if the parsing below
            // throws, and for either action.
            refreshLayout.setRefreshing(false);

            if (apiAction == 1 && jObject != null) {

                if (jObject.getString("status").equalsIgnoreCase("200")) {


                    // A missing or non-numeric key throws here and skips everything after it,
                    // including the view updates. Amounts are stored as text by concatenation, so
                    // 50 is stored as "50.0".
                    addCash = jObject.getDouble("add_cash");
                    UserSession.getInstance().setAddCash(addCash + "");

                    referralBonus = jObject.getDouble("referral_bonus");
                    UserSession.getInstance().setReferralCash(referralBonus + "");

                    cashBonus = jObject.getDouble("cash_bonus");
                    UserSession.getInstance().setCashBonus(cashBonus + "");

                    cashWinning = jObject.getDouble("cash_winning");
                    UserSession.getInstance().setWinningAmount(cashWinning + "");

                    isWithdrawRequest = jObject.getBoolean("is_withdraw_request");
                    withdrawRequestInfo = jObject.getString("withdraw_request_info");
                    withdrawType = jObject.getString("withdraw_type");
                    withdrawRequestStatus = jObject.getString("withdraw_request_status");
                    walletTerms = jObject.getString("wallet_terms");
                    paytmMsg = jObject.getString("paytm_msg");
                    try {
                        // paytm_num is optional: a missing key becomes an empty string instead of
                        // aborting the whole reply.
                        paytmNum = jObject.getString("paytm_num");
                    } catch (JSONException e) {
                        paytmNum = "";
                        e.printStackTrace();
                    }
                    bankMsg = jObject.getString("bank_msg");
                    try {
                        // bank_account is optional in the same way as paytm_num.
                        bankAccount = jObject.getString("bank_account");
                    } catch (JSONException e) {
                        bankAccount = "";
                        e.printStackTrace();
                    }
                    minAmount = jObject.getDouble("min_amount");
                    withdrawRequestMsg = jObject.getString("with_req_msg");
                    cashBonusMsg = jObject.getString("cash_bonus_msg");
                    referralBonusMsg = jObject.getString("referral_bonus_msg");

                    // getString turns a JSON null into the text "null", so that text is treated as
                    // empty and the note is hidden.
                    if (withdrawRequestMsg != null
                            && !withdrawRequestMsg.equalsIgnoreCase("null")
                            && withdrawRequestMsg.length() > 0) {
                        noteText.setVisibility(View.VISIBLE);
                        noteText.setText(withdrawRequestMsg);
                    } else {
                        noteText.setVisibility(View.GONE);
                    }

                } else {

                    String msg = jObject.getString("msg");
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();

                }

                // Amounts are read back from UserSession rather than from the fields. A non-200 reply
                // still shows the last stored balances.
                addCashText.setText("₹ " + UserSession.getInstance().getAddCash());
                referralBonusText.setText("₹ " + UserSession.getInstance().getReferralCash());
                cashBonusText.setText("₹ " + UserSession.getInstance().getCashBonus());
                winningText.setText("₹ " + UserSession.getInstance().getWinningAmount());

                walletBalanceText.setText("₹ " + UserSession.getInstance().getTotalBalance());


                // isWithdrawRequest keeps its earlier value after a non-200 reply, so that reply
                // redraws the last known state. With eligibility and a status, the status is
                // shown. With eligibility and no status, withdraw is enabled. Without eligibility,
                // the verify prompt shows and withdraw is disabled.
                if (isWithdrawRequest){
                if (withdrawRequestStatus.length() > 0) {
                    verifyLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                    // Only the exact text "ACCEPT" gets the green tint; any other non-empty status
                    // gets the other colour.
                    if (withdrawRequestStatus.equals("ACCEPT"))
                        ViewCompat.setBackgroundTintList(acceptRejectIndicator, ColorStateList.valueOf(getResources().getColor(R.color.green)));
                    else
                        ViewCompat.setBackgroundTintList(acceptRejectIndicator, ColorStateList.valueOf(getResources().getColor(R.color.counter_text_bg)));

                } else {

                    statusLayout.setVisibility(View.GONE);
                    withdrawLayout.setEnabled(true);
                    requestLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary_light));
                    verifyStatusText.setText("Verified");
                    verifyLayout.setVisibility(View.GONE);
                }

            }else{
                    verifyLayout.setVisibility(View.VISIBLE);
                    withdrawLayout.setEnabled(false);
                    requestLayout.setBackgroundColor(getResources().getColor(R.color.textgrey));
                    verifyStatusText.setText("Verify your account first");
                }

            } else if (apiAction == 2 && jObject != null) {

                // Unlike action 1, the status here must equal "200" exactly, with case counting.
                String status = jObject.getString("status");
                String msg = jObject.getString("msg");

                if (status.equals("200")) {

                    // The new winning amount is stored as the server's text and shown as-is. The
                    // other balances and the total are not redrawn here.
                    String cashWinning = jObject.getString("cash_winning");
                    UserSession.getInstance().setWinningAmount(cashWinning);
                    statusLayout.setVisibility(View.VISIBLE);
                    winningText.setText("₹ " + cashWinning);
                    withdrawLayout.setEnabled(false);
                    requestLayout.setBackgroundColor(getResources().getColor(R.color.textgrey));
                }

                // Shown for every action-2 reply, success or not.
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any failure, such as a missing key, is only logged. Views already updated keep their
            // new values, and the rest keep their old ones.
            AppUtils.log(tag, ":::::exception" + e.getMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.log(tag, ":::::data " + data);
        // A result with no Intent is ignored, even with RESULT_OK.
        if (data != null) {
             if (requestCode == withdrawRequestCode && resultCode == RESULT_OK) {

                try {
                // Marks the withdraw as submitted without a server call: the status shows and the
                // withdraw button is disabled until a reload.
                statusLayout.setVisibility(View.VISIBLE);
                // Shows whatever winning amount UserSession holds now; this path makes no server call.
                winningText.setText("₹ " + UserSession.getInstance().getWinningAmount());
                withdrawLayout.setEnabled(false);
                requestLayout.setBackgroundColor(getResources().getColor(R.color.textgrey));
                } catch (Exception ignore) {

                  }

            } else if (requestCode == 2 && resultCode == RESULT_OK)
            {

                // Request code 2 is the add-cash screen; a successful return reloads the wallet so
                // the new balance shows.
                loadWallet();
            }
        }
    }

    @Override
    public void onClick(View view) {

        Toast toast;

        switch (view.getId()) {

            case R.id.activity_my_account_btn_add_cash:
                 startActivityForResult(new Intent(this, AddCashActivity.class), 2);
                break;
            case R.id.activity_my_account_tran_history:
                Intent intent = new Intent(this,TransactionHistoryActivity.class);
                // Opened with CLEAR_TOP and NEW_TASK and without waiting for a result, so nothing
                // here is refreshed when it closes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.activity_my_account_tv_withdraw_request:
                if (isWithdrawRequest) {
                    // With an outstanding request, only a message is shown and the withdraw screen
                    // is not opened.
                    if (withdrawRequestStatus.length() > 0)

                        AppUtils.showMessage(view, "Please wait your last withdraw is Pending...");

                    else {
                        UserSession session = UserSession.getInstance();
                        // The withdraw screen is not opened without a session key; the user is
                        // asked to log in again.
                        if (TextUtils.isEmpty(session.getSessionKey())) {
                            toast = Toast.makeText(WalletActivity.this, "Invalid session, Please logout and login again.", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {

                            intent = new Intent(WalletActivity.this, WithdrawActivity.class);
                            // Every extra comes from the last wallet reply; a withdraw started
                            // before any reply gets the initial defaults.
                            intent.putExtra("min_amount", minAmount);
                            intent.putExtra("paytm_msg", paytmMsg);
                            intent.putExtra("paytm_num", paytmNum);

                            intent.putExtra("paytmverify", paytmVerify);
                            intent.putExtra("bankmverify", bankVerify);

                            intent.putExtra("bank_account", bankAccount);
                            intent.putExtra("withdraw_type", withdrawType);
                            intent.putExtra("bank_msg", bankMsg);

                            startActivityForResult(intent, withdrawRequestCode);
                        }

                    }
                } else {
                    AppUtils.showMessage(view, "Please Verify the account!");

                }
                break;
            case R.id.activity_my_account_tv_verify_bank_details:
                    // Opens the screen that fills BankDetails and its verification tabs, with the
                    // same flags as the history screen.
                    intent = new Intent(this, VerifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                break;
            case R.id.activity_my_account_tv_information:


                // Shows cashBonusMsg in a dialog, so it holds the text from the last successful
                // wallet reply, or is empty before one.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Cash Bonus ");
                builder.setMessage("" + cashBonusMsg);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                break;

            case R.id.img_cash_info:
                // The same cash bonus text as the dialog, shown briefly as a long toast.
                toast = Toast.makeText(this, "" + cashBonusMsg, Toast.LENGTH_LONG);
                toast.show();

                break;

            case R.id.img_referral_info:
             // Shows referralBonusMsg from the last wallet reply.
             toast = Toast.makeText(this, "" + referralBonusMsg, Toast.LENGTH_LONG);
             toast.show();

            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        verifyLayout = findViewById(R.id.verify_lay);
        verifyStatusText = findViewById(R.id.withdrawMoneySubheading);
        walletBalanceText = findViewById(R.id.activity_my_account_tv_wallet_balance);
        profileImage = findViewById(R.id.civProfile);
        requestLayout = findViewById(R.id.requestLayout);
        addCashText = findViewById(R.id.activity_my_account_tv_add_cash);
        referralBonusText = findViewById(R.id.activity_my_account_tv_referral_bonus);
        cashBonusText = findViewById(R.id.activity_my_account_tv_cash_bonus);
        winningText = findViewById(R.id.activity_my_account_tv_your_winning);
        noteText = findViewById(R.id.note);
        acceptRejectIndicator = findViewById(R.id.accept_reject_indicator);
        acceptRejectLabel = findViewById(R.id.accept_reject_label);
        addCashLayout = findViewById(R.id.activity_my_account_btn_add_cash);
        addCashLayout.setOnClickListener(this);
        statusLayout = findViewById(R.id.withdraw_request_status_lay);
        transactionHistoryLayout = findViewById(R.id.activity_my_account_tran_history);
        transactionHistoryLayout.setOnClickListener(this);

        withdrawLayout = findViewById(R.id.activity_my_account_tv_withdraw_request);
        withdrawLayout.setOnClickListener(this);


        // Shows the withdraw request information in a dialog
        TextView textView = findViewById(R.id.withdraw_request_info);
        // withdrawRequestInfo is read when the long-press happens, so the dialog shows the latest
        // loaded value. The text is parsed as HTML, using compact mode on Android N and above.
        // Adding it to "" turns the result into a plain string.
        textView.setOnTouchListener(new ViewUtils.LongPressListener(textView) {
            @Override
            public boolean onLongPress() {
                final Dialog dialog = new Dialog(WalletActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.dialog_msg_display);
                TextView title = dialog.findViewById(R.id.title);
                title.setText("Withdraw Request Information");
                TextView message = dialog.findViewById(R.id.dialog_tv_message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    message.setText("" + Html.fromHtml(withdrawRequestInfo, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    message.setText("" + Html.fromHtml(withdrawRequestInfo));
                }


                dialog.show();

                return true;
            }
        });

        verifyBankButton = findViewById(R.id.activity_my_account_tv_verify_bank_details);
        verifyBankButton.setOnClickListener(this);

        informationButton = findViewById(R.id.activity_my_account_tv_information);
        informationButton.setOnClickListener(this);


        refreshLayout = findViewById(R.id.myaccount_swipe_refersh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner visible until onResponse turns it off.
                refreshLayout.setRefreshing(true);
                loadWallet();
            }
        });


        referralInfoIcon = findViewById(R.id.img_referral_info);
        referralInfoIcon.setOnClickListener(this);

        cashInfoIcon = findViewById(R.id.img_cash_info);
        cashInfoIcon.setOnClickListener(this);


        // The first load. Until its reply arrives, the amount views keep their layout text and the
        // withdraw click path sees isWithdrawRequest as false.
        loadWallet();
    }

}
