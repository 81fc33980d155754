/*
 * Presents one promotion whose name, text, image, coin count, button label, link and id arrive as
 * Intent extras. "No thanks" finishes the screen and starts Home at once. The action button opens
 * the link and, two seconds later, sets linkOpened so that the next onResume starts Home. Unless
 * the review extra is "true", both buttons save the id under key YT in the YT preferences.
 */
package com.peldavex.skapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.peldavex.skapp.R;
import com.squareup.picasso.Picasso;

public class Promtion extends AppCompatActivity {


    private TextView actionButton,installView;
    private TextView titleView;
    private TextView descriptionView,coinsView;
    private ImageView thumbnailView;
    private CardView rewardCard;
    private TextView noThanksView;
    private long lastBackPressTime;
    private boolean linkOpened = false; // Flag to track if the link has been opened
    Handler handler;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Check if double-back press occurred within 2 seconds
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            // Exit the app completely
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // If double-back press did not occur within 2 seconds, close the current activity
            lastBackPressTime = System.currentTimeMillis();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promtion);
        actionButton = findViewById(R.id.btn);
        thumbnailView = findViewById(R.id.imageView1);
        titleView = findViewById(R.id.text);
        rewardCard = findViewById(R.id.txt);
        coinsView = findViewById(R.id.txt_coins);
        installView=findViewById(R.id.txt_install);
        noThanksView = findViewById(R.id.nothanks);
        descriptionView = findViewById(R.id.textView6);
        // Created on the main thread in onCreate, so the runnables posted from the click handlers
        // run on the UI thread.
        handler=new Handler();


        Intent intent = getIntent();
        // The review extra must be present, because both click handlers call review.equals, which
        // throws NullPointerException when it is null.
        String name= intent.getStringExtra("name");
        String id= intent.getStringExtra("id");
        String link= intent.getStringExtra("link");
        String img= intent.getStringExtra("img");
        String coins= intent.getStringExtra("coins");
        String btn= intent.getStringExtra("btn");
        String review= intent.getStringExtra("review");
        String text= intent.getStringExtra("text");

        titleView.setText(name);
        descriptionView.setText(text);
        actionButton.setText(btn);
        coinsView.setText(coins);
        installView.setText(btn+" and Earn");

        // coins must be a numeric string. "0" or a negative value hides the reward card, and a
        // missing or non-numeric value throws NumberFormatException here.
        if (Integer.parseInt(coins)<1) rewardCard.setVisibility(View.GONE);



        Picasso.get().load(img)
                .placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image)
                .into(thumbnailView);


        noThanksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
                // Posted with zero delay, so it runs after this click handler returns, when finish
                // has already been requested.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!review.equals("true")){
                            SharedPreferences.Editor editor = getSharedPreferences("YT", MODE_PRIVATE).edit();
                            editor.putString("YT",id);
                            editor.apply();
                        }
                        Intent intent = new Intent(getApplicationContext(), Home.class);
                        startActivity(intent);
                        finish();
                    }
                },0);

            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                // The flag is set 2000 ms after the link opens. If the user returns sooner,
                // onResume sees false and the screen stays until a later resume.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!review.equals("true")){
                            SharedPreferences.Editor editor = getSharedPreferences("YT", MODE_PRIVATE).edit();
                            editor.putString("YT",id);
                            editor.apply();
                        }
                        linkOpened = true;
                    }
                },2000);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Check if the link has been opened
        if (linkOpened) {
            // Return to the home screen
            Intent intent = new Intent(getApplicationContext(), Home.class);
            startActivity(intent);
            finish(); // Finish the current activity
        }
    }
}
