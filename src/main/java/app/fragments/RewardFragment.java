/*
 * Lists the user's reward history in a two-column grid. The list loads once, on the first visible
 * hint after onCreateView, and only when a network is connected and no VPN is reported.
 * loadRewards clears the items, shows the shimmer placeholder and posts an encrypted request. It
 * then turns each record of the reply into a RewardEntry in the items list that the adapter reads.
 * Failed requests are retried through LoadRetry, which onDestroyView cancels. An empty token or a
 * reported VPN shows a warning dialog, and tapping the content layout opens the transaction
 * screen.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.peldavex.skapp.Activity.Transaction;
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
import app.rewards.PayItemAdapter;
import app.rewards.RewardEntry;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardFragment extends Fragment {

    /**
     * The adapter holds this same list. It is created in onCreateView and afterwards only cleared
     * and refilled, never replaced, so notifyDataSetChanged picks up each change.
     */
    private List items;
    private PayItemAdapter rewardAdapter;
    boolean dataRequested = false;
    private ShimmerFrameLayout shimmerLayout;
    LinearLayout noDataLayout;
    /**
     * Schedules the delayed reloads after a request error. onDestroyView cancels it.
     */
    private final LoadRetry retry = new LoadRetry();

    TextView subtitle,titleText;
    RecyclerView rewardsList;

    View rootView;
    ConstraintLayout contentLayout;


    private void loadRewards() {


        // Clearing first means a retried load starts from an empty list, so earlier entries are
        // not added a second time.
        items.clear();

        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.VISIBLE);

        // The content, subtitle and title stay hidden until a parse succeeds. After an error only
        // the no-data view appears.
        contentLayout.setVisibility(View.GONE);
        subtitle.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);

        StringRequest ccRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.d("Response_H", response);

                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray result = object.getJSONArray("ANDROID_REWARDS_APP");


                    // Each element of the outer array adds its own articals_rec records. For
                    // example, elements with 3 and 0 records give 3 entries, and the empty element
                    // also shows the no-data view.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject res = result.getJSONObject(i);

                        JSONArray rewards = res.getJSONArray("articals_rec");

                        for (int j = 0; j < rewards.length(); j++) {

                            JSONObject rewardData = rewards.getJSONObject(j);
                            // pnumber and upiid are read from the outer element, not the record,
                            // so every entry from one element carries the same pair. A missing key
                            // throws to the catch.
                            String pnumber = res.getString("pnumber");
                            String upiid = res.getString("upiid");
                            String video_id = rewardData.getString("video_id");
                            String video_title = rewardData.getString("video_title");
                            String video_thumbnail = rewardData.getString("video_thumbnail");
                            String user_id = rewardData.getString("user_id");
                            String activity_type = rewardData.getString("activity_type");
                            String points = rewardData.getString("points");
                            String date = rewardData.getString("date");
                            String time = rewardData.getString("time");

                            items.add(new RewardEntry(
                                    video_id,
                                    video_title,
                                    video_thumbnail,
                                    user_id,
                                    activity_type,
                                    points,
                                    date,
                                    time,
                                    pnumber,
                                    upiid
                                    ));
                        }
                        // An empty record list shows the no-data view. The steps after the loop
                        // still make the content, subtitle and title visible.
                        if(rewards.length()==0){
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);

                        }
                    }

                    // This runs after every element has been parsed, so the grid redraws once with
                    // the full list.
                    rewardAdapter.notifyDataSetChanged();

                    shimmerLayout.startShimmer();
                    shimmerLayout.setVisibility(View.GONE);

                    contentLayout.setVisibility(View.VISIBLE);
                    subtitle.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);




                } catch (Exception e) {
                    // Any parse failure, such as a missing key or a reply that is not JSON, ends
                    // here. The shimmer hides and the no-data view shows, and any entries added
                    // before the failure stay in items.
                    e.printStackTrace();
                    shimmerLayout.startShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("error", error.toString());

                // While no VPN is reported, a failure starts a new load after a pause, three times
                // at most. With a VPN, or once the tries are spent, the no-data view shows.
                if(DeviceUtils.isVpnConnected() || !retry.later(() -> loadRewards())){
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The body holds the API fields from Gson plus the call name, phone, token,
                // country code, version 2, the emulator flag and the current time. The whole JSON
                // is encrypted into the single "data" form field.
                JsonObject dj = (JsonObject) new Gson().toJsonTree(new API());
                dj.addProperty("method_name", "reward_list");
                dj.addProperty("phone", AppGlobals.userIdentity.getPhone());
                dj.addProperty("token", AppGlobals.userIdentity.getToken());
                dj.addProperty("geo", APP.getInstance().getCountryCode());
                dj.addProperty("version", 2);
                dj.addProperty("dcheck", DeviceUtils.isEmulator());
                dj.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());

                params.put("data", API.encrypt(dj.toString()));
                return params;
            }
        };
        APP.getInstance().getRequestQueue().add(ccRequest);
    }
    /**
     * Returns true only when an active network exists and reports itself connected. getActivity()
     * must be non-null here, so call this only while the fragment is attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo =connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which dismisses it. A new dialog
     * is built on every call.
     */
    public void showVpnWarning(){
        final SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("Account at the risk!");
        alertDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        alertDialog.setConfirmText("OK");
        alertDialog.setCancelable(false);
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView= inflater.inflate(R.layout.frag_reward, container, false);


        items = new ArrayList<>();
        rewardsList = rootView.findViewById(R.id.recycler_view_group);
        subtitle = rootView.findViewById(R.id.li_redeem_subtitle);
        titleText = rootView.findViewById(R.id.textView);

        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        noDataLayout = rootView.findViewById(R.id.nodata);
        contentLayout = rootView.findViewById(R.id.imageView5);



        rewardsList.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The adapter gets the same items list that loadRewards fills.
        rewardAdapter = new PayItemAdapter(getActivity(), items, getContext());
        rewardsList.setAdapter(rewardAdapter);

        // An empty token shows the same warning as a reported VPN. It does not stop the load,
        // which depends only on the network and VPN checks.
        if (AppGlobals.userIdentity.getToken().equals("")) {
            showVpnWarning();

        }

        // Tapping the content area opens the Transaction activity.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Transaction.class);
                startActivity(i);
            }
        });

        // A page the pager marked visible before its view existed loads now.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Any pending retry is stopped before the views go, because loadRewards touches those
        // views.
        retry.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume, so the warning shows again each time the fragment comes
        // back while a VPN is reported.
        if(DeviceUtils.isVpnConnected()){
            showVpnWarning();
        }
    }

    /**
     * Loads only on the first visible hint once onCreateView has made the views that loadRewards
     * touches. dataRequested is set even when offline or on VPN, so later hints never retry.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !dataRequested && rootView != null) {

            // When offline, only a toast shows. dataRequested is still set below, so reconnecting
            // later does not load the list from here.
            if(!isNetworkAvailable()){
                Toast.makeText(getActivity(), "Connect to internet and try again!", Toast.LENGTH_SHORT).show();

            }
            else if(!DeviceUtils.isVpnConnected()){
                loadRewards();
            }


            dataRequested = true;
        }
    }
}
