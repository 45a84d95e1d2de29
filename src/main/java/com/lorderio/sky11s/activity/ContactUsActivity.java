/*
 * Contact screen whose buttons open support channels. onClick handles the email and feedback
 * buttons, and other ids fall to the default case and do nothing. Email opens a share chooser with
 * a prefilled message. Feedback opens a dialog whose like and dislike buttons post a rating to the
 * server and show the server's reply as a toast.
 */
package com.lorderio.sky11s.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorderio.sky11s.R;

import base.BaseActivity;

import app.model.UserSession;

import util.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{

    private Button callButton, emailButton, feedbackButton;
    final Dialog feedbackDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callButton = (Button) findViewById(R.id.activity_contact_us_btn_call);
        callButton.setOnClickListener(this);

        emailButton = (Button) findViewById(R.id.activity_contact_us_btn_email);
        emailButton.setOnClickListener(this);

        feedbackButton = (Button) findViewById(R.id.activity_contact_us_btn_feedback);
        feedbackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_contact_us_btn_email:
                // ACTION_SEND with type text/plain can be handled by any app that accepts plain
                // text; the chooser asks the user to pick one each time and has an empty title.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@backend.example" });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "mail body");
                startActivity(Intent.createChooser(emailIntent, ""));
                break;
            case R.id.activity_contact_us_btn_feedback:
                showFeedbackDialog();
                break;
            default:
                break;
        }
    }

    private void showFeedbackDialog(){
        // A new dialog is built on each tap. Its buttons are looked up on the dialog rather than
        // on the activity layout, and each one dismisses the dialog after acting.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_feedback);
        dialog.setTitle("Feedback");
        Button likeButton= (Button) dialog.findViewById(R.id.dialog_feedback_like);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like sends rating 1 and dislike sends 2; ask me later dismisses the dialog
                // without sending a request.
                sendFeedback(1);
                dialog.dismiss();
            }
        });

        Button dislikeButton = (Button) dialog.findViewById(R.id.dialog_feedback_dislike);
        dislikeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                sendFeedback(2);
                dialog.dismiss();
            }
        });

        Button askMeLaterButton = (Button) dialog.findViewById(R.id.dialog_feedback_askme_later);
        askMeLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void sendFeedback(int feedback){
        //user_id, rating

        String userId = UserSession.getInstance().getUserId();
        String strFeedback = ""+feedback;
        // For example, user 42 choosing like gives the body user_id=42&rating=1.
        String postParam = "user_id="+userId+"&rating="+strFeedback;
        String url = "https://backend.example/webservices/feedback.php";
        // The reply goes to this anonymous listener rather than to the activity.
        new ApiRequest(ContactUsActivity.this, url, 0, postParam,
                false, new ApiRequest.ResponseListener() {
            @Override
            public void onResponse(JSONObject response, int requestCode) {
                try {
                    // fails when the response has no status
                    response.getString("status");
                    String msg = response.getString("msg");
                    // Shows the server's msg text briefly; a missing msg also throws, and the
                    // catch only prints the stack trace.
                    Toast.makeText(getApplicationContext(),""+msg,Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }
}
