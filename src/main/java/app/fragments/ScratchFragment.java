/*
 * Lists the user's scratch cards in a two-column grid and lets a card be scratched in a
 * full-screen dialog. The list loads on the first visible hint after onCreateView, when online and
 * no VPN is reported. loadScratchList then posts an encrypted request and fills the items list
 * that the adapter reads. showScratchDialog places a card's coins under a scratch layer.
 * Scratching past a tenth of it reveals the card, claims it through claimScratchCard, and after
 * 3500 ms closes the dialog and reloads the list. The load and dialog paths share items, canClaim,
 * canReload and the handler. A how-to bottom sheet reads its steps through a static adapter.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.peldavex.skapp.Activity.Home;
import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.peldavex.skapp.Utlis.LoadRetry;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.rewards.HowToAdapter;
import app.rewards.RewardEntry;
import app.rewards.ScratchListAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScratchFragment extends Fragment {
    /**
     * Only loadScratchList fills this list. The adapter holds the same instance, so changes appear
     * after notifyDataSetChanged.
     */
    private List items;
    private ScratchListAdapter scratchAdapter;
    // canClaim: claim only once per revealed card; canReload: reload the list only once after the dialog closes.
    // Both are set again for each card's dialog.
    boolean dataRequested = false,canClaim=true,canReload=true;
    private ShimmerFrameLayout shimmerLayout;
    private final LoadRetry retry = new LoadRetry();
    // Runs the reload that follows a scratched card; emptied when the view goes.
    private final Handler handler = new Handler();

    TextView subtitle;
    RecyclerView recyclerView;
LinearLayout noDataLayout;
 /**
  * Labels for the how-to sheet. initSteps builds them before howToAdapter is created.
  */
 ArrayList steps;
    /**
     * The field is static so the static HowToEarnSheet can read it without a fragment reference.
     * The sheet shows whichever adapter onCreateView set most recently.
     */
    static HowToAdapter howToAdapter;
    View rootView;
    ConstraintLayout howToLayout;

    /**
     * Bottom sheet listing the how-to steps from the outer static howToAdapter. Its close button
     * dismisses it.
     */
    public static class HowToEarnSheet extends BottomSheetDialogFragment {

        ImageView closeButton;
        TextView titleText;
        RecyclerView stepsList;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bottom_sheet_survey_offers, container, false);

            closeButton = view.findViewById(R.id.close);
            titleText = view.findViewById(R.id.textView44);
            stepsList = view.findViewById(R.id.recyclerView1);
            stepsList.setHasFixedSize(true);
            stepsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // This uses the static adapter, so the sheet shows the steps built by the most recent
            // onCreateView of the outer fragment.
            stepsList.setAdapter(howToAdapter);
            titleText.setText("How to Earn Scratch Cards?");
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return view;
        }
    }


/**
 * Clears the items (and tells the grid) and hides the subtitle and how-to views before the
 * request, so old and new cards never mix. A successful parse also resets canClaim and canReload,
 * which allows one more claim and one more reload.
 */
private void loadScratchList() {


    shimmerLayout.startShimmer();
    shimmerLayout.setVisibility(View.VISIBLE);
    items.clear();
    scratchAdapter.notifyDataSetChanged();

        howToLayout.setVisibility(View.GONE);
    subtitle.setVisibility(View.GONE);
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


                // The reply is parsed the same way as the reward history. Each outer element adds
                // its articals_rec records as RewardEntry items.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject res = result.getJSONObject(i);

                    JSONArray rewards = res.getJSONArray("articals_rec");

                    for (int j = 0; j < rewards.length(); j++) {

                        JSONObject rewardData = rewards.getJSONObject(j);
                        // pnumber and upiid come from the outer element, so every card from one
                        // element shares them. A missing key throws to the catch.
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

                    // An element with no cards shows the how-to and no-data views. The code after
                    // the loop still runs and also shows the subtitle.
                    if(rewards.length()==0){
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        howToLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.VISIBLE);

                    }
                }



                ((Home) getContext()).updateCoinBadge("0");
                // This runs once after all elements are parsed, so the grid redraws with every
                // card at the same time.
                scratchAdapter.notifyDataSetChanged();
                // These flags are re-enabled after a successful parse, and again when the next
                // card's dialog opens.
                canClaim = true;
                canReload = true;
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                howToLayout.setVisibility(View.VISIBLE);
                subtitle.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
                // On a reply that cannot be parsed, the shimmer hides and the how-to and no-data
                // views show. canClaim and canReload keep their current values.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                howToLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            Log.d("error", error.toString());

            // While no VPN is reported, an error starts a new load after a pause, three times at
            // most. With a VPN, or once the tries are spent, the no-data view shows.
            if(DeviceUtils.isVpnConnected() || !retry.later(() -> loadScratchList())){
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                howToLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }) {
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            // The body holds the API fields from Gson plus the call name, phone, token, country
            // code, version 2, the emulator flag and the current time. The whole JSON is encrypted
            // into the "data" form field.
            JsonObject dj = (JsonObject) new Gson().toJsonTree(new API());
            dj.addProperty("method_name", "scratch_list");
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
     * Returns true only when an active network exists and reports itself connected. It needs an
     * attached activity, so call it only while the fragment is attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo =connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Builds three step labels for the how-to adapter. onCreateView calls this before creating
     * that adapter.
     */
    public void initSteps() {
        steps = new ArrayList<>();
        steps.add("Step - 1");
        steps.add("Step - 2");
        steps.add("Step - 3");

    }


    /**
     * Adds the sheet to the activity's fragment manager under the tag "BottomSheetHow". Its rows
     * come from the static howToAdapter.
     */
    public void showHowToSheet() {

        HowToEarnSheet earnSheet = new HowToEarnSheet();
        earnSheet.show(getActivity().getSupportFragmentManager(), "BottomSheetHow");

    }


    /**
     * Sends one card id under the call name scratch_clam, along with the time, the emulator flag
     * and the token. The list is refreshed afterwards by the dialog's delayed reload, not by this
     * request.
     */
    public void claimScratchCard(String card) {

        StringRequest ccRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.d("Response", response);

                try {
                    JSONObject object = new JSONObject(response);
                    // A reply without the ANDROID_REWARDS_APP array, or an element without success
                    // or msg, throws into the catch. The catch only prints the stack trace, so
                    // nothing on screen changes.
                    JSONArray result = object.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject res = result.getJSONObject(i);
                        String success = res.getString("success");
                        String msg = res.getString("msg");




                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are only logged here, and no retry is scheduled for a claim.
                Log.d("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                JsonObject dj = (JsonObject) new Gson().toJsonTree(new API());
                dj.addProperty("method_name", "scratch_clam");
                dj.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());
                dj.addProperty("dcheck", DeviceUtils.isEmulator());
                dj.addProperty("card", card);
                dj.addProperty("token", AppGlobals.userIdentity.getToken());

                params.put("data", API.encrypt(dj.toString()));
                return params;
            }
        };
        APP.getInstance().getRequestQueue().add(ccRequest);


    }




    /**
     * Full-screen dialog that shows the coin amount beneath the scratch layer. Each card's dialog
     * may claim it once and reload the list once.
     */
    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    public void showScratchDialog(String coin,String card) {
        // Resetting both flags lets each new dialog claim and reload once, even if the previous
        // dialog already used them.
        canClaim = canReload = true;
        // requireContext throws when the fragment is not attached, so call this only while it is
        // attached.
        final Dialog dialog = new Dialog(requireContext(),R.style.Theme_Adjump_PopupOverlay);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.setContentView(R.layout.scratch_dialog);


        //set dialog elements

        TextView coins = dialog.findViewById(R.id.coins);
        // The coin amount is set before any scratching and sits under the scratch layer until it
        // is revealed.
        coins.setText(coin);

        ScratchView scratchView = dialog.findViewById(R.id.scratch_view);
        KonfettiView konfettiView = dialog.findViewById(R.id.konfettiView);

        scratchView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView view) {
                // Confetti bursts for 600 ms, capped at min(300, 1000) = 300 particles. They
                // spread 360 degrees from the centre of the dialog at speeds from 0 to 20.
                EmitterConfig emitterConfig = new Emitter(600L, TimeUnit.MILLISECONDS)
                        .max(Math.min(300, 1000));

                PartyFactory konfettiFactory = new PartyFactory(emitterConfig);

                konfettiView.start(konfettiFactory
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                        .colors(Arrays.asList(16572810, 16740973, 16003181, 11832815))
                        .setSpeedBetween(0f, 20f)
                        .position(new Position.Relative(0.5d, 0.5d))
                        .build());
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView view, float v) {
                Log.e("TAG", "onRevealPercentChangedListener: " + v);



                // Called on every progress change. The block runs once the value passes 0.1 while
                // scratchView.isRevealed() is false. canClaim stops a second claim for the same card even
                // if the block runs again.
                if (v > 0.1 && !scratchView.isRevealed()) {
                    scratchView.reveal();
                    if(canClaim){
                        claimScratchCard(card);

                    }
                    canClaim=false;

                    // After 3500 ms the dialog closes and the list reloads at most once, skipped
                    // while a VPN is reported. Nothing runs if the view has gone by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            // The dialog is dismissed first, and loadScratchList then refreshes
                            // the grid behind it.
                            dialog.dismiss();

                            // canReload is cleared right after this check. So if a second runnable
                            // was posted for the same dialog, it dismisses again but does not
                            // reload.
                            if(canReload && !DeviceUtils.isVpnConnected()){
                                loadScratchList();
                            }

                            canReload=false;

                        }
                    }, 3500);

                }
            }
        });
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled and has one OK button that dismisses it. A new dialog is
     * built on every call.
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
        rootView= inflater.inflate(R.layout.frag_scratch, container, false);


        items = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recycler_view_group);
        subtitle = rootView.findViewById(R.id.li_redeem_subtitle);
        shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
        noDataLayout = rootView.findViewById(R.id.nodata);
        howToLayout = rootView.findViewById(R.id.imageView5);



        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The adapter gets both the items list that loadScratchList fills and this fragment.
        scratchAdapter = new ScratchListAdapter(getActivity(), items, getContext(),this);
        recyclerView.setAdapter(scratchAdapter);


        // An empty token shows the same warning as a reported VPN. The load still depends only on
        // the network and VPN checks.
        if (AppGlobals.userIdentity.getToken().equals("")) {
            showVpnWarning();

        }

        // Tapping the how-to area opens the bottom sheet.
        howToLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showHowToSheet();
        }
    });
        initSteps();
        // This is assigned before the how-to area can be tapped, and the sheet reads this static
        // field when it opens.
        howToAdapter = new HowToAdapter(steps,getActivity());

        // A page the pager marked visible before its view existed loads now.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        retry.cancel();
        // Together with retry.cancel, this leaves no pending task that could call loadScratchList
        // or dismiss a dialog once the views are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked on every resume, so the warning reappears each time the fragment returns
        // while a VPN is reported.
        if(DeviceUtils.isVpnConnected()){
            showVpnWarning();
        }
    }

    /**
     * Loads the list the first time the fragment becomes visible, once onCreateView has made the
     * views that loadScratchList touches. dataRequested is set even when offline or on VPN, so
     * later visibility changes never retry from here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !dataRequested && rootView != null) {

            // When offline, only a toast shows. dataRequested is still set below, so this path
            // never loads the list later.
            if(!isNetworkAvailable()){
                Toast.makeText(getActivity(), "Connect to internet and try again!", Toast.LENGTH_SHORT).show();

            }
            else if(!DeviceUtils.isVpnConnected()){
                loadScratchList();
            }


            dataRequested = true;
        }
    }
}
