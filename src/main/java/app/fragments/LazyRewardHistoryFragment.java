/*
 * Shows the user's reward history as a list, loaded from the server only the first time its pager
 * page becomes visible. setUserVisibleHint acts as the gate for that single load. loadHistory
 * posts an encrypted request through the app's Volley queue and flattens the nested JSON reply
 * into OfferItems. It then swaps the shimmer placeholder for the list or the no-data view. Failed
 * requests are retried through LoadRetry, which onDestroyView cancels.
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

public class LazyRewardHistoryFragment extends Fragment {
    View rootView;
    private List rewardList;
    RecyclerView recyclerView;
    private RewardHistoryAdapter adapter;
    ProgressBar progressBar;
    LinearLayout noDataLayout;
    /**
     * Set once the first load has been decided, and never cleared here. So this instance loads at
     * most once, apart from retries after errors.
     */
    boolean loaded = false;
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
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        recyclerView = rootView.findViewById(R.id.recyclerView_user_rm_fragment);
        noDataLayout = rootView.findViewById(R.id.nodata);
        progressBar = rootView.findViewById(R.id.progressBar2);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // setUserVisibleHint starts the load; a page the pager marked visible before its view
        // existed loads now.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Load only the first time the page becomes visible, once onCreateView has assigned the
        // list and views that loadHistory uses.
        if (isVisibleToUser && !loaded && rootView != null) {
            if (!DeviceUtils.isVpnConnected()) {
                loadHistory();
            }
            // loaded is set even when a VPN blocks the load, so becoming visible again does not
            // try it again.
            loaded = true;
        }
    }

    private void loadHistory() {
        // Clearing first keeps a retried load from appending to entries left by an earlier
        // attempt.
        rewardList.clear();
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);
        // The endpoint is whatever Javaaescipher.decrypt() returns. Volley hands the reply to
        // onResponse, which passes it on as a String.
        StringRequest request = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply holds a top-level ANDROID_REWARDS_APP array whose elements each
                    // carry a user_rewads_point array. All inner entries are appended in order, so
                    // outer elements with 2 and 3 entries give 5 rows.
                    JSONArray array = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        JSONArray historyArray = o.getJSONArray("user_rewads_point");
                        for (int j = 0; j < historyArray.length(); j++) {
                            // Every field read below must be present, because getString throws on
                            // a missing key. That jumps to the catch block, leaving the entries
                            // read so far in rewardList and setting no adapter.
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

                    if (rewardList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        // A new adapter is built on each successful load rather than updating an
                        // existing one.
                        adapter = new RewardHistoryAdapter(getActivity(), rewardList, getContext());
                        recyclerView.setAdapter(adapter);
                    }

                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                } catch (Exception e) {

                    // On a parse failure only the shimmer is hidden; the no-data view keeps its
                    // current visibility.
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
                // pause, three times at most. With a VPN, or once the tries are spent, the shimmer
                // stops and the no-data view shows.
                if (DeviceUtils.isVpnConnected() || !retry.later(() -> loadHistory())) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }) {
            // Volley calls getParams when it builds the POST body. Everything is packed into a
            // single form field named data.
            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();
                API api = new API();
                // Gson must serialize the API object to a JSON object for this cast to hold. The
                // properties added below sit alongside its own fields.
                JsonObject json = (JsonObject) gson.toJsonTree(api);
                // This fragment requests method user_rewads_point2, yet it parses the reply under
                // the user_rewads_point key.
                json.addProperty("method_name", "user_rewads_point2");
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
        // Runs before the view is torn down, because a pending retry would call loadHistory, which
        // uses this view's shimmer and list.
        retry.cancel();
        super.onDestroyView();
    }
}
