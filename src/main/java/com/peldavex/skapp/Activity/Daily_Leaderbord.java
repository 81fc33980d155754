/*
 * Shows a daily leaderboard: the first three entries on a podium, the whole list in a
 * RecyclerView, a countdown to a deadline sent by the server, and a bottom sheet of FAQ titles.
 * onCreate binds the views and calls fetchLeaderboard only when a network is connected and no VPN
 * is. The POST body is an encrypted JSON built in getParams, and the response listener fills
 * entries, the podium and a new adapter. CountdownTask reposts itself every second on the shared
 * handler until onDestroy clears it, and onDestroy also cancels pending retries. HowItWorksSheet
 * reads the FAQ adapter from its host activity.
 */
package com.peldavex.skapp.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;
import app.rewards.CompactLeaderboardAdapter;
import app.rewards.HowToAdapter;
import app.rewards.OfferItem;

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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Daily_Leaderbord extends AppCompatActivity {
    TextView firstUserName, secondUserName, thirdUserName, countdownText;
    TextView firstUserCoins, secondUserCoins, thirdUserCoins;
    private ImageView firstPosImage, secondPosImage, thirdPosImage;
    RecyclerView leaderboardList;
    private LinearLayout rankContainer;
    private ImageView backButton, infoButton;
    private List entries;
    private CompactLeaderboardAdapter leaderboardAdapter;
    private RecyclerView.LayoutManager listLayoutManager;
    private Handler handler;
    private Runnable countdownTask;
    ArrayList faqItems;
    HowToAdapter faqAdapter;
    private InterstitialAdManager interstitialAdManager;
    private final LoadRetry retry = new LoadRetry();

    /**
     * True only when there is an active network that reports itself connected; reading it needs
     * the network-state permission.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Clears old entries and hides both views first, so they only reappear once a response yields
     * at least one entry.
     */
    private void fetchLeaderboard() {
        entries.clear();

        leaderboardList.setVisibility(View.GONE);
        rankContainer.setVisibility(View.GONE);

        StringRequest baseRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response1) {
                String response = (String) response1;
                Log.d("Response_H", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects an object holding the array "ANDROID_REWARDS_APP". Each item has a
                    // "user_rewads_point" array plus "name", "time" and "coin", and each reward
                    // has eight string fields. A missing key throws JSONException, which is logged
                    // below and leaves the views hidden.
                    JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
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

                            String rankName = item.getString("name");
                            String rankTime = item.getString("time");
                            String rankCoins = item.getString("coin");

                            // Called once per reward, and each call replaces the running
                            // countdown, so the "time" of the item holding the last reward is the
                            // one left ticking.
                            startCountdown(rankTime);

                            entries.add(new OfferItem(videoId, videoTitle, videoThumbnail, userId, activityType, points, date, time));
                        }
                    }

                    // entries is never null here; an empty result returns early and leaves both
                    // views hidden.
                    if (entries == null || entries.size() <= 0)
                        return;

                    // Fills podium slots by index for at most three entries; with fewer, the
                    // remaining slots keep their layout contents. The full list, including these
                    // three, still goes to the adapter below.
                    for (int i = 0; i < entries.size(); i++) {
                        if (i >= 3) {
                            break;
                        }
                        if (i == 0) {
                            firstUserName.setText(((OfferItem) entries.get(i)).getUserName());
                            firstUserCoins.setText(((OfferItem) entries.get(i)).getCoins());
                            Picasso.get().load(((OfferItem) entries.get(i)).getImageUrl()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(firstPosImage);
                        } else if (i == 1) {
                            secondUserName.setText(((OfferItem) entries.get(i)).getUserName());
                            secondUserCoins.setText(((OfferItem) entries.get(i)).getCoins());
                            Picasso.get().load(((OfferItem) entries.get(i)).getImageUrl()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(secondPosImage);
                        } else if (i == 2) {
                            try {
                                thirdUserName.setText(((OfferItem) entries.get(i)).getUserName());
                                thirdUserCoins.setText(((OfferItem) entries.get(i)).getCoins());
                                Picasso.get().load(((OfferItem) entries.get(i)).getImageUrl()).placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image).into(thirdPosImage);
                            } catch (Exception e) {
                            }
                        }
                    }

                    rankContainer.setVisibility(View.VISIBLE);
                    leaderboardList.setVisibility(View.VISIBLE);

                    // A new adapter is built on every successful response; the one set in onCreate
                    // is still null at that point.
                    leaderboardAdapter= new CompactLeaderboardAdapter(Daily_Leaderbord.this, entries, getApplicationContext());
                    leaderboardList.setAdapter(leaderboardAdapter);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());

                // On a network error fetchLeaderboard is called again after a pause, three times
                // at most, as long as no VPN is connected.
                if(!DeviceUtils.isVpnConnected())
                    retry.later(() -> fetchLeaderboard());}
        }) {

            // Volley calls this when it builds the form body. The API object is serialised through
            // Gson into a JsonObject, the request fields are added, and the whole JSON string is
            // encrypted with API.encrypt and sent as the single field "data".
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                JsonObject paramObject = (JsonObject) new Gson().toJsonTree(new API());
                paramObject.addProperty("method_name", "leaderbord");
                paramObject.addProperty("phone", AppGlobals.userIdentity.getPhone());
                paramObject.addProperty("token", AppGlobals.userIdentity.getToken());
                paramObject.addProperty("geo", APP.getInstance().getCountryCode());
                paramObject.addProperty("refer_code", AppGlobals.userIdentity.getReferCode());
                paramObject.addProperty("version", 2);
                // "dcheck" carries DeviceUtils.isEmulator() and "x_auth_token" carries
                // DeviceUtils.getCurrentTimeIst().
                paramObject.addProperty("dcheck", DeviceUtils.isEmulator());
                paramObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());

                String encryptedData = API.encrypt(paramObject.toString());
                params.put("data", encryptedData);
                return params;
            }
        };
        // Uses the app-wide queue from APP; Volley delivers the callbacks on the main thread,
        // which is why the listeners can touch views directly.
        APP.getInstance().getRequestQueue().add(baseRequest);
    }

    public void startCountdown(String timeString) {
        // A new countdown replaces the one already ticking.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here because this runs from onResponse.
        handler = new Handler();
        countdownTask = new CountdownTask(timeString);
        // The first tick comes one second later, so the countdown text keeps its layout value for
        // that first second.
        handler.postDelayed(countdownTask, 1000L);
    }

    /**
     * Holds the deadline string. Each run reposts itself before doing any work, so ticking
     * continues even when parsing fails, and it stops only through removeCallbacksAndMessages.
     */
    private class CountdownTask implements Runnable {
        private final String timeString;

        CountdownTask(String timeString) {
            this.timeString = timeString;
        }

        public void run() {
            handler.postDelayed(this, 1000L);

            try {
                // Parses with the device's default time zone, and the format must match exactly;
                // otherwise ParseException is printed on every tick.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeString);
                Date currentDate = new Date();

                // A passed deadline shows 00:00:00 but keeps the task ticking.
                if (currentDate.after(date)) {
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText("00:00:00");
                    return;
                }

                long timeRemaining = date.getTime() - currentDate.getTime();
                // Whole days are dropped and not shown. For example, 90,061,000 ms is 1 day plus
                // 3,661,000 ms, which gives 1 hour, 1 minute and 1 second and displays "01h 01m
                // 01s".
                long days = timeRemaining / 86400000;
                long remainingTime = timeRemaining - days * 24 * 60 * 60 * 1000;

                long hours = remainingTime / 3600000;
                long minutes = (remainingTime - hours * 3600000) / 60000;
                long seconds = (remainingTime - hours * 3600000 - minutes * 60000) / 1000;

                // The outer String.format takes the built text as its format string; that text has
                // no % left, so it passes through unchanged.
                countdownText.setText(String.format(String.format("%02d", hours) + "h "
                        + String.format("%02d", minutes) + "m "
                        + String.format("%02d", seconds) + "s"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same shared counter and interval rule as the profile screen: with an interval of "3", a
     * stored 3 requests an ad when back ads are enabled. Here the screen closes with plain
     * finish().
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
        // Stored after the decision on every path, including presses that show an ad.
        editor.putInt("back", incremented);
        editor.apply();
    }

    public void onClickBackItem(View view) {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        this.interstitialAdManager = new InterstitialAdManager(this, getApplicationContext());

        entries = new ArrayList<>();

        rankContainer = findViewById(R.id.vadd);
        infoButton = findViewById(R.id.btnInfo);
        countdownText = findViewById(R.id.text3);
        firstUserCoins = findViewById(R.id.tvFirstUserCoins);
        secondUserCoins = findViewById(R.id.tvSecondUserCoins);
        thirdUserCoins = findViewById(R.id.tvThirdUserCoins);
        firstUserName = findViewById(R.id.tvFirstUserName);
        secondUserName = findViewById(R.id.tvSecondUserName);
        thirdUserName = findViewById(R.id.tvThirdUserName);
        firstPosImage = findViewById(R.id.ivLeaderboardFirstPos);
        secondPosImage = findViewById(R.id.ivLeaderboardSecondPos);
        thirdPosImage = findViewById(R.id.ivLeaderboardThirdPos);

        backButton = findViewById(R.id.back);
        // This button calls finish() directly, so it neither counts toward nor triggers the
        // back-press ad.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        leaderboardList = findViewById(R.id.rvLeaderboard);
        leaderboardList.setHasFixedSize(true);
        listLayoutManager = new LinearLayoutManager(getApplicationContext());
        leaderboardList.setLayoutManager(listLayoutManager);
        // leaderboardAdapter is still null here; the real adapter is attached when a response
        // arrives.
        leaderboardList.setAdapter(leaderboardAdapter);

        // Without a network only a toast shows and no retry is scheduled; with a VPN connected
        // nothing is fetched and the views stay hidden.
        if (!isNetworkConnected()) {
            Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
        } else if(!DeviceUtils.isVpnConnected())
            fetchLeaderboard();

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHowSheet();
            }
        });

        populateFaq();

        // Built after populateFaq so the sheet, which reads this field through its host, finds the
        // four FAQ titles.
        faqAdapter = new HowToAdapter(faqItems, this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending retries and countdown ticks so neither touches views after the activity is
        // gone.
        retry.cancel();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void populateFaq() {
        faqItems = new ArrayList<>();
        faqItems.add("What is Daily Leaderbord?");
        faqItems.add("How will my coins be credited?");
        faqItems.add("How do i know i won?");
        faqItems.add("How is the winner decided?");
    }

    public void showHowSheet() {
        HowItWorksSheet bottomSheetFragment = new HowItWorksSheet();
        bottomSheetFragment.show(getSupportFragmentManager(), "BottomSheetHow");
    }

    /**
     * Static so the fragment can be recreated on its own. It casts getActivity() to
     * Daily_Leaderbord to reach faqAdapter, so it must only be shown from that activity.
     */
    public static class HowItWorksSheet extends BottomSheetDialogFragment {
        RecyclerView faqList;
        TextView title;
        ImageView closeIcon;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bottom_sheet_survey_offers, container, false);
            closeIcon = view.findViewById(R.id.close);
            title = view.findViewById(R.id.textView44);
            faqList = view.findViewById(R.id.recyclerView1);

            faqList.setHasFixedSize(true);
            faqList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // The adapter belongs to the activity, so each time the sheet opens it reuses the same
            // adapter instance.
            faqList.setAdapter(((Daily_Leaderbord)getActivity()).faqAdapter);

            title.setText("How Daily Leaderbord Work?");

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return view;
        }
    }
}
