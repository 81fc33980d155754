/*
 * Shows the user's reward history, loading it as soon as the view is created unless a VPN is
 * detected. loadHistory posts an encrypted request through the app's Volley queue and flattens the
 * nested JSON reply into OfferItems. It then replaces the shimmer placeholder with the list or the
 * no-data view. Failed requests go through LoadRetry, which onDestroyView cancels.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.peldavex.skapp.Utlis.LoadRetry;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.rewards.OfferItem;
import app.rewards.RewardHistoryAdapter;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class RewardHistoryFragment extends Fragment {
    View rootView;
    private List rewardList;
    RecyclerView recyclerView;
    private RewardHistoryAdapter adapter;
    ProgressBar progressBar;
    LinearLayout noDataLayout;
    private ShimmerFrameLayout shimmerLayout;
    private final LoadRetry retry = new LoadRetry();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_history, container, false);
        rewardList = new ArrayList();
        progressBar = rootView.findViewById(R.id.progressBar2);
        recyclerView = rootView.findViewById(R.id.recyclerView_user_rm_fragment);
        noDataLayout = rootView.findViewById(R.id.nodata);
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // With a VPN connected, no request is made and none of the loading views are touched.
        if(!DeviceUtils.isVpnConnected()) {
            loadHistory();
        }

        return rootView;
    }

    private void loadHistory() {
        // Clearing the list first means a retried load starts from empty instead of adding to a
        // previous attempt.
        rewardList.clear();
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        // The endpoint is whatever Javaaescipher.decrypt() returns. onResponse receives the reply
        // and hands it to parseResponse as a String.
        StringRequest request = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                // The full raw reply is logged before any parsing.
                Log.d("Response_H", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply is read as an ANDROID_REWARDS_APP array whose elements each hold a
                    // user_rewads_point array. Every inner entry becomes one row in order, so
                    // outer elements with 1 and 4 entries give 5 rows.
                    JSONArray array = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        JSONArray historyArray = o.getJSONArray("user_rewads_point");
                        for (int j = 0; j < historyArray.length(); j++) {
                            // All eight keys must be present, because getString throws on a
                            // missing one. The catch block then runs, leaving the entries parsed
                            // so far in rewardList with no adapter attached.
                            JSONObject entry = historyArray.getJSONObject(j);
                            String videoId = entry.getString("video_id");
                            String videoTitle = entry.getString("video_title");
                            String videoThumbnail = entry.getString("video_thumbnail");
                            String userId = entry.getString("user_id");
                            String activityType = entry.getString("activity_type");
                            String points = entry.getString("points");
                            String date = entry.getString("date");
                            String time = entry.getString("time");

                            rewardList.add(new OfferItem(videoId, videoTitle, videoThumbnail, userId, activityType, points, date, time));

                        }
                    }

                    // An empty but well-formed reply shows the no-data view rather than an empty
                    // list.
                    if (rewardList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        adapter = new RewardHistoryAdapter(getActivity(), rewardList, getContext());
                        recyclerView.setAdapter(adapter);
                    }
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    // After a parse error the shimmer is hidden, but the no-data view is not
                    // shown.
                    e.printStackTrace();
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                // While no VPN is detected, this retries by calling loadHistory again after a
                // pause, three times at most, which clears the list and restarts the shimmer. With
                // a VPN, or once the tries are spent, the shimmer stops and the no-data view shows.
                if(DeviceUtils.isVpnConnected() || !retry.later(() -> loadHistory())) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }) {
            // Volley calls getParams while building the POST body. All request fields are packed,
            // encrypted, into a single form field named data.
            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();
                API api = new API();
                // The cast needs Gson to serialize the API object as a JSON object. The properties
                // added below join its own fields.
                JsonObject json = (JsonObject) gson.toJsonTree(api);
                // Requests method user_rewads_point, which matches the key the reply is parsed
                // under.
                json.addProperty("method_name", "user_rewads_point");
                json.addProperty("phone", AppGlobals.userIdentity.getPhone());
                json.addProperty("token", AppGlobals.userIdentity.getToken());
                json.addProperty("geo", APP.getInstance().getCountryCode());
                json.addProperty("version", 2);
                json.addProperty("dcheck", DeviceUtils.isEmulator());
                json.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());

                params.put("data", API.encrypt(json.toString()));
                return params;
            }

        };
        APP.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes, because a pending retry would call loadHistory against
        // this view's list and shimmer.
        retry.cancel();
        super.onDestroyView();
    }
}
