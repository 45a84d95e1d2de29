/*
 * Shows the user's wallet breakdown and opens the add-cash, history, bank-verification and
 * withdrawal screens. onViewCreated binds the views, makes this fragment the click handler and the
 * pull-to-refresh target, then calls fetchWallet. The reply to request code 1 stores the amounts
 * in fields and in the UserSession singleton, and the texts are then drawn from the session. A
 * withdraw tap checks the session key and compares cashWinningAmount with minAmount before it
 * starts WithdrawActivity for a result. onActivityResult, or a reply with request code 2, then
 * marks the withdraw button pending.
 */
package app.cricket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.AddCashActivity;
import com.lorderio.sky11s.activity.TransactionHistoryActivity;
import com.lorderio.sky11s.activity.VerifyActivity;
import com.lorderio.sky11s.activity.WithdrawActivity;

import java.util.ArrayList;

import app.model.ListItem;
import app.model.UserSession;

import util.AppUtils;
import util.ApiRequest;

import org.json.JSONObject;

public class MyAccountFragment extends Fragment implements ApiRequest.ResponseListener, View.OnClickListener {

    private String tag = "MyAccountActivity";
    private TextView walletBalanceText;
    private TextView addCashText;
    private TextView referralBonusText;
    private TextView cashBonusText;
    private TextView winningText;
    private Button withdrawButton;
    private ImageView addCashButton;
    private LinearLayout transactionHistoryButton;
    private TextView verifyBankText;
    private double balance = 0.0;
    private double addCashAmount = 0.00;
    private double referralBonusAmount = 0.00;
    private double cashBonusAmount = 0.00;
    private double cashWinningAmount = 0.00;
    /**
     * Starts at 300 and is replaced by min_amount on each successful wallet reply. The withdraw
     * tap compares winnings against it and also passes it to WithdrawActivity.
     */
    private double minAmount = 300;
    private String cashBonusMsg = "";
    private String referralBonusMsg = "";
    /**
     * Set from is_withdraw_request; it decides whether the withdraw button or the verify-bank link
     * is shown.
     */
    private boolean isWithdrawRequest = false;
    private String walletTerms = "";
    /**
     * paytmMsg, bankMsg and withdrawType are used only as extras for WithdrawActivity.
     */
    private String paytmMsg = "";
    private String withdrawRequestStatus = "";
    private String bankMsg = "";
    private String withReqMsg = "";
    private String withdrawType = "";
    /**
     * Request code for WithdrawActivity, matched again in onActivityResult.
     */
    private int withdrawNextRequestCode = 1;
    private double pendingAmount = 0.00;
    public static ArrayList<ListItem> walletItems = new ArrayList<ListItem>();
    private SwipeRefreshLayout refreshLayout;



    /**
     * Posts the session's user id with request code 1, and the reply arrives in onResponse. It
     * runs when the view is created and on every pull-to-refresh.
     */
    private void fetchWallet() {
        String loadWalletUrl = "https://fantasy.example/webservices/get_wallet.php";
        String data = "user_id=" + UserSession.getInstance().getUserId();
        ApiRequest walletRequest = new ApiRequest(getActivity(), loadWalletUrl, 1, data, true, this);
        walletRequest.execute();
    }


    @Override
    public void onResponse(JSONObject object, int requestCode) {
        try {
            // Stopped first, so the spinner clears for any reply, even one that later fails to
            // parse.
            refreshLayout.setRefreshing(false);
            if (requestCode == 1 && object != null) {
                String status = object.getString("status");
                if (status.equalsIgnoreCase("200")) {
                    // Amounts are stored in the session as concatenated doubles. For example, 100
                    // becomes the text 100.0 and 150.5 stays 150.5.
                    addCashAmount = object.getDouble("add_cash");
                    UserSession.getInstance().setAddCash("" + addCashAmount);
                    referralBonusAmount = object.getDouble("referral_bonus");
                    UserSession.getInstance().setReferralCash(""+referralBonusAmount);

                    cashBonusAmount = object.getDouble("cash_bonus");
                    UserSession.getInstance().setCashBonus(""+cashBonusAmount);

                    cashWinningAmount = object.getDouble("cash_winning");
                    UserSession.getInstance().setWinningAmount(""+cashWinningAmount);
                    minAmount = object.getDouble("min_amount");
                    isWithdrawRequest = object.getBoolean("is_withdraw_request");
                    walletTerms = object.getString("wallet_terms");
                    cashBonusMsg = object.getString("cash_bonus_msg");
                    referralBonusMsg = object.getString("referral_bonus_msg");
                    withdrawRequestStatus = object.getString("withdraw_request_status");
                    paytmMsg = object.getString("paytm_msg");
                    bankMsg = object.getString("bank_msg");
                    withReqMsg = object.getString("with_req_msg");
                    withdrawType = object.getString("withdraw_type");
                } else {
                    String msg = object.getString("msg");
                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                }


                // The texts are read back from UserSession rather than from the parsed fields. The
                // balance is whatever getTotalBalance returns, since no total is parsed here.
                addCashText.setText("\u20b9 " + UserSession.getInstance().getAddCash());
                referralBonusText.setText("\u20b9 " + UserSession.getInstance().getReferralCash());
                cashBonusText.setText("\u20b9 " + UserSession.getInstance().getCashBonus());
                winningText.setText("\u20b9 " + UserSession.getInstance().getWinningAmount());
                walletBalanceText.setText("\u20b9 " + UserSession.getInstance().getTotalBalance());

                if (isWithdrawRequest) {
                    verifyBankText.setVisibility(View.GONE);
                    withdrawButton.setVisibility(View.VISIBLE);
                    // Removes any compound drawables from the button.
                    withdrawButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    verifyBankText.setVisibility(View.VISIBLE);
                    withdrawButton.setVisibility(View.GONE);
                }
            }else if(requestCode == 2 && object != null){

                // Both keys are read before the status check, so a reply missing msg fails into
                // the catch even when its status is 200.
                String status = object.getString("status");
                String msg = object.getString("msg");

                // A 200 status stores the returned winnings text and disables the button as
                // PENDING. The toast below shows msg for any status.
                if (status.equals("200")) {
                    String cashWinning = object.getString("cash_winning");
                    UserSession.getInstance().setWinningAmount(cashWinning);
                    withdrawButton.setText("PENDING");
                    winningText.setText("\u20b9 " + cashWinning);
                    withdrawButton.setEnabled(false);
                }

                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            // Any exception, such as a missing key, is logged and the rest of the handler is
            // skipped, so the texts keep their previous values.
            AppUtils.log(tag, ":::::exception" + e.getMessage());

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.log(tag,":::::data "+data);
        if (data != null) {
            if (requestCode == withdrawNextRequestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        withdrawButton.setText("PENDING");
                        winningText.setText("\u20b9 " + UserSession.getInstance().getWinningAmount());
                        withdrawButton.setEnabled(false);

                    } catch (Exception e) {

                    }
                }
            }

        }}

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.activity_my_account_btn_add_cash:

                intent = new Intent(getActivity(), AddCashActivity.class);
                // CLEAR_TOP finishes any activities above an existing instance of the target in
                // the task before the intent is delivered to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                break;

            case R.id.activity_my_account_tran_history:

                intent = new Intent(getActivity(), TransactionHistoryActivity.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                break;

            case R.id.activity_my_account_tv_verify_bank_details:

                intent = new Intent(getActivity(), VerifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.activity_my_account_tv_withdraw_request:
                // The session key is checked first, then winnings against minAmount. For example,
                // winnings of 250 with minAmount 300 show the message ending in 300.0, because a
                // double is concatenated in decimal form.
                String message = "";
                UserSession session = UserSession.getInstance();
                if (TextUtils.isEmpty(session.getSessionKey())) {
                    message = "Invalid session, Please logout and login again.";
                } else {
                    if (cashWinningAmount >= minAmount) {
                        intent = new Intent(getActivity(), WithdrawActivity.class);
                        intent.putExtra("min_amount", minAmount);
                        intent.putExtra("paytm_msg", paytmMsg);
                        intent.putExtra("withdraw_type", withdrawType);
                        intent.putExtra("bank_msg", bankMsg);
                        // The return skips the showMessage call below, which would otherwise run
                        // with an empty message.
                        startActivityForResult(intent, withdrawNextRequestCode);
                        return;
                    } else {
                        message = "Amount should be greater than or equals to " + minAmount;
                    }
                }

                AppUtils.showMessage(v, message);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_my_account, container, false);

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view is bound before fetchWallet at the end, so onResponse finds refreshLayout and
        // all the texts assigned.
        super.onViewCreated(view, savedInstanceState);

        walletBalanceText = (TextView) view.findViewById(R.id.activity_my_account_tv_wallet_balance);
        addCashText = (TextView) view.findViewById(R.id.activity_my_account_tv_add_cash);
        referralBonusText = (TextView) view.findViewById(R.id.activity_my_account_tv_referral_bonus);
        cashBonusText = (TextView) view.findViewById(R.id.activity_my_account_tv_cash_bonus);
        winningText = (TextView) view.findViewById(R.id.activity_my_account_tv_your_winning);

        addCashButton = (ImageView) view.findViewById(R.id.activity_my_account_btn_add_cash);
        addCashButton.setOnClickListener(this);

        transactionHistoryButton = (LinearLayout) view.findViewById(R.id.activity_my_account_tran_history);
        transactionHistoryButton.setOnClickListener(this);

        withdrawButton = (Button) view.findViewById(R.id.activity_my_account_tv_withdraw_request);
        withdrawButton.setOnClickListener(this);

        verifyBankText = (TextView) view.findViewById(R.id.activity_my_account_tv_verify_bank_details);
        verifyBankText.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.myaccount_swipe_refersh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {
                // The spinner stays on until onResponse clears it when the reply arrives.
                refreshLayout.setRefreshing(true);
                fetchWallet();
            }

        });

        fetchWallet();
    }
}
