/*
 * Shows a weekly leaderboard screen. onCreate wires the views, click listeners and list. If a
 * network is connected and no VPN is detected, it calls loadLeaderboard, which posts an encrypted
 * request and fills three podium slots and a RecyclerView from the JSON reply. Each parsed entry
 * also restarts a once-a-second countdown driven by a Handler, and onDestroy clears that Handler
 * together with any pending retry. Back presses are counted in shared preferences so that every
 * Nth press, with N taken from the app settings, can go to an interstitial ad instead of closing;
 * a bottom sheet reads this activity's FAQ adapter.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.peldavex.skapp.Utlis.LoadRetry;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;
import app.rewards.HowToAdapter;
import app.rewards.LeaderboardAdapter;
import app.rewards.OfferItem;

public class Weekly_Activity extends AppCompatActivity {
    private RecyclerView.LayoutManager layoutManager;
    private LeaderboardAdapter leaderboardAdapter;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView infoButton;
    /**
     * Raw list of OfferItem objects. It is created once in onCreate and cleared at the start of
     * every load. The same list object is handed to each new LeaderboardAdapter, so the list view
     * and the podium read the same entries.
     */
    private List rewardEntries;
    TextView countdownText;
    /**
     * Null until the first startCountdown call; both startCountdown and onDestroy check it before
     * clearing its queue.
     */
    private android.os.Handler handler;
    private Runnable countdownRunnable;
    private InterstitialAdManager interstitialAdManager;
    /**
     * Schedules delayed reloads after request errors; it is cancelled in onDestroy so no reload
     * fires for a finished activity.
     */
    private final LoadRetry retry = new LoadRetry();
    private ImageView firstPlaceAvatar, secondPlaceAvatar, thirdPlaceAvatar;
    TextView firstPlaceName, secondPlaceName, thirdPlaceName, firstPlaceValue, secondPlaceValue, thirdPlaceValue, firstPlaceDetail, secondPlaceDetail, thirdPlaceDetail;
    private ConstraintLayout contentLayout;
    ConstraintLayout howItWorksLayout;
    RecyclerView leaderboardList;

    /**
     * Reports only the active network's connected state; a null result, meaning no active network,
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Puts the screen back into its loading state before sending, so entries and podium views from
     * an earlier load stay hidden while the new request runs.
     */
    private void loadLeaderboard() {
        rewardEntries.clear();
        leaderboardList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Sent as a POST through the app-wide request queue; the URL comes from
        // Javaaescipher.decrypt() and the body from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            // The reply is an object whose ANDROID_REWARDS_APP array holds groups, each with a
            // user_rewads_point array. Every entry in that inner array becomes one OfferItem, in
            // reply order. A missing key throws; that is caught at the end, and the spinner stays
            // visible.
            public void parseResponse(String response) {
                Log.d("Response_H", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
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
                            item.getString("name");
                            // The group's time field is used as the countdown end date, so it must
                            // be in yyyy-MM-dd form for startCountdown to parse it.
                            String endDate = item.getString("time");
                            item.getString("coin");
                            // Called once per entry, and each call replaces the running countdown,
                            // so the end date from the last entry's group is the one left on
                            // screen.
                            startCountdown(endDate);
                            rewardEntries.add(new OfferItem(videoId, videoTitle, videoThumbnail, userId, activityType, points, date, time));
                        }
                    }
                    // With zero entries nothing below runs, so the spinner keeps showing and the
                    // content stays hidden.
                    if (rewardEntries != null && rewardEntries.size() > 0) {

                        for (int i = 0; i < rewardEntries.size(); i++) {
                            // Only the first three entries fill the podium. For example, with five
                            // entries, indexes 0, 1 and 2 fill first, second and third place,
                            // while all five still go to the list adapter below.
                            if (i < 3) {

                                if (i == 0) {
                                    firstPlaceName.setText(((OfferItem) rewardEntries.get(i)).getName());
                                    firstPlaceDetail.setText(((OfferItem) rewardEntries.get(i)).getPosition());
                                    firstPlaceValue.setText(((OfferItem) rewardEntries.get(i)).getReferrals() + " Refferals");
                                    Picasso.get().load(((OfferItem) rewardEntries.get(i)).getImageUrl()).
                                            placeholder(R.drawable.placeholder_image).
                                            error(R.drawable.placeholder_image).
                                            into(firstPlaceAvatar);
                                } else if (i == 1) {
                                    secondPlaceName.setText(((OfferItem) rewardEntries.get(i)).getName());
                                    secondPlaceDetail.setText(((OfferItem) rewardEntries.get(i)).getPosition());
                                    secondPlaceValue.setText(((OfferItem) rewardEntries.get(i)).getReferrals() + " Refferals");
                                    Picasso.get().load(((OfferItem) rewardEntries.get(i)).getImageUrl()).
                                            placeholder(R.drawable.placeholder_image).
                                            error(R.drawable.placeholder_image).
                                            into(secondPlaceAvatar);
                                } else if (i == 2) {
                                    // An error while filling third place is swallowed here, so the
                                    // content and list are still revealed after it.
                                    try {
                                        thirdPlaceName.setText(((OfferItem) rewardEntries.get(i)).getName());

                                        thirdPlaceDetail.setText(((OfferItem) rewardEntries.get(i)).getPosition());
                                        thirdPlaceValue.setText(((OfferItem) rewardEntries.get(i)).getReferrals() + " Refferals");
                                        Picasso.get().load(((OfferItem) rewardEntries.get(i)).getImageUrl()).
                                                placeholder(R.drawable.placeholder_image).
                                                error(R.drawable.placeholder_image).
                                                into(thirdPlaceAvatar);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }

                        contentLayout.setVisibility(View.VISIBLE);
                        leaderboardList.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // A new adapter is built on each successful load rather than notifying the
                        // previous one.
                        leaderboardAdapter = new LeaderboardAdapter(Weekly_Activity.this, rewardEntries, getApplicationContext());
                        leaderboardList.setAdapter(leaderboardAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("error", volleyError.toString());
                // A failed request is sent again after a pause, three times at most, unless a VPN is
                // detected; after the last try the spinner hides. With a VPN, no further request is
                // made and the spinner stays up.
                if (!DeviceUtils.isVpnConnected() && !retry.later(() -> loadLeaderboard())) {
                    progressBar.setVisibility(View.GONE);
                }

            }

        }) {
            // Builds the encrypted request parameters
            @Override
            protected Map getParams() {
                // All fields are gathered into one JSON object built from a default API instance.
                // The whole JSON text is then encrypted by API.encrypt and sent as the single form
                // field named data.
                Map hashMap = new HashMap();
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "user_refer_win");
                jsonObject.addProperty("phone", AppGlobals.userIdentity.getPhone());
                jsonObject.addProperty("token", AppGlobals.userIdentity.getToken());
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                jsonObject.addProperty("refer_code", AppGlobals.userIdentity.getReferCode());
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());

                hashMap.put("data", API.encrypt(jsonObject.toString()));
                return hashMap;
            }
        };
        APP.getInstance().getRequestQueue().add(request);
    }


    /**
     * Counts down to the start of the given day, parsed as yyyy-MM-dd in the device's default time
     * zone, and writes the remainder into countdownText once a second.
     */
    public void startCountdown(String endCountdownDate) {
        // A new countdown replaces the one already ticking.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted before any parsing, so a date that fails to parse only
                // prints a stack trace and the timer keeps running.
                handler.postDelayed(this, 1000);

                try {
                    Date endDate = new SimpleDateFormat("yyyy-MM-dd")
                            .parse(endCountdownDate);
                    Date currentDate = new Date();
                    // Once the current time is past the end date, every tick writes the zero text
                    // instead of a remainder.
                    if (!currentDate.after(endDate)) {
                        long diff = endDate.getTime() - currentDate.getTime();
                        // Splits the remaining milliseconds into whole days, hours, minutes and
                        // seconds. For example, 90,061,000 ms gives 1 day, leaving 3,661,000; that
                        // gives 1 hour, leaving 61,000; that gives 1 minute and 1 second, shown as
                        // "01d 01h 01m 01s ".
                        long days = diff / (24 * 60 * 60 * 1000);
                        diff -= days * (24 * 60 * 60 * 1000);
                        long hours = diff / (60 * 60 * 1000);
                        diff -= hours * (60 * 60 * 1000);
                        long minutes = diff / (60 * 1000);
                        diff -= minutes * (60 * 1000);
                        long seconds = diff / 1000;
                        countdownText.setText(String.format("%02d", days) + "d " +
                                String.format("%02d", hours) + "h " +
                                String.format("%02d", minutes) + "m " +
                                String.format("%02d", seconds) + "s ");
                    } else {
                        countdownText.setVisibility(View.VISIBLE);
                        countdownText.setText("0d 0h 0m 0s");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // The first update appears one second after the call, not at once.
        handler.postDelayed(countdownRunnable, 1000);
    }

    public void handleBackPress() {
        // The stored counter starts at 1 when nothing is saved, and the write below raises it by
        // one after either branch.
        SharedPreferences pref = getSharedPreferences("backpress", MODE_PRIVATE);
        int back = pref.getInt("back", 1);
        int nextback = back + 1;

        // With an interval of 3, presses with stored counts 3, 6 and 9 take the ad branch, and all
        // other presses close the activity. The interval text must parse as a non-zero integer:
        // parseInt throws on non-numeric text, and the modulo throws ArithmeticException on zero.
        if (back % Integer.parseInt(AppGlobals.settings.getBackPressInterval()) == 0) {
            if (AppGlobals.settings.getBackPressAdStatus().equals("1")) {
                // On this branch the activity is not finished here; what happens next is left to
                // InterstitialAdManager.
                interstitialAdManager.loadAds("yes");
            } else {
                finish();
            }
        } else {
            finish();
        }

        SharedPreferences.Editor editor = getSharedPreferences("backpress", MODE_PRIVATE).edit();
        editor.putInt("back", nextback);
        editor.apply();
    }

    /**
     * Gives a view click the same counted back handling as the system back gesture.
     */
    public void onClickBackItem(View view) {
        handleBackPress();
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weekly);
        // Registered against this activity's lifecycle so that system back presses go through
        // handleBackPress instead of closing directly.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        interstitialAdManager = new InterstitialAdManager(this, getApplicationContext());
        rewardEntries = new ArrayList();

        countdownText = findViewById(R.id.text3);
        progressBar = findViewById(R.id.progressBar2);
        howItWorksLayout = findViewById(R.id.imageView5);
        contentLayout = findViewById(R.id.Vall);
        infoButton = findViewById(R.id.infi);
        firstPlaceDetail = findViewById(R.id.pos);
        secondPlaceDetail = findViewById(R.id.pos1);
        thirdPlaceDetail = findViewById(R.id.pos3);
        firstPlaceName = findViewById(R.id.poz1_name);
        secondPlaceName = findViewById(R.id.poz2_name);
        thirdPlaceName = findViewById(R.id.poz3_name);
        firstPlaceValue = findViewById(R.id.poz1_value);
        secondPlaceValue = findViewById(R.id.poz2_value);
        thirdPlaceValue = findViewById(R.id.poz3_value);
        firstPlaceAvatar = findViewById(R.id.poz1_dp);
        secondPlaceAvatar = findViewById(R.id.poz2_dp);
        thirdPlaceAvatar = findViewById(R.id.poz3_dp);

        backButton = findViewById(R.id.back);
        // This button closes at once, without counting a back press or going through the ad check.
        backButton.setOnClickListener(view -> {
            finish();
        });

        leaderboardList = findViewById(R.id.recycler_view_group);

        populateFaqs();

        // Must be built before the sheet can open, because HowItWorksSheet reads this field from
        // the activity.
        faqAdapter = new HowToAdapter(faqQuestions, this);

        howItWorksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHowItWorks();
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHowItWorks();
            }
        });
        leaderboardList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        leaderboardList.setLayoutManager(layoutManager);
        // leaderboardAdapter is still null at this point; the list gets a real adapter only after
        // a successful load.
        leaderboardList.setAdapter(leaderboardAdapter);

        // Without a network only a toast is shown and no request is made. With a VPN detected,
        // nothing is loaded and no message appears.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
        } else {
            if (!DeviceUtils.isVpnConnected()) {
                loadLeaderboard();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Both cleanups run before super.onDestroy, so no pending retry or countdown tick runs
        // once the activity is destroyed.
        retry.cancel();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    HowToAdapter faqAdapter;
    ArrayList faqQuestions;

    /**
     * Builds four fixed questions. Each call replaces the list, and the adapter built afterwards
     * in onCreate keeps the list from that call.
     */
    public void populateFaqs() {
        faqQuestions = new ArrayList<>();
        faqQuestions.add("What is Weekly Leaderbord?");
        faqQuestions.add("How will my coins be credited?");
        faqQuestions.add("How do i know i won ?");
        faqQuestions.add("How is the winner decided ?");
    }

    /**
     * Each call creates a new sheet instance under the same tag.
     */
    public void showHowItWorks() {
        HowItWorksSheet bottomSheetHow = new HowItWorksSheet();
        bottomSheetHow.show(getSupportFragmentManager(), "BottomSheetHow");

    }

    // Class to handle the bottom sheet
    public static class HowItWorksSheet extends BottomSheetDialogFragment {
        ImageView closeButton;
        RecyclerView faqRecycler;
        TextView titleText;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bottom_sheet_survey_offers, container, false);
            closeButton = view.findViewById(R.id.close);
            titleText = view.findViewById(R.id.textView44);
            faqRecycler = view.findViewById(R.id.recyclerView1);
            faqRecycler.setHasFixedSize(true);
            faqRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The hosting activity is cast to Weekly_Activity to borrow its faqAdapter, so this
            // sheet only works when shown from that activity, as showHowItWorks does.
            faqRecycler.setAdapter(((Weekly_Activity) getActivity()).faqAdapter);

            titleText.setText("How Weekly Contest Work?");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }
    }
}
