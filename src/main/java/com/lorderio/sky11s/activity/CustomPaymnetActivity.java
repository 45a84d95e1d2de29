/*
 * Shows the payment details passed in the launching intent (order id, amount, UPI id and a QR
 * image loaded by URL) and lets the user copy the UPI id to the clipboard. The send button opens a
 * confirmation dialog with the displayed amount. Its confirm button calls openWhatsApp, which
 * opens a support chat using the support number and message fields set in onCreate. When neither
 * WhatsApp app is installed, it sends the user to the store page instead.
 */
package com.lorderio.sky11s.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;

import util.AppUtils;

public class CustomPaymnetActivity extends AppCompatActivity {

    TextView orderIdView,amountView,upiIdView;
    ImageView copyImage,qrImage;
    Button sendButton;
    /**
     * Filled from intent extras in onCreate; getStringExtra returns null for a missing extra, so
     * these empty defaults do not survive a missing key.
     */
    String orderId = "",amount="",supportMessage="",supportNumber="",upiId="",qrImageUrl="";

    private void showConfirmDialog(String amount,String supportMessage,String supportNumber)
    {
        final Dialog dialog = new Dialog(this);
        // requestWindowFeature has to run before setContentView, or the platform throws when the
        // feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_confirm);
        TextView tv_payment = (TextView) dialog.findViewById(R.id.tv_payment);
        Button btnAddCash = (AppCompatButton) dialog.findViewById(R.id.dialog_btn_add_cash);
        Button btnCancel = (AppCompatButton) dialog.findViewById(R.id.dialog_btn_cancel);
        tv_payment.setText(amount);
        btnAddCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The dialog is not dismissed here, so it is still showing when the user comes
                // back from WhatsApp.
                openWhatsApp();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    boolean isAppInstalled(String packageName)
    {
        PackageManager pm = getPackageManager();
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded and
            // NameNotFoundException is the not-installed signal.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    // Opens a chat with support in WhatsApp or WhatsApp Business, else sends the user to the store page
    void openWhatsApp()
    {
        boolean isWhatsappInstalled = isAppInstalled("com.whatsapp");
        boolean isWB = isAppInstalled("com.whatsapp.w4b");
        // Standard WhatsApp is checked first; WhatsApp Business is used only when the standard app
        // is missing.
        if (isWhatsappInstalled)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The number gets a +91 prefix and the message is appended as given, e.g. support
            // number 9876543210 gives phone=+919876543210.
            intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+91"+supportNumber+"&text="+supportMessage));
            startActivity(intent);
        }
        else if (isWB)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=+91"+supportNumber+"&text="+supportMessage));
            startActivity(intent);
        }
        else
        {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // The toast tells the user why the store page is about to open.
            Toast.makeText(this, "Whats App not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_paymnet);
        orderIdView = (TextView) findViewById(R.id.tvoderid);
        amountView = (TextView) findViewById(R.id.tv_amount);
        sendButton = (Button) findViewById(R.id.btnSendimg);
        upiIdView =(TextView) findViewById(R.id.tvupiId);
        copyImage = (ImageView) findViewById(R.id.imgCopy);
        qrImage = (ImageView) findViewById(R.id.imgQr);



        // Extra keys, including the spelling oder_id, have to match what the launching screen puts
        // in the intent.
        orderId = getIntent().getStringExtra("oder_id");
        amount = getIntent().getStringExtra("amount");
        supportNumber = getIntent().getStringExtra("support_number");
        supportMessage = getIntent().getStringExtra("support_message");
        qrImageUrl = getIntent().getStringExtra("qr_image");
        upiId = getIntent().getStringExtra("upi_id");



        orderIdView.setText("Oder Id : "+orderId);
        amountView.setText("Amount : "+amount);
        upiIdView.setText(upiId);
        // Glide shows the pancard drawable while the QR image loads and keeps it if loading fails.
        Glide.with(CustomPaymnetActivity.this).load(qrImageUrl).placeholder(R.drawable.pancard).error(R.drawable.pancard).into(qrImage);



        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.copyToClipboard(CustomPaymnetActivity.this,upiId);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the displayed text with its prefix, so for amount 500 the dialog shows
                // "Amount : 500" rather than just 500.
                showConfirmDialog(amountView.getText().toString(),supportMessage,supportNumber);
            }
        });
    }
}
