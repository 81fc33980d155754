/*
 * A spin-the-wheel screen that lets the user spend a daily spin count on a random coin prize, then
 * gates the next spin behind a five-minute cooldown. The spin count lives in
 * AppGlobals.userIdentity and is mirrored into the "coins" preferences. The cooldown end time is
 * stored there as a UTC string under "spin_time". A repeating one-second handler tick compares
 * that time with now and toggles the spin button between a countdown and "SPIN". Winning opens a
 * dialog whose confirm starts the cooldown and runs the rewarded-ad flow: SDK start, ad load, then
 * show from onAdCached with the prize attached as custom data.
 */
package com.peldavex.skapp.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.peldavex.skapp.R;
import com.chartboost.heliumsdk.HeliumInitializationOptions;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.google.firebase.auth.FirebaseAuth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import app.ads.AppGlobals;
import app.ads.DeviceStatus;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;
import app.fragments.LoadingDialog;

import prefs.SharedPrefManager;

import security.VpnDetector;

public class Spin extends AppCompatActivity implements HeliumFullscreenAdListener {
    /**
     * Cooldown end as "yyyy-MM-dd HH:mm:ss" in UTC; it is re-read from preferences by onCreate,
     * onResume and every startCountdown call.
     */
    String spinTime;
    /**
     * Prize from the last spin, set when the win dialog is confirmed and sent as the rewarded ad's
     * custom data in onAdCached.
     */
    int pendingCoins;
    VpnDetector vpnDetector;
    TextView scoreText, spinButtonText;
    /**
     * Local copy of the global spin count; the click listener checks it before allowing a
     * rotation.
     */
    int spinsLeft = 0;
    Boolean canSpin = true;
    private SpinningWheelView wheel;
    private RelativeLayout spinLayout;
    FirebaseAuth auth;
    private LoadingDialog loadingDialog;
    private HeliumRewardedAd rewardedAd;
    private InterstitialAdManager exitAdHelper;
    /**
     * Every countdown tick is posted to this one handler, so removeCallbacksAndMessages(null)
     * cancels all pending ticks at once.
     */
    private final Handler handler = new Handler();


    /**
     * Runs on every countdown tick after the cooldown has expired, so the items and listeners are
     * set again each second rather than once.
     */
    private void initUI() {
        wheel.setItems(R.array.dummy2);
        wheel.setEnabled(false);
        wheel.setOnRotationListener(new SpinningWheelView.OnRotationListener() {
            @Override
            public void onRotation() {
                Log.d("XXXX", "On Rotation");
            }

            @Override
            public void onStopRotation(Object obj) {
                onSpinResult((String) obj);
            }

            // Decrements from the field, not the global, then writes the new count to both the
            // global and preferences. The field itself is refreshed later, when the win dialog is
            // confirmed.
            public void onSpinResult(String coins) {
                int newSpinCount = spinsLeft - 1;
                AppGlobals.userIdentity.setSpinCount((String.valueOf(newSpinCount)));
                // The obj passed in is one of the wheel's item strings, and showWinDialog parses
                // it as an int, so every entry of the item array must be numeric.
                new SharedPrefManager(Spin.this, "coins", MODE_PRIVATE).put("spin", String.valueOf(newSpinCount));
                Spin.this.showWinDialog(coins);
            }
        });
        this.spinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With zero or fewer spins the wheel never rotates, so onStopRotation cannot fire
                // and the count cannot drop below zero through this path.
                if (Spin.this.spinsLeft > 0) {
                    Spin.this.wheel.rotate(50.0f, randomInRange(6000, 9000), randomInRange(30, 60));
                } else {
                    Toast.makeText(Spin.this, "0 Spin left try next day..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inclusive on both ends: for (6000, 9000), nextInt(3001) gives 0 to 3000, and adding 6000
     * gives 6000 to 9000. A new Random is created on each call.
     */
    private int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Reads the stored end time itself, so a spin_time written just before the call (as
     * startCooldown does) is picked up immediately.
     */
    void startCountdown() {
        this.spinTime = (String) new SharedPrefManager(this, "coins", MODE_PRIVATE).get("spin_time", "2020-03-30 00:00:00");
        // A new countdown replaces the one already ticking.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next tick is queued before anything else, so the loop keeps running every
                // second, even after expiry, until onStop or another startCountdown clears the
                // handler.
                handler.postDelayed(this, 1000);
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Must match the UTC zone used in startCooldown; otherwise the parsed end time
                    // would shift by the device's offset.
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date futureDate = dateFormat.parse(Spin.this.spinTime);
                    Date currentDate = new Date();
                    // The default stored time is long past, so with nothing saved the first tick
                    // enables spinning.
                    if (currentDate.after(futureDate)) {
                        Spin.this.canSpin = true;
                        Spin.this.spinLayout.setClickable(true);
                        Spin.this.spinButtonText.setText("SPIN");
                        Spin.this.initUI();
                        return;
                    }
                    // Strip whole days and hours, leaving minutes and seconds for the mm:ss display
                    long diff = futureDate.getTime() - currentDate.getTime();
                    long days = diff / 86400000L;
                    long dayRemainder = diff - (86400000L * days);
                    long hourRemainder = dayRemainder - ((dayRemainder / 3600000L) * 3600000L);
                    long minutes = hourRemainder / 60000;
                    // Example: diff = 272,000 ms gives days 0, no whole hours, minutes 4 and
                    // seconds (272,000 − 240,000)/1000 = 32, shown as "04:32".
                    long seconds = (hourRemainder - (minutes * 60000)) / 1000;
                    Spin.this.canSpin = false;
                    Spin.this.spinLayout.setClickable(false);
                    Spin.this.spinButtonText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Writes the "suspend" flag before showing a dialog that cannot be cancelled. Its only button
     * signs the user out and finishes the activity.
     */
    public void showSuspendedDialog() {
        new SharedPrefManager(this, "suspend", MODE_PRIVATE).put("suspend", "yes");
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Your account suspend!");
        sweetAlertDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        sweetAlertDialog.setConfirmText("Ok");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                auth.signOut();
                finish();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Completes the flow started by initAds: on failure it only dismisses the loading dialog and
     * shows a toast. On success the prize is attached as custom data before show, then clearLoaded
     * is called.
     */
    @Override
    public void onAdCached(String placementName, String loadId, Map map, ChartboostMediationAdException loadError) {
        if (loadError != null) {
            // Ad failed to preload
            loadingDialog.dismiss();
            Toast.makeText(Spin.this, "No ads available try again later!", Toast.LENGTH_SHORT).show();
            Log.d("ChartM", "Ad cache failed for placement: " + loadId + " reason: " + loadError.getChartboostMediationError());
        } else {
            // Ad successfully loaded and ready to show
            loadingDialog.dismiss();
            rewardedAd.setCustomData((String.valueOf(pendingCoins)));
            rewardedAd.show();
            rewardedAd.clearLoaded();
            Log.d("ChartM", "Ad cached for placement: " + loadId);
        }
    }

    @Override
    public void onAdShown(String placementName, ChartboostMediationAdException loadError) {
    }

    @Override
    public void onAdClicked(String placementName) {
    }

    @Override
    public void onAdImpressionRecorded(String placementName) {
    }

    @Override
    public void onAdRewarded(String placementName) {
        // Dismisses the loading dialog again in case it is still up; nothing in this screen adds
        // coins when the reward is granted.
        loadingDialog.dismiss();
    }

    @Override
    public void onAdClosed(String placementName, ChartboostMediationAdException loadError) {
    }

    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);

        auth = FirebaseAuth.getInstance();
        vpnDetector = new VpnDetector(this);
        exitAdHelper = new InterstitialAdManager(this, getApplicationContext());
        // Routes both the system back gesture and onClickBackItem through handleBack.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        this.scoreText = findViewById(R.id.txt_score);
        this.spinButtonText = findViewById(R.id.rotate_spin);
        loadingDialog = new LoadingDialog(this, false);
        this.wheel = findViewById(R.id.wheel);
        this.spinLayout = findViewById(R.id.rotate);
        SharedPrefManager prefs = new SharedPrefManager(this, "coins", MODE_PRIVATE);
        String spins = AppGlobals.userIdentity.getSpinCount();
        this.spinTime = (String) prefs.get("spin_time", "2020-03-30 00:00:00");
        // An absent or empty global spin count counts as zero; a non-numeric value makes parseInt
        // throw during onCreate.
        if (spins == null || TextUtils.isEmpty(spins)) {
            this.spinsLeft = 0;
        } else {
            this.spinsLeft = Integer.parseInt(spins);
        }
        this.scoreText.setText("Today Spin Left:- " + this.spinsLeft);
        startCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The three checks are alternatives: any one of them showing a VPN or suspicious device
        // opens the suspend dialog once. The countdown and spin count are still refreshed
        // afterwards.
        if (DeviceUtils.isVpnConnected()) {
            showSuspendedDialog();
        } else if (DeviceStatus.isSuspicious()) {
            showSuspendedDialog();
        } else if (vpnDetector.isVpnActive()) {
            showSuspendedDialog();
        }
        // Restarts the ticks that onStop removed; startCountdown reads spin_time itself, so it
        // does not depend on the read two lines below.
        startCountdown();
        SharedPrefManager prefs = new SharedPrefManager(this, "coins", MODE_PRIVATE);
        String spins = AppGlobals.userIdentity.getSpinCount();
        this.spinTime = (String) prefs.get("spin_time", "2020-03-30 00:00:00");
        if (spins == null || TextUtils.isEmpty(spins)) {
            this.spinsLeft = 0;
        } else {
            this.spinsLeft = Integer.parseInt(spins);
        }
        this.scoreText.setText("Today Spin Left:- " + this.spinsLeft);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onResume starts the countdown again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the ad SDK on every call; the result arrives in didInitialize, which creates and
     * loads a fresh rewarded ad whose callbacks come back to this activity.
     */
    public void initAds() {
        loadingDialog.show();
        HeliumSdk.setSubjectToGDPR(true);
        HeliumSdk.setCCPAConsent(false);
        HeliumSdk.setUserIdentifier(AppGlobals.userIdentity.getUserId());
        HeliumSdk.start(this, "YOUR_CHARTBOOST_APP_ID",
                "YOUR_CHARTBOOST_APP_SIGNATURE", new HeliumInitializationOptions(),
                new HeliumSdk.HeliumSdkListener() {
                    @Override
                    public void didInitialize(Error error) {
                        // The loading dialog shown above stays up until this failure branch or
                        // onAdCached dismisses it.
                        if (error != null) {
                            // Chartboost Mediation SDK failed to initialize
                            loadingDialog.dismiss();
                            Toast.makeText(Spin.this, "No ads available try again later!", Toast.LENGTH_SHORT).show();
                            Log.d("ChartM", "Chartboost Mediation SDK failed to initialize. Reason: " + error.getMessage());
                        } else {
                            rewardedAd = new HeliumRewardedAd(Spin.this, "SPN", Spin.this);
                            rewardedAd.load();
                            Log.d("ChartM", "Chartboost Mediation SDK initialized successfully");
                        }
                    }
                }
        );
    }

    /**
     * Stores now plus five minutes, formatted in UTC, as the new end time. Example: a spin at
     * 10:00:00 UTC saves 10:05:00, and the countdown starts at "04:59" on its first tick. The
     * coins argument is not read here.
     */
    public void startCooldown(String coins) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 5);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = dateFormat.format(calendar.getTime());
        SharedPrefManager prefs = new SharedPrefManager(Spin.this, "coins", MODE_PRIVATE);
        prefs.put("spin_time", formattedDate);
        this.canSpin = false;
        this.spinLayout.setClickable(false);
        startCountdown();
    }

    /**
     * The counter starts at 1 and is saved as one more after every back press. With an interval of
     * 3, presses store 2, 3, 4, and only the press that reads 3 reaches the ad check.
     */
    public void handleBack() {
        SharedPreferences prefs = getSharedPreferences("backpress", MODE_PRIVATE);
        int spinBackCount = prefs.getInt("back", 1);
        int nextBackCount = spinBackCount + 1;
        // The interval setting must be a positive integer string; zero makes the modulo throw
        // ArithmeticException, and non-numeric text makes parseInt throw.
        int triggerValue = Integer.parseInt(AppGlobals.settings.getBackPressInterval());
        if (spinBackCount % triggerValue == 0) {
            if (AppGlobals.settings.getBackPressAdFlag().equals("1")) {
                // On this path finish is not called here, so leaving the screen depends on the
                // exit ad helper.
                exitAdHelper.loadAds("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }

        // Saved after the branch, so the count still advances when finish has already been called.
        SharedPreferences.Editor backEditor = getSharedPreferences("backpress", MODE_PRIVATE).edit();
        backEditor.putInt("back", nextBackCount);
        backEditor.apply();
    }

    void showWinDialog(String coins) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText("Coins win");
        // Parsing and re-formatting drops any leading zeros or sign and throws
        // NumberFormatException if the wheel item is not numeric.
        sweetAlertDialog.setContentText("You've won " + String.valueOf(Integer.parseInt(coins)) + " coins watch video to add");
        sweetAlertDialog.setConfirmText("Watch Video");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Reloads the count that onSpinResult just decremented in the global, so the label
                // and click check now reflect the spin used.
                String spins = AppGlobals.userIdentity.getSpinCount();
                if (spins == null || TextUtils.isEmpty(spins)) {
                    spinsLeft = 0;
                } else {
                    spinsLeft = Integer.parseInt(spins);
                }
                scoreText.setText("Today Spin Left:- " + spinsLeft);
                pendingCoins = Integer.parseInt(coins);
                // The cooldown is skipped while a VPN is connected, but the ad flow below still
                // runs in either case.
                if (!DeviceUtils.isVpnConnected()) {
                    startCooldown(String.valueOf(pendingCoins));
                }
                initAds();
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
    }
}
