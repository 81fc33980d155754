/*
 * Shows a three-column grid of reward entries fetched from a server. onCreate sets up the views
 * and the back-press callback. It calls loadOffers only when a network is active and no VPN is
 * detected. loadOffers posts an encrypted parameter map, flattens the JSON reply into offerList
 * and attaches a new CampaignAdapter, while the shimmer and noDataLayout views show loading, empty
 * and failed states. System back presses and onClickBackItem both go through handleBackPress,
 * which keeps a count in SharedPreferences to decide when to show an interstitial.
 */
package com.peldavex.skapp.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;
import app.rewards.CampaignAdapter;
import app.rewards.OfferItem;

import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.peldavex.skapp.Utlis.LoadRetry;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

public  class Offers extends AppCompatActivity {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout noDataLayout;
    private CampaignAdapter adapter;
    /**
     * Raw list shared by loadOffers and each CampaignAdapter it creates; every load clears it
     * first, so a reload refills the same list object.
     */
    private List offerList;
    private RecyclerView.LayoutManager layoutManager;
    private ShimmerFrameLayout shimmerView;
    private InterstitialAdManager interstitialAdManager;
    private final LoadRetry retry = new LoadRetry();
    /**
     * Must run after onCreate has created offerList and found shimmerView, or the first lines
     * throw NullPointerException. The Volley callbacks arrive later, so this method returns before
     * any entries exist.
     */
    private void loadOffers() {
        offerList.clear();
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                parseResponse((String) result);
            }

            // Each of the eight reward fields is read with getString, so one entry missing any key
            // aborts the whole parse. No adapter is attached then, so nothing from this load is
            // shown, not even entries already added.
            public void parseResponse(String jsonResponse) {
                Log.d("Response_H", jsonResponse);
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                    // Entries from every element of ANDROID_REWARDS_APP are flattened into one
                    // list. A missing key or bad JSON throws. The catch then hides the shimmer and
                    // shows noDataLayout.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        JSONArray userRewardsArray = item.getJSONArray("user_rewads_point");

                        for (int j = 0; j < userRewardsArray.length(); j++) {
                            JSONObject reward = userRewardsArray.getJSONObject(j);
                            String videoId = reward.getString("video_id");
                            String videoTitle = reward.getString("video_title");
                            String videoThumbnail = reward.getString("video_thumbnail");
                            String userId = reward.getString("user_id");
                            String activityType = reward.getString("activity_type");
                            String points = reward.getString("points");
                            String date = reward.getString("date");
                            String time = reward.getString("time");

                            offerList.add(new OfferItem(videoId, videoTitle, videoThumbnail, userId, activityType, points, date, time));
                        }
                    }

                    // Size 0 results from an empty array or from every user_rewads_point list
                    // being empty; noDataLayout is shown and no adapter is attached.
                    if (offerList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        adapter = new CampaignAdapter(Offers.this, offerList, getApplicationContext());
                        recyclerView.setAdapter(adapter);
                    }
                    shimmerView.startShimmer();
                    shimmerView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    shimmerView.startShimmer();
                    shimmerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error",error.toString());
                // While no VPN is detected, a failure is tried again after a pause, three times at
                // most; then the no-data view shows. When a VPN is detected the request stops here
                // and the shimmer stays visible.
                if (!DeviceUtils.isVpnConnected() && !retry.later(() -> loadOffers())){
                    shimmerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                com.google.gson.JsonObject jsonObject = (com.google.gson.JsonObject) new com.google.gson.Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "offer_list");
                jsonObject.addProperty("phone", AppGlobals.userIdentity.getPhone());
                jsonObject.addProperty("token", AppGlobals.userIdentity.getToken());
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                jsonObject.addProperty("refer_code", AppGlobals.userIdentity.getReferCode());
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());

                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };

        // Adds the request to the queue held by the APP singleton; the listeners above run
        // whenever it completes.
        APP.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Returns true only when an active network exists and is connected; with no network
     * getActiveNetworkInfo returns null, which yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Takes a View so it can serve as a click handler; it shares handleBackPress with the system
     * back callback registered in onCreate.
     */
    public void onClickBackItem(View view) {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        // Enabled from the start, so every system back press is routed to handleBackPress instead
        // of the default finish.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        interstitialAdManager = new InterstitialAdManager(Offers.this, getApplicationContext());
        offerList = new ArrayList<>();
        this.noDataLayout = findViewById(R.id.nodata);
        this.progressBar = findViewById(R.id.progressBar2);
        this.recyclerView = findViewById(R.id.recycler_view_group);
        this.shimmerView = findViewById(R.id.shimmer_view_container);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new GridLayoutManager(this, 3);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // With no network only a toast appears; with a VPN detected nothing happens at all.
        // Neither path reaches loadOffers or the retry logic.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
        } else if (!DeviceUtils.isVpnConnected()) {
            loadOffers();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, on the same LoadRetry that onErrorResponse schedules
        // loadOffers through.
        retry.cancel();
        super.onDestroy();
    }

    /**
     * Every call advances the stored counter, which starts at 1 when none is saved. With a
     * frequency of "3", presses 1 and 2 finish at once, and press 3 gives 3 % 3 == 0. If
     * interstitials are "1", loadAds("yes") runs and this method does not call finish; otherwise
     * it finishes. A frequency of "0" throws ArithmeticException, and a non-numeric one throws
     * NumberFormatException, before the counter is saved.
     */
    public void handleBackPress() {
        SharedPreferences sharedPreferences = getSharedPreferences("backpress", Context.MODE_PRIVATE);
        int backpress = sharedPreferences.getInt("back", 1);
        int nextBackpress = backpress + 1;

        if (backpress % Integer.parseInt(AppGlobals.settings.getInterstitialFrequency()) == 0) {

            if (AppGlobals.settings.isInterstitialEnabled().equals("1")) {
                interstitialAdManager.loadAds("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }

        // apply updates the in-memory preferences at once, so the next press reads the incremented
        // value even before the write reaches disk.
        SharedPreferences.Editor editor = getSharedPreferences("backpress", Context.MODE_PRIVATE).edit();
        editor.putInt("back", nextBackpress);
        editor.apply();
    }
}
