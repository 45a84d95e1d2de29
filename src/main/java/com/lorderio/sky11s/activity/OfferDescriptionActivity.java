/*
 * Shows one offer in full from the "image", "title" and "message" extras that OffersActivity sets.
 * Glide loads the image with player_avtar as both placeholder and error image.
 */
package com.lorderio.sky11s.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorderio.sky11s.R;

import base.BaseActivity;

public class OfferDescriptionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_description;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_description);
        String imageUrl = getIntent().getStringExtra("image");
        String title = getIntent().getStringExtra("title");
        String message = getIntent().getStringExtra("message");

        ImageView imageView = findViewById(R.id.imageView);
      Glide.with(this).load(
                        imageUrl)
                .error(R.drawable.player_avtar)
                .placeholder(R.drawable.player_avtar)
                .into(imageView);

        TextView titleTV = findViewById(R.id.title);
        titleTV.setText(title);

        TextView msgTV = findViewById(R.id.full_desc);
        // The message is read as HTML, so tags such as bold or line breaks are rendered, not shown
        // as text.
        msgTV.setText(Html.fromHtml(message));
    }
}
