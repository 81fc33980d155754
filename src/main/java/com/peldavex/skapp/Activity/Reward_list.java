/*
 * Screen listing redeem options for one reward type in a two-column grid. Each onResume fetches
 * the list from the server as long as the network is up and no VPN is connected. Every response
 * entry's articals_rec array is flattened into RewardEntry items shown by RedeemOptionAdapter. A
 * shimmer placeholder covers loading, and a no-data layout covers empty or failed loads. Back
 * presses are counted in shared preferences so that some of them load an interstitial instead of
 * finishing.
 */
package com.peldavex.skapp.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.peldavex.skapp.Utlis.LoadRetry;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;

import app.rewards.RedeemOptionAdapter;
import app.rewards.RewardEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reward_list extends AppCompatActivity {
    LinearLayout noDataLayout;
    RecyclerView recyclerView;
    private ShimmerFrameLayout shimmerView;
    private InterstitialAdManager interstitialAdManager;
    /**
     * Shared by every load of this screen; onDestroy cancels it so no retry runs after the
     * activity is gone.
     */
    private final LoadRetry retry = new LoadRetry();
    /**
     * Reward type taken from the "title" extra and sent as type in each load.
     */
    String title;
    private RedeemOptionAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing, adding and
     * notifyDataSetChanged update the grid without a new adapter.
     */
    private List rewardItems;

    private void loadRewards(String type) {
        // The list is cleared first because onResume reloads every time; without this, items would
        // pile up on each return to the screen.
        rewardItems.clear();
        shimmerView.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response_R", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                JSONArray articalsRec = object.getJSONArray("articals_rec");
                                for (int j = 0; j < articalsRec.length(); j++) {
                                    JSONObject articalsObject = articalsRec.getJSONObject(j);

                                    // total_point, pnumber and upiid come from the outer entry and
                                    // are copied into every RewardEntry built from its
                                    // articals_rec, so each option carries the same values.
                                    String total_point = object.getString("total_point");
                                    String pnumber = object.getString("pnumber");
                                    String upiid = object.getString("upiid");
                                    String video_title = articalsObject.getString("video_title");
                                    String video_thumbnail = articalsObject.getString("video_thumbnail");
                                    String user_id = articalsObject.getString("user_id");
                                    String activity_type = articalsObject.getString("activity_type");
                                    String points = articalsObject.getString("points");
                                    String date  = articalsObject.getString("date");
                                    String time  = articalsObject.getString("time");
                                    rewardItems.add(new RewardEntry(total_point, video_title, video_thumbnail, user_id, activity_type, points, date, time, pnumber, upiid));

                                }
                                // An entry whose articals_rec is empty turns on the no-data
                                // layout.
                                if (articalsRec.length() == 0) {
                                    shimmerView.stopShimmer();
                                    shimmerView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // One notify after all entries are parsed refreshes the whole grid.
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            shimmerView.stopShimmer();
                            shimmerView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // Malformed JSON or any missing key ends parsing here, hides the
                            // shimmer and shows the no-data layout.
                            e.printStackTrace();
                            shimmerView.stopShimmer();
                            shimmerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error", error.toString());
                        // A failed request is sent again for the same type after a pause, three
                        // times at most, unless a VPN is connected. The shimmer keeps showing in
                        // the meantime; after the last try the no-data layout shows.
                        if (!DeviceUtils.isVpnConnected() && !retry.later(() -> loadRewards(type))) {
                            shimmerView.stopShimmer();
                            shimmerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The payload is built like the other requests: the Gson tree of a new API object
                // plus call-specific properties, encrypted as the single form field "data".
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "reward_list2");
                jsonObject.addProperty("phone", AppGlobals.userIdentity.getPhone());
                jsonObject.addProperty("token", AppGlobals.userIdentity.getToken());
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("type", type);
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // No retry policy is set here, so Volley's default applies; the LoadRetry above is a
        // separate delayed resend.
        APP.getInstance().getRequestQueue().add(stringRequest);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * The public signature taking a View matches what an android:onClick attribute in a layout
     * requires.
     */
    public void onClickBackItem(View v) {
        handleBack();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward2);
        interstitialAdManager = new InterstitialAdManager(this, getApplicationContext());
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        // The list is created before the adapter that holds it.
        rewardItems = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view_group);
        shimmerView = findViewById(R.id.shimmer_view_container);
        noDataLayout = findViewById(R.id.nodata);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RedeemOptionAdapter(this, rewardItems, getApplicationContext());
        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // With an empty token, the same blocking dialog is shown, and its OK closes the screen.
        if (AppGlobals.userIdentity.getToken().equals("")) {
            showVpnWarning();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Without a network there is only a toast, and no load starts.
        if(!isNetworkAvailable()){
            Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
        }else {
            if (!DeviceUtils.isVpnConnected()) {
                loadRewards(title);
            }
        }
        // With a VPN connected there is no load, and the warning dialog closes the screen on OK.
        if (DeviceUtils.isVpnConnected()){
            showVpnWarning();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so that pending retries can't call loadRewards on a destroyed
        // activity.
        retry.cancel();
        super.onDestroy();
    }

    public void handleBack() {
        SharedPreferences preferences = getSharedPreferences("backpress", MODE_PRIVATE);
        // The counter defaults to 1 and is saved as one more after every press. With an interval
        // of "3", presses 1 and 2 finish and press 3 loads an ad if back ads are enabled. The
        // interval string must parse to a non-zero int.
        int totalBack = preferences.getInt("back", 1);
        int nextBack = totalBack + 1;
        // Every n-th back press shows an interstitial instead of closing right away
        if (totalBack % Integer.parseInt(AppGlobals.settings.getBackAdInterval()) == 0) {
            if (AppGlobals.settings.getBackAdEnabled().equals("1")) {
                // This branch doesn't finish the activity itself; it only asks the ad manager to
                // load an interstitial.
                interstitialAdManager.loadAds("yes");
            }else{
                finish();
            }
        }else{
            finish();
        }

        // The count is saved even when finish() was already called; apply() writes in the
        // background, but later reads see the new value at once.
        SharedPreferences preferencesAdd = getSharedPreferences("backpress", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencesAdd.edit();
        editor.putInt("back", nextBack);
        editor.apply();
    }

    /**
     * The dialog can't be cancelled; its only button dismisses it and closes the screen.
     */
    public void showVpnWarning(){
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Account at the risk!");
        pDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                Reward_list.this.finish();
            }
        })
                .show();
    }
}
