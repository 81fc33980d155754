/*
 * Loads how-to HTML from the shared app settings into a WebView with JavaScript on. Both the
 * toolbar back item and the system back gesture go through one handler. That handler keeps a
 * back-press counter in preferences. On every Nth press, with N taken from the settings, it can
 * request an interstitial ad instead of closing the screen.
 */
package com.peldavex.skapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.AppGlobals;
import app.ads.InterstitialAdManager;

import com.peldavex.skapp.R;

import org.jsoup.Jsoup;

public class How extends AppCompatActivity {
    WebView webView;
    private InterstitialAdManager interstitialAdManager;


    public void onClickBackItem(View view) {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how);

        webView = findViewById(R.id.webview01);

        // Passing true enables the callback from the start. Registering it with this activity as
        // owner ties it to the activity's lifecycle, so system back presses reach handleBackPress
        // as well as the toolbar item.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Handle back press
                handleBackPress();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        interstitialAdManager = new InterstitialAdManager(this, getApplicationContext());
        // An empty config key starts Splash and finishes this activity. finish() does not return
        // from onCreate, so the HTML below is still loaded.
        if (AppGlobals.settings.getConfigKey().matches("")) {
            Intent intent = new Intent(How.this, Splash.class);
            startActivity(intent);
            finish();
        }

        Jsoup.parse(AppGlobals.settings.getHowToHtml()).text();
        webView.loadDataWithBaseURL(null, AppGlobals.settings.getHowToHtml(), "text/html", "utf-8", null);
    }

    public void handleBackPress() {

        //---------backpress---------
        SharedPreferences sharedPref = getSharedPreferences("backpress", MODE_PRIVATE);
        // The counter starts at 1 and is saved as back + 1 after the check. With an interval of 3,
        // presses one and two finish the activity, and press three takes the ad path.
        int back = sharedPref.getInt("back", 1);
        int backup = back + 1;

        // The interval is stored as a string and parsed on every press. When the ad status is "1",
        // this branch does not call finish itself.
        if (back % Integer.parseInt(AppGlobals.settings.getBackPressInterval()) == 0) {
            if (AppGlobals.settings.getBackPressAdStatus().equals("1")) {
                interstitialAdManager.loadAds("yes");
            } else {
                finish();
            }

        } else {
            finish();
        }

        SharedPreferences.Editor editor = getSharedPreferences("backpress", MODE_PRIVATE).edit();
        editor.putInt("back", backup);
        editor.apply();
    }
}
