/*
 * Shows coin and redeem history in two tabs backed by HomePagerAdapter, keeping the TabLayout and
 * ViewPager in step both ways. Every back action, from the system callback or from
 * onClickBackItem, goes through handleBack. handleBack counts presses in preferences and, on every
 * backcount-th press, may load an interstitial instead of finishing. It reads AppGlobals.settings,
 * which Splash fills before this screen is reached.
 */
package com.peldavex.skapp.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.peldavex.skapp.R;
import com.google.android.material.tabs.TabLayout;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;
import app.rewards.HomePagerAdapter;

public class Transaction extends AppCompatActivity {

    /**
     * Built in onCreate; handleBack asks it to load an ad on selected presses.
     */
    private InterstitialAdManager interstitialAdManager;

    /**
     * Layout click handler that shares handleBack with the system back button.
     */
    public void onClickBackItem(View view) {
        handleBack();
    }

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        interstitialAdManager = new InterstitialAdManager(this, getApplicationContext());

        // The enabled callback replaces default back handling, so this screen closes only when
        // handleBack decides.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        };

        this.getOnBackPressedDispatcher().addCallback(this, callback);
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.viewPager2);

        // Adding new tab
        tabLayout.addTab(tabLayout.newTab().setText("Coins History"));
        tabLayout.addTab(tabLayout.newTab().setText("Redeem History"));

        // we need to call onTabSelected() when we click on any tab
        // for this we need to implement TabLayout.OnTabSelectedListener

        // setting only the tabs that fit on the screen.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Creating adapter object
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(),tabLayout.getTabCount());
        // Adding adapter to pager
        viewPager.setAdapter(homePagerAdapter);
        // Adding onTabSelectedListener to swipe views
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tapping a tab moves the pager, while the page listener above moves the tab on swipe.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Only warns; after OK the screen stays usable.
        if (DeviceUtils.isVpnConnected()) {
            showSuspendedDialog();

        }
    }
    /**
     * The stored counter starts at 1 and goes up by one on every press, whichever branch runs.
     * With backcount "3", presses where the counter is 3, 6, 9 and so on load the interstitial if
     * backpress is "1", and every other press finishes. When backpress is not "1", those presses
     * finish too.
     */
    public void handleBack() {

        int back = getSharedPreferences("backpress", MODE_PRIVATE).getInt("back", 1);
        int bck = back + 1;

        if (back % Integer.parseInt(AppGlobals.settings.getBackCount()) == 0) {
            if (AppGlobals.settings.getBackPress().equals("1")) {
                // This branch does not call finish itself.
                interstitialAdManager.loadAds("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }

        // finish does not stop this method, so the counter is saved even after the screen has been
        // told to close.
        SharedPreferences.Editor editor = getSharedPreferences("backpress", MODE_PRIVATE).edit();
        editor.putInt("back", bck);
        editor.apply();
    }

    /**
     * OK only dismisses the dialog; the activity stays open.
     */
    public void showSuspendedDialog(){
        SweetAlertDialog dialog = new SweetAlertDialog(Transaction.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Your account suspend!")
                .setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").")
                .setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .show();
    }
}
