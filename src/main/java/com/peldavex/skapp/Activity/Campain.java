/*
 * Shows one offer described entirely by the launching Intent's extras, with a toolbar whose up
 * arrow acts as back, a fixed note, and a button that opens the offer URL through ACTION_VIEW;
 * Glide loads the offer icon.
 */
package com.peldavex.skapp.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.peldavex.skapp.R;

public class Campain extends AppCompatActivity {
    String imageUrl, subText, titleText, amountText, linkUrl;
    Button completeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campain);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Live Offers");
        getSupportActionBar().show();
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        // Passing a null theme resolves the drawable without theme attributes.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrowleft_24, null));

        // Set the navigation click listener for the toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go back
                onBackPressed();
            }
        });

        completeButton = findViewById(R.id.complete_button);

        ImageView offerIcon = findViewById(R.id.offer_icon);
        TextView offerTitle = findViewById(R.id.title);
        TextView offerInst = findViewById(R.id.instructions);
        TextView offerNote = findViewById(R.id.note);

        // A missing extra comes back as null; setText(null) then shows nothing, but a missing
        // "url" makes Uri.parse throw when the button is tapped.
        imageUrl = getIntent().getStringExtra("img");
        subText = getIntent().getStringExtra("sub");
        titleText = getIntent().getStringExtra("title");
        amountText = getIntent().getStringExtra("amount");
        linkUrl = getIntent().getStringExtra("url");

        offerTitle.setText(titleText);

        // Html.fromHtml renders the bold tag and the red font colour into styled text for the
        // note.
        offerNote.setText(Html.fromHtml("<b>Note:-<font color=\"red\"> Only for new users.</font></b>"));

        offerInst.setText(subText);

        Glide
                .with(this)
                .load(imageUrl)
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_image).error(R.drawable.placeholder_image))
                .into(offerIcon);

        completeButton.setOnClickListener(



                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(linkUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Any app that handles the URI scheme may receive it; if none does,
                        // startActivity throws ActivityNotFoundException.
                        startActivity(intent);
                    }


                }

        );

    }

}
