/*
 * Shows the signed-in user's profile: display name, a shortened user id, email, a stored country,
 * a flag image, a date from the app settings and a profile image, above a vertical menu built from
 * fixed labels. onCreate binds the views first, and populateMenu has to run before the MenuAdapter
 * is built because the adapter is handed the list that method creates. System back presses and
 * onClickBackItem both go through handleBackPress. That method shares the "backpress" counter in
 * SharedPreferences with the other screens and requests an interstitial on every interval-th press
 * instead of closing.
 */
package com.peldavex.skapp.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import app.ads.InterstitialAdManager;
import app.rewards.MenuAdapter;

import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.APP;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import prefs.SharedPrefManager;

public class Activity_Profile extends AppCompatActivity {
    TextView headerText, countryText, userNameText, emailText, dateText;
    ImageView profileImage;
    RecyclerView menuList;
    FirebaseAuth auth;
    MenuAdapter menuAdapter;
    ArrayList menuItems;
    private InterstitialAdManager interstitialAdManager;

    /**
     * Takes a View so it can be bound as a click handler, and runs the same counting logic as the
     * system back button.
     */
    public void onClickBackItem(View view) {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        this.interstitialAdManager = new InterstitialAdManager(this, getApplicationContext());

        // Enabled from the start, so every system back press is counted here instead of simply
        // finishing the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        auth = FirebaseAuth.getInstance();

        headerText = findViewById(R.id.textView11);
        countryText = findViewById(R.id.textView14);
        dateText = findViewById(R.id.date);
        ImageView flagImage = findViewById(R.id.imageView11);
        userNameText = findViewById(R.id.user);
        emailText = findViewById(R.id.email);
        profileImage = findViewById(R.id.imageView10);

        this.headerText.setText(AppGlobals.userIdentity.getDisplayName());

        // Requires a signed-in user, since getCurrentUser() returns null otherwise. The shown id
        // drops the last 7 characters of the UID, so a 28-character UID shows its first 21.
        userNameText.setText(auth.getCurrentUser().getUid().substring(0, auth.getCurrentUser().getUid().length() - 7));
        emailText.setText(auth.getCurrentUser().getEmail());

        // Reads "country" from a private preferences file named by the app_name string and falls
        // back to "IN" when it is absent; the flag below uses APP's country code, so the two can
        // differ.
        String country = (String) new SharedPrefManager(Activity_Profile.this, getString(R.string.app_name), Context.MODE_PRIVATE)
                .get("country", "IN");
        countryText.setText(country);

        // The flag URL is built from the country code, and the placeholder shows both while
        // loading and when the image fails.
        Picasso.get().load("https://flagsapi.com/" + APP.getInstance().getCountryCode() + "/shiny/64.png").placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(flagImage);

        menuList = findViewById(R.id.recyclerView2);

        // Must run before the adapter is created, because menuItems is null until populateMenu
        // assigns it.
        populateMenu();

        // Names the profile image for shared-element transitions, which finishAfterTransition in
        // handleBackPress plays in reverse when it closes the screen.
        profileImage.setTransitionName("user_profile_image");
        menuAdapter = new MenuAdapter(menuItems, getApplicationContext());

        menuList.setVisibility(View.VISIBLE);

        menuList.setHasFixedSize(true);
        menuList.setLayoutManager(new LinearLayoutManager(Activity_Profile.this, RecyclerView.VERTICAL, false));
        menuList.setAdapter(menuAdapter);

        dateText.setText(AppGlobals.settings.getDate());

        Picasso.get().load(AppGlobals.userIdentity.getPhone()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(profileImage);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds a new list on every call: four fixed labels, plus "Telegram Channel" as a fifth only
     * when the hideTelegram setting is not "1".
     */
    public void populateMenu() {
        menuItems = new ArrayList<>();

        menuItems.add("Contact Us");
        menuItems.add("History");
        menuItems.add("Privacy Policy");
        menuItems.add("Terms & Conditions");

        if (!AppGlobals.settings.getHideTelegram().equals("1"))
            menuItems.add("Telegram Channel");
    }

    /**
     * The counter defaults to 1 and is tested before it is incremented. With an interval of "3",
     * stored values 1 and 2 close the screen, and 3 requests an ad when back ads are enabled; the
     * value stored is then 4. The interval must parse to a non-zero integer, otherwise parseInt or
     * the modulo throws.
     */
    public void handleBackPress() {
        SharedPreferences sharedPreferences = getSharedPreferences("backpress", Context.MODE_PRIVATE);
        int backCount = sharedPreferences.getInt("back", 1);
        int incremented = backCount + 1;

        // Check if the back count is a multiple of the divisor
        if (backCount % Integer.parseInt(AppGlobals.settings.getBackAdInterval()) == 0) {
            if (AppGlobals.settings.getBackAdEnabled().equals("1")) {
                this.interstitialAdManager.loadAds("yes");
            } else {
                finishAfterTransition();
            }
        } else {
            finishAfterTransition();
        }

        // Update the SharedPreferences with the incremented back count
        SharedPreferences.Editor editor = getSharedPreferences("backpress", Context.MODE_PRIVATE).edit();
        // Written after the decision on every path, so the count advances even on presses that
        // show an ad.
        editor.putInt("back", incremented);
        editor.apply();
    }
}
