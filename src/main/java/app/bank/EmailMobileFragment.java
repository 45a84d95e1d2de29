/*
 * Shows the user's email, phone and Paytm number from UserSession, with each row's state taken
 * from the BankDetails of the hosting VerifyActivity. onViewCreated fills the fields, sets every
 * row's buttons and colours from its status, and then wires a checkbox that switches the Paytm
 * number between the session phone and manual entry. onClick checks the tapped row's value and, if
 * it passes, starts OtpActivity for result 1001 with the value, a type of PHONE, PAYTM or EMAIL
 * and a fixed "from" extra.
 */
package app.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorderio.sky11s.R;
import com.lorderio.sky11s.activity.OtpActivity;
import com.lorderio.sky11s.activity.VerifyActivity;

import app.model.BankDetails;
import app.model.UserSession;

import util.AppUtils;

/**
 * Verification rows for email, phone and Paytm. A row locks when its status equals
 * SUCCESS in any case. Otherwise its verify button opens OtpActivity.
 */
public class EmailMobileFragment extends Fragment implements View.OnClickListener {

    private EditText emailInput;
    private EditText phoneInput;
    private EditText paytmPhoneInput;
    private TextView emailStatus;
    private TextView phoneStatus;
    private TextView paytmStatus;
    private Button phoneVerifyButton;
    private Button paytmVerifyButton;
    private Button emailVerifyButton;
    private BankDetails bankDetails;
    /**
     * Controls whether the Paytm field follows the session phone; onViewCreated disables it once
     * Paytm is verified.
     */
    CheckBox defaultCheckBox;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_and_mobile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires VerifyActivity as host; the status getters are read from this object
        // below.
        bankDetails = ((VerifyActivity) getActivity()).verificationData;
        emailInput = view.findViewById(R.id.verify_ed_email);
        emailInput.setText("" + UserSession.getInstance().getEmail());
        // The email field is never editable here, so the email verify button always checks the
        // session email.
        emailInput.setFocusable(false);
        emailInput.setEnabled(false);
        emailStatus = view.findViewById(R.id.verify_tv_email_status);
        emailVerifyButton = view.findViewById(R.id.verify_btn_email_status);
        emailVerifyButton.setOnClickListener(this);

        phoneInput = view.findViewById(R.id.verify_ed_phone);
        phoneInput.setText("" + UserSession.getInstance().getPhone());
        phoneStatus = view.findViewById(R.id.verify_tv_mobile_status);
        phoneVerifyButton = view.findViewById(R.id.verify_btn_mobile_status);
        phoneVerifyButton.setOnClickListener(this);

        defaultCheckBox = view.findViewById(R.id.set_default);

        paytmPhoneInput = view.findViewById(R.id.verify_ed_paytm_phone);
        paytmPhoneInput.setText("" + UserSession.getInstance().getPhone());
        paytmStatus = view.findViewById(R.id.verify_tv_mobile_paytm_status);
        paytmVerifyButton = view.findViewById(R.id.verify_btn_mobile_paytm_status);
        paytmVerifyButton.setOnClickListener(this);

        // On success the verify button is hidden and the status turns green; otherwise the status
        // text is hidden and the button shown.
        if (!TextUtils.isEmpty(bankDetails.getEmailStatus()) && bankDetails.getEmailStatus().equalsIgnoreCase("SUCCESS")) {
            emailVerifyButton.setVisibility(View.GONE);
            emailVerifyButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.copy_layout));
            emailStatus.setTextColor(getResources().getColor(R.color.green));
        } else {
            emailVerifyButton.setVisibility(View.VISIBLE);
            emailVerifyButton.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.button_selector_theme_bg));
            emailStatus.setVisibility(View.GONE);
            emailStatus.setTextColor(getResources().getColor(R.color.red));
        }
        // A verified phone becomes read-only with its status shown; an unverified one stays
        // editable with the verify button shown.
        if (!TextUtils.isEmpty(bankDetails.getPhoneStatus()) && bankDetails.getPhoneStatus().equalsIgnoreCase("SUCCESS")) {
            phoneInput.setFocusable(false);
            phoneInput.setEnabled(false);
            phoneVerifyButton.setVisibility(View.GONE);
            phoneStatus.setVisibility(View.VISIBLE);
            phoneStatus.setTextColor(getResources().getColor(R.color.green));
        } else {
            phoneInput.setFocusable(true);
            phoneInput.setEnabled(true);
            phoneStatus.setVisibility(View.GONE);
            phoneVerifyButton.setVisibility(View.VISIBLE);
            phoneStatus.setTextColor(getResources().getColor(R.color.red));
        }
        // A verified Paytm row also disables the default checkbox so its number cannot be
        // switched.
        if (!TextUtils.isEmpty(bankDetails.getPaytmStatus()) && bankDetails.getPaytmStatus().equalsIgnoreCase("SUCCESS")) {
            paytmPhoneInput.setFocusable(false);
            paytmPhoneInput.setEnabled(false);
            defaultCheckBox.setEnabled(false);
            // getPaytmPhone must be non-null here. When the verified Paytm number differs from the
            // session phone, the checkbox is hidden and the field shows the verified number; when
            // they match, the field keeps the session phone set above.
            if (!bankDetails.getPaytmPhone().equalsIgnoreCase(UserSession.getInstance().getPhone())) {
                defaultCheckBox.setVisibility(View.GONE);
                paytmPhoneInput.setText(bankDetails.getPaytmPhone());
            }

            paytmVerifyButton.setVisibility(View.GONE);
            paytmStatus.setVisibility(View.VISIBLE);
            paytmStatus.setTextColor(getResources().getColor(R.color.green));
        } else {
            defaultCheckBox.setEnabled(true);
            paytmVerifyButton.setVisibility(View.VISIBLE);
            paytmStatus.setVisibility(View.GONE);
            paytmStatus.setTextColor(getResources().getColor(R.color.red));
        }

        // Attached after the initial state is set. Checking it copies the session phone and
        // disables the field; unchecking clears the field, so a verify tap before typing fails the
        // length check.
        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paytmPhoneInput.setText("" + UserSession.getInstance().getPhone());
                    paytmPhoneInput.setEnabled(false);
                } else {
                    paytmPhoneInput.setText("");
                    paytmPhoneInput.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        String phone;
        Intent intent;
        switch (view.getId()) {
            case R.id.verify_btn_mobile_status:
                phone = phoneInput.getText().toString();
                // Only the length is checked: "9876543210" passes, "98765" fails, and letters are
                // not rejected.
                if (phone.length() < 10) {
                    AppUtils.showMessage(view, getResources().getString(R.string.error_mobile));
                    return;
                }
                intent = new Intent(getActivity(), OtpActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("type", "PHONE");
                break;
            case R.id.verify_btn_mobile_paytm_status:
                phone = paytmPhoneInput.getText().toString();
                if (phone.length() < 10) {
                    AppUtils.showMessage(view, getResources().getString(R.string.error_mobile));
                    return;
                }
                intent = new Intent(getActivity(), OtpActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("type", "PAYTM");
                break;
            case R.id.verify_btn_email_status:
                String email = emailInput.getText().toString();
                if (!AppUtils.isValidEmail(email)) {
                    AppUtils.showMessage(view, getResources().getString(R.string.error_mobile));
                    return;
                }
                intent = new Intent(getActivity(), OtpActivity.class);
                // The email travels in the same "phone" extra as the numbers; only the type extra
                // marks it as an email.
                intent.putExtra("phone", email);
                intent.putExtra("type", "EMAIL");
                break;
            // Returning here for other views means intent is always set before the shared lines
            // below.
            default:
                return;
        }
        // Every row adds the same "from" extra and request code 1001, and the slide animation is
        // applied right after the start.
        intent.putExtra("from", "EmailAndMobileFragment");
        startActivityForResult(intent, 1001);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
