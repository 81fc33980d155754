/*
 * Connects the offerwall module to the app's user and API. start initialises the module once per
 * process with the signed-in user's token and id, and registers an instance of this class as its
 * store; open runs start first, then shows the wall. The module then calls updateRewards with
 * queued reward groups, whose total is posted in one encrypted playtime_reward request. Campaign
 * updates are ignored.
 */
package com.peldavex.skapp.Utlis;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fentavio.tellalio.TellaLio;
import com.fentavio.tellalio.data.entity.AppCampaign;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AppGlobals;
import app.ads.UserIdentity;
import app.config.AppConfig;
import app.storage.QueuedReward;
import app.storage.SessionStore;
import app.storage.TaskGroup;

/**
 * The app's side of the Playtime offerwall module: the rewards the module hands over are credited
 * to the signed-in user as coins through the app's API (method "playtime_reward").
 */
public class PlaytimeSessionStore implements SessionStore {
    /**
     * A process-wide flag, set only once a user is present, so a call made before sign-in leaves
     * start able to run later.
     */
    private static boolean started;
    private final Context context;

    public PlaytimeSessionStore(Context context) {
        // Keeps the application context, so holding this store does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /** Starts the module for the signed-in user (once per process); its first sync runs at once. */
    public static void start(Context context) {
        UserIdentity user = AppGlobals.userIdentity;
        if (started || user == null) return;
        started = true;
        TellaLio.init(context, new AppConfig(user.getToken(), user.getUserId()), new PlaytimeSessionStore(context));
    }

    /** Opens the offerwall; false while the module is not started/configured yet or already open. */
    public static boolean open(Activity activity) {
        start(activity);
        return TellaLio.open(activity);
    }

    @Override
    public void updateCampaigns(List<AppCampaign> campaigns) {
        // The app keeps no copy of the module's campaigns.
    }

    @Override
    public void updateRewards(List<TaskGroup> rewards) {
        int points = 0;
        for (TaskGroup group : rewards) {
            // Each reward's time adds directly to the points, e.g. groups holding 30 and 45 give
            // 75.
            for (QueuedReward reward : group.getItems()) points += reward.getTime();
        }
        UserIdentity user = AppGlobals.userIdentity;
        // Nothing is sent when the total is zero or negative, or when no user is signed in.
        if (points <= 0 || user == null) return;
        // Copied into a final local so that the listeners and getParams can capture it.
        final int earned = points;
        StringRequest request = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(),
                response -> Log.d("Playtime", "credited " + earned + ": " + response),
                error -> Log.d("Playtime", "credit failed: " + error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Starts from the shared API fields, so the server receives the device details
                // with every credit.
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "playtime_reward");
                jsonObject.addProperty("token", user.getToken());
                jsonObject.addProperty("points", earned);
                map.put("data", API.encrypt(jsonObject.toString()));
                return map;
            }
        };
        Volley.newRequestQueue(context).add(request);
    }
}
