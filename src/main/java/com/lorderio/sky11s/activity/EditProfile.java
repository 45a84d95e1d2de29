/*
 * Lets the user edit their profile: fields are prefilled from the UserSession singleton, and the
 * saved state is preselected in the spinner. A verification request sent from onCreate comes back
 * to onResponse, which locks the email and mobile fields once they are verified. State and city
 * are picked from a right-hand drawer holding SliderFragment; onClick hands it the matching list,
 * and the fragment calls back into bindItem for each row. Choosing a state stores stateId, clears
 * the city field and reloads AppData.cities for the city drawer. submitProfile validates the form,
 * posts it, and on a 200 status writes the submitted values back into UserSession.
 */
package com.lorderio.sky11s.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.lorderio.sky11s.R;

import app.fragments.SliderFragment;

import app.model.ItemInfo;
import app.model.UserSession;
import app.model.State;

import adapter.StateAdapter;

import util.ApiRequest;
import util.AppData;
import util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfile extends AppCompatActivity implements View.OnClickListener, SliderFragment.ItemBinder, SliderFragment.SearchListener, ApiRequest.ResponseListener  {

    private EditText nameEdit, mobileEdit, emailEdit, dobEdit, addressEdit, stateEdit, cityEdit,pincodeEdit;
    private TextView maleText, femaleText;
    private RelativeLayout backLayout;
    private Button submitButton;
    private LinearLayout maleLayout, femaleLayout,changePasswordLayout;

    final String tag = "EditProfile";

    private DrawerLayout drawerLayout;
    /**
     * Gender sent on submit. It is null until updateGenderUi finds male or female in the session
     * (setting Male or female) or the user taps a gender (MALE or FEMALE). Submit refuses to send
     * while it is null or empty.
     */
    private String gender;
    /**
     * stateId is sent as the state parameter: it starts from the session, then follows the spinner
     * selection or the state picked in the drawer, whichever happened last. cityId is set only
     * when a city row is tapped.
     */
    private int stateId, cityId;
     private String selectedCity = "";

     private Spinner stateSpinner;
     StateAdapter stateAdapter;
    ArrayList< State > stateList = new ArrayList< State >();
    String requestBody;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        changePasswordLayout = (LinearLayout) findViewById(R.id.changePassword);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
         backLayout = (RelativeLayout) findViewById(R.id.img_back);
        femaleText = (TextView) findViewById(R.id.femaleText);
        maleText = (TextView) findViewById(R.id.maleText);
        stateSpinner = (Spinner) findViewById(R.id.stateSpinner);

        // stateList becomes the same list object as AppData.states, not a copy, so the spinner,
        // updateGenderUi's lookup and the state drawer all read the same entries.
        stateList = AppData.states;
        stateAdapter = new StateAdapter(getApplicationContext(), stateList);
        stateSpinner.setPrompt("Select State");
        stateSpinner.setAdapter(stateAdapter);
        stateAdapter.notifyDataSetChanged();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();
            }
        });

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditProfile.this,ChangePasswordActivity.class);
                intent.putExtra("from","Edit");
                startActivity(intent);
            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {
                // Row 0 is treated as the placeholder, so selecting it only shows a hint and keeps
                // the previous stateId.
                if(position==0) {
                    Toast.makeText(getApplicationContext(),"Select State",Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // The state id is read back from the row view's Id text; if that text is
                        // missing or not a number, the exception is printed and stateId is left
                        // unchanged.
                        TextView idView = (TextView) view.findViewById(R.id.Id);
                        stateId = Integer.valueOf(idView.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView <?> adapterView) {

            }
        });


        nameEdit = (EditText) findViewById(R.id.view_profile_ed_name);
        nameEdit.setText(UserSession.getInstance().getName());
        emailEdit = (EditText) findViewById(R.id.view_profile_ed_email);
        emailEdit.setText(UserSession.getInstance().getEmail());
        mobileEdit = (EditText) findViewById(R.id.view_profile_ed_mobile);
        mobileEdit.setText(UserSession.getInstance().getPhone());
        dobEdit = (EditText) findViewById(R.id.view_profile_ed_dob);
        dobEdit.setText(UserSession.getInstance().getDob());
        dobEdit.setOnClickListener(EditProfile.this);
        try {
            // A non-numeric stored state id, such as an empty string, leaves stateId at its
            // default 0, which selects no spinner row in updateGenderUi unless some state has id
            // 0.
            stateId = Integer.valueOf(UserSession.getInstance().getStateId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        addressEdit = (EditText) findViewById(R.id.view_profile_ed_address);
        addressEdit.setText(UserSession.getInstance().getAddress());

        pincodeEdit = (EditText) findViewById(R.id.view_profile_ed_pincode);
        pincodeEdit.setText(UserSession.getInstance().getPincode());
        if (UserSession.getInstance().getPincode()==null){
            pincodeEdit.setText("");
        }

        cityEdit = (EditText) findViewById(R.id.view_profile_ed_city);
        // The literal text null is replaced by an empty city in the session itself, not just in
        // the field, so it stays empty on later visits.
        if (UserSession.getInstance().getCity().equalsIgnoreCase("null")) {
            UserSession.getInstance().setCity("");
        }
        cityEdit.setText(UserSession.getInstance().getCity());
        cityEdit.setOnClickListener(EditProfile.this);

        stateEdit = (EditText) findViewById(R.id.view_profile_ed_state);
        // Same handling for state, which also clears the stored state id so it no longer points to
        // a state.
        if (UserSession.getInstance().getState().equalsIgnoreCase("null")) {
            UserSession.getInstance().setState("");
            UserSession.getInstance().setStateId("");
        }
        stateEdit.setText(UserSession.getInstance().getState());
        stateEdit.setOnClickListener(EditProfile.this);
        submitButton = (Button) findViewById(R.id.view_profile_btn_update_submit);
        submitButton.setOnClickListener(EditProfile.this);
        maleLayout = (LinearLayout) findViewById(R.id.view_profile_rb_male);
        maleLayout.setOnClickListener(EditProfile.this);
        femaleLayout = (LinearLayout) findViewById(R.id.view_profile_rb_female);
        femaleLayout.setOnClickListener(EditProfile.this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Puts a new SliderFragment into the frame container; onClick later fills it with state or
        // city rows and opens the drawer at the right edge.
        FragmentTransaction fragementTransaction = getSupportFragmentManager().beginTransaction();
        SliderFragment sliderFragment = new SliderFragment();
        fragementTransaction.replace(R.id.frame, sliderFragment);
        fragementTransaction.commit();
        // Runs after stateId is read from the session, so the spinner can select the saved state.
        updateGenderUi();

        // Request code 1 routes the answer to this activity's onResponse.
        fetchVerificationDetails();
    }

    private void fetchVerificationDetails() {
        String postData = "user_id="+UserSession.getInstance().getUserId() ;
        String url = "https://backend.example/webservices/get_user_verification_details.php" ;
        ApiRequest getData = new ApiRequest(this,url , 1, postData,  true, EditProfile.this);
        getData.execute();
    }

    /**
     * Fetches the cities of one state. On status 200 the shared AppData.cities list is emptied and
     * refilled with one ItemInfo per entry (id, name, state id). On any other status, a null
     * result or an error before the clear, the previous list stays as it was.
     */
    private void loadCities(String stateId) {
        String postData = "api_key=" + UserSession.getSessionKey() + "&state_id=" + stateId;

        ApiRequest getData = new ApiRequest(this, "https://backend.example/webservices/get_city.php", 0, postData, true, new ApiRequest.ResponseListener() {  @Override
        public void onResponse(JSONObject result, int responseCode) {
            try {
                if (result != null) {
                    String status = result.getString("status");

                    if (status.equalsIgnoreCase("200")) {
                        // Clearing first keeps cities of a previously picked state out of the
                        // list; if a later entry fails to parse, the list holds only the entries
                        // read before it.
                        AppData.cities.clear();
                        JSONArray valArray = result.getJSONArray("city");
                        for (int i = 0; i < valArray.length(); i++) {
                            JSONObject object = valArray.getJSONObject(i);
                            int Id = object.getInt("id");
                            String city = object.getString("city");
                            String cityStateId = object.getString("state_id");
                            ItemInfo cityInfo = new ItemInfo(Id, city, cityStateId);
                            AppData.cities.add(cityInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        });
        getData.execute();
    }

    /**
     * month arrives 1-based, as written in the field, while the picker expects 0-based, hence
     * month - 1; onDateSet adds 1 back. For example, 15/8/1995 opens the picker on 15 August 1995,
     * and picking that date writes 15/8/1995 again.
     */
    private void showDobPicker(int year, int day, int month) {
        final Calendar calendar = Calendar.getInstance();
        try {
            DatePickerDialog pickerDialog = new DatePickerDialog(EditProfile.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                    dobEdit.setText(d + "/" + (m + 1) + "/" + y);
                }
            }, year, month - 1, day);
            // Users must be between 18 and 118 years old
            calendar.add(Calendar.YEAR,-18);
            pickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            // This shift starts from the date already moved back 18 years, which is why the
            // earliest selectable date ends up 118 years back.
            calendar.add(Calendar.YEAR,-100);
            pickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            pickerDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Reflects the session gender in the two gender buttons, matched case-insensitively. Any other
     * non-empty value leaves both buttons unselected and gender null, and an empty or null value
     * is stored back as an empty string. The method then selects the spinner row whose state id
     * equals stateId, leaving the spinner as it is if none matches.
     */
    private void updateGenderUi() {

        if(!TextUtils.isEmpty(UserSession.getInstance().getGender())) {
            if (UserSession.getInstance().getGender().equalsIgnoreCase("male")) {
                maleLayout.setBackgroundResource(R.drawable.gender_layout);
                gender = "Male";
                maleText.setTextColor(Color.parseColor("#000000"));
                femaleLayout.setBackgroundResource(R.drawable.unseleted_layout);
                femaleText.setTextColor(Color.parseColor("#B2B8C5"));
            } else if (UserSession.getInstance().getGender().equalsIgnoreCase("female")) {
                femaleLayout.setBackgroundResource(R.drawable.gender_layout);
                gender = "female";
                femaleText.setTextColor(Color.parseColor("#000000"));
                maleText.setTextColor(Color.parseColor("#B2B8C5"));
                maleLayout.setBackgroundResource(R.drawable.unseleted_layout);
            } else {
                maleLayout.setBackgroundResource(R.drawable.unseleted_layout);
                femaleLayout.setBackgroundResource(R.drawable.unseleted_layout);
                femaleText.setTextColor(Color.parseColor("#B2B8C5"));
                maleText.setTextColor(Color.parseColor("#B2B8C5"));

            }
        }else {
            UserSession.getInstance().setGender("");
        }
              for(int i = 0; i < stateList.size(); i++)
        {
              if(stateList.get(i).getId() == stateId) {
                stateSpinner.setSelection(i);
              }

              stateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Re-registered on every click so the slider fragment binds its rows through
        // bindItem on this activity.
        SliderFragment.getInstance().setItemBinder(EditProfile.this);
        switch (v.getId()) {
            case R.id.view_profile_ed_state:
                SliderFragment.getInstance().showItems(AppData.states,R.id.view_profile_ed_state, EditProfile.this);
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.view_profile_ed_city:
                SliderFragment.getInstance().showItems(AppData.cities,R.id.view_profile_ed_city, EditProfile.this);
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.view_profile_ed_dob:
                // These defaults open the picker on 1 January 1990 when the field is empty or
                // holds the text null.
                int year = 1990, day = 1, month = 1;
                // Stored date of birth has the form day/month/year
                if (!dobEdit.getText().toString().equalsIgnoreCase("null") && dobEdit.getText().toString().length() > 0) {
                    String dob = dobEdit.getText().toString();
                    // Splits on the first and last slash, e.g. 5/11/1992 gives day 5, month 11,
                    // year 1992. Text without two slashes, or with non-digits between them, makes
                    // substring or parseInt throw here.
                    day = Integer.parseInt(dob.substring(0, dob.indexOf("/")));
                    month = Integer.parseInt(dob.substring(dob.indexOf("/") + 1, dob.lastIndexOf("/")));
                    year = Integer.parseInt(dob.substring(dob.lastIndexOf("/") + 1, dob.length()));
                }
                showDobPicker(year, day, month);
                break;
            case R.id.view_profile_btn_update_submit:
                submitProfile();
                break;
            case R.id.view_profile_rb_male:
                maleLayout.setBackgroundResource(R.drawable.gender_layout);
                femaleLayout.setBackgroundResource(R.drawable.unseleted_layout);
                // Taps store upper-case values, unlike updateGenderUi, and submit sends the value
                // as it is.
                gender = "MALE";
                femaleText.setTextColor(Color.parseColor("#B2B8C5"));
                maleText.setTextColor(Color.parseColor("#000000"));
                break;
            case R.id.view_profile_rb_female:
                gender = "FEMALE";
                femaleLayout.setBackgroundResource(R.drawable.gender_layout);
                maleLayout.setBackgroundResource(R.drawable.unseleted_layout);
                femaleText.setTextColor(Color.parseColor("#000000"));
                maleText.setTextColor(Color.parseColor("#B2B8C5"));
                break;
        }
    }

    /**
     * Checks run in order, and only the first failing one is reported, as a field error or a
     * toast; the request is built only when all of them pass. Mobile needs at least 10 characters
     * and email must pass AppUtils.isValidEmail. State and city are not checked.
     */
    private void submitProfile() {
        String name = nameEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String dob = dobEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String pincode = pincodeEdit.getText().toString().trim();

        if (name == null || name.length() < 1)
            nameEdit.setError(getString(R.string.error_name));
        else if (mobile == null || mobile.length() < 10)
            mobileEdit.setError(getString(R.string.error_mobile));
        else if (email == null || !AppUtils.isValidEmail(email))
            emailEdit.setError(getString(R.string.error_email_empty_email));
        else if (gender == null || gender.length() < 1)
            Toast.makeText(EditProfile.this , "Need to select any gender",Toast.LENGTH_SHORT).show();
        else if (pincode == null || pincode.length() < 1)
            Toast.makeText(EditProfile.this , "Please Enter the Pin code ",Toast.LENGTH_SHORT).show();
        else if (dob == null || dob.length() < 1)
            dobEdit.setError(getString(R.string.error_dob));
        else {
            // Name, email, address and city are URL-encoded. Gender, phone, date of birth and
            // pincode are inserted as typed, and state goes as the numeric stateId, for example
            // &state=12.
            requestBody = "user_id=" + UserSession.getInstance().getUserId()
                    + "&name=" + Uri.encode(name)
                    + "&gender=" + gender
                    + "&email=" + Uri.encode(email)
                    + "&phone=" + mobile
                    + "&dob=" + dobEdit.getText().toString()
                    + "&address=" + Uri.encode(addressEdit.getText().toString())
                    + "&state=" + stateId
                    + "&city=" + Uri.encode(cityEdit.getText().toString())
                    + "&pincode=" + pincode;

            // Both status and msg must be present. If either is missing, the JSON exception is
            // printed, the session is not updated and no toast appears. The msg toast shows for
            // success and failure alike.
            ApiRequest getData = new ApiRequest(EditProfile.this, "https://backend.example/webservices/update_profile.php", 0, requestBody,true, new ApiRequest.ResponseListener() {
                @Override
                public void onResponse(JSONObject result, int responseCode) {
                    if (result != null) {
                        try {
                            String status = result.getString("status");
                            String msg = result.getString("msg");
                            if (status.equalsIgnoreCase("200")) {
                                // Name, email, mobile and pincode are the values captured at
                                // submit time, while date of birth, state name, city and address
                                // are read from the fields again when the response arrives.
                                UserSession.getInstance().setName(name);
                                UserSession.getInstance().setEmail(email);
                                UserSession.getInstance().setPhone(mobile);
                                UserSession.getInstance().setDob(dobEdit.getText().toString());
                                UserSession.getInstance().setState(stateEdit.getText().toString());
                                UserSession.getInstance().setStateId("" + stateId);
                                UserSession.getInstance().setCity(cityEdit.getText().toString());
                                UserSession.getInstance().setAddress(addressEdit.getText().toString());
                                UserSession.getInstance().setGender(gender);
                                UserSession.getInstance().setPincode(pincode);

                            }
                            Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            getData.execute();
        }




    }

    // Binds a row of the drawer list for either the state or the city picker
    @Override
    public void bindItem(View view, List items, int position, int screen) {
        TextView spinner_item = (TextView) view.findViewById(R.id.spinner_item);
        // screen is the id that onClick passed to showItems, so items holds State objects for the
        // state field and ItemInfo objects for the city field; a mismatch makes the cast throw.
        switch (screen) {
            case R.id.view_profile_ed_state:
                final State state = (State) items.get(position);
                spinner_item.setText(state.getName());
                spinner_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateEdit.setText(state.getName());
                        stateId = state.getId();
                        // A city of the old state no longer fits, so the field is cleared before
                        // the new state's cities are requested.
                        cityEdit.getText().clear();
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                        // loadCities refills AppData.cities, the list the city drawer is given the
                        // next time it opens.
                        loadCities(state.getId() + "");
                    }
                });
                break;
            case R.id.view_profile_ed_city:
                final ItemInfo itemInfo = (ItemInfo) items.get(position);
                spinner_item.setText(itemInfo.getName());
                spinner_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cityEdit.setText(itemInfo.getName());
                        // Only the field text and cityId change; submit sends the city name from
                        // the field, not cityId.
                        cityId = itemInfo.getId();
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                });
                break;

        }

    }

    @Override
    public void onSearchTextChanged(String text, int screen) {
    }

    @Override
    public void onResponse(JSONObject response, int responseCode) {
        if(responseCode == 1 && response != null) {
            try {
                String status = response.getString("status");
                if(status.equalsIgnoreCase("200")) {
                    JSONObject verificationDetails = response.getJSONObject("verification_details");
                    // A string of five characters or fewer, such as {}, counts as no details, so
                    // neither field is locked.
                    if(verificationDetails != null && verificationDetails.toString().length() > 5) {
                        // All three keys must be present; otherwise the JSON exception is logged
                        // and neither field is locked.
                        String emailVerification = verificationDetails.getString("is_verify_email");
                        String mobileVerification = verificationDetails.getString("is_verify_mobile");
                        String panVerification = verificationDetails.getString("pan_is_verify");

                        // Verified contact details can no longer be edited
                        if(emailVerification.equalsIgnoreCase("SUCCESS"))
                            emailEdit.setFocusable(false);
                        if(mobileVerification.equalsIgnoreCase("SUCCESS"))
                            mobileEdit.setFocusable(false);

                    }

                } else {
                    // A non-200 status shows the server's msg, while a missing msg ends in the
                    // logged exception instead.
                    String msg = response.getString("msg");
                    Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                AppUtils.log("EditProfile", ":::::exception" + e.getMessage());
            }
        }
    }
}
