/*
 * Lists the user's referral entries. onCreate prepares the RecyclerView and, when no VPN is
 * connected, calls fetchReferList. That method shows a shimmer, posts an encrypted
 * "user_refer_list" request and fills a new adapter from the response. An empty result, a parse
 * failure or exhausted retries show the no-data view. Only onClickBackItem routes through
 * handleBackPress and its shared "backpress" counter, because no back callback is registered here.
 */
package com.peldavex.skapp.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;
import app.rewards.OfferItem;
import app.rewards.RewardGroupAdapter;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frag_ReferList extends AppCompatActivity {
    RecyclerView referList;
    ProgressBar progressBar;
    private RewardGroupAdapter referAdapter;
    private List referItems;
    LinearLayout noDataView;
    private ShimmerFrameLayout shimmerContainer;
    private RecyclerView.LayoutManager layoutManager;
    private InterstitialAdManager interstitialAdManager;
    private final LoadRetry retry = new LoadRetry();

    private void fetchReferList() {
        // Cleared before every request, including retries, so a repeated response does not add
        // duplicate rows.
        referItems.clear();

        shimmerContainer.startShimmer();
        shimmerContainer.setVisibility(View.VISIBLE);

        StringRequest baseRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response1) {
                String response = (String) response1;
                Log.d("Response_H", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                    // Same response shape as the leaderboard: each item's "user_rewads_point"
                    // array gives eight string fields per row.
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

                            referItems.add(new OfferItem(videoId,videoTitle,videoThumbnail,userId,activityType,points,date,time));
                        }
                    }

                    // With no rows only the no-data view changes, and any adapter already set is
                    // left in place.
                    if(referItems.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);

                        // A new adapter is built on every non-empty response, pointing at the same
                        // referItems list.
                        referAdapter = new RewardGroupAdapter(Frag_ReferList.this, referItems, getApplicationContext());
                        referList.setAdapter(referAdapter);
                    }

                    // The shimmer is hidden after a successful parse and after a parse failure.
                    // After a network error it stays up while the request is tried again.
                    shimmerContainer.startShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                } catch (Exception ee) {
                    ee.printStackTrace();

                    shimmerContainer.startShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());

                // On a network error, as long as no VPN is connected, the request is tried again
                // after a pause, three times at most; then the no-data view shows.
                if(!DeviceUtils.isVpnConnected() && !retry.later(() -> fetchReferList())) {
                    shimmerContainer.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }) {

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                JsonObject paramObject = (JsonObject) new Gson().toJsonTree(new API());
                paramObject.addProperty("method_name", "user_refer_list");
                paramObject.addProperty("phone", AppGlobals.userIdentity.getPhone());
                paramObject.addProperty("token", AppGlobals.userIdentity.getToken());
                paramObject.addProperty("geo", APP.getInstance().getCountryCode());
                paramObject.addProperty("refer_code", AppGlobals.userIdentity.getReferCode());
                paramObject.addProperty("version", 2);
                paramObject.addProperty("dcheck", DeviceUtils.isEmulator());
                paramObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());

                String encryptedData = API.encrypt(paramObject.toString());
                params.put("data", encryptedData);
                return params;
            }
        };
        // Uses the shared queue from APP, whose callbacks arrive on the main thread, which is why
        // the listeners can update views directly.
        APP.getInstance().getRequestQueue().add(baseRequest);
    }

    public void onClickBackItem(View view) {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_referlist);

        this.interstitialAdManager = new InterstitialAdManager(this, getApplicationContext());

        referItems = new ArrayList<>();

        noDataView = findViewById(R.id.nodata);

        progressBar = findViewById(R.id.progressBar2);
        referList = findViewById(R.id.recycler_view_group);

        shimmerContainer = findViewById(R.id.shimmer_view_container);

        referList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        referList.setLayoutManager(layoutManager);

        // With a VPN connected nothing is requested and the shimmer is never started.
        if(!DeviceUtils.isVpnConnected())
            fetchReferList();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending retries so fetchReferList cannot run against a destroyed activity.
        retry.cancel();
        super.onDestroy();
    }

    /**
     * The counter defaults to 1 and is tested before it is incremented. With an interval of "2", a
     * stored 2 requests an ad when back ads are enabled and otherwise finishes; the interval must
     * parse to a non-zero integer.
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
                this.finish();
            }
        } else {
            this.finish();
        }

        // Update the SharedPreferences with the incremented back count
        SharedPreferences.Editor editor = getSharedPreferences("backpress", Context.MODE_PRIVATE).edit();
        // Saved after the decision on every path, so the count advances even when an ad is
        // requested.
        editor.putInt("back", incremented);
        editor.apply();
    }
}
