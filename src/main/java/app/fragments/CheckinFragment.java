/*
 * Shows a 15-day check-in grid and performs the daily check-in. onCreateView builds the day
 * labels, the adapter (which receives this fragment) and a five-column grid, and onResume writes
 * the completed-days count into the done text. onCheckinClicked either posts the check-in through
 * submitCheckin or opens the configured check-in URL, depending on the settings and the user's
 * count. Each server reply goes through showResult, which toasts the message and, on success, also
 * loads an interstitial and subscribes to a messaging topic.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;
import app.ads.SignatureHasher;
import app.rewards.CheckInAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckinFragment extends Fragment {

    /**
     * Day labels "1" through "15" for the adapter; initDays builds a new list each time the view
     * is created.
     */
    ArrayList days;
    CheckInAdapter checkinAdapter;
        private InterstitialAdManager adManager;
    TextView doneText;
    RecyclerView daysList;
    int checkinCount=0;
    View rootView;

    /**
     * Fills days with fifteen string labels, which the five-column grid set in onCreateView lays
     * out as three rows of five. It must run before the adapter is built, because the adapter is
     * given this list.
     */
    public void initDays() {

        days = new ArrayList<>();
        days.add("1");
        days.add("2");
        days.add("3");
        days.add("4");
        days.add("5");
        days.add("6");
        days.add("7");
        days.add("8");
        days.add("9");
        days.add("10");
        days.add("11");
        days.add("12");
        days.add("13");
        days.add("14");
        days.add("15");
    }

    public  void onCheckinClicked(){

        // When the configured check-in URL is the literal "xxx", the check-in goes straight to the
        // server. Any other value sends the user to that URL with the user's suffix appended.
        if(AppGlobals.settings.getCheckinUrl().equals("xxx")){
            submitCheckin();
        }
        else {
            // The check-in count is stored as a string and parsed here, so a non-numeric value
            // throws NumberFormatException. A count of 4 or less opens the URL, and 5 or more only
            // shows the message.
            if(Integer.parseInt(AppGlobals.userIdentity.getCheckinCount())<=4){
                DeviceUtils.openUrl(rootView.getContext(), AppGlobals.settings.getCheckinUrl() + AppGlobals.userIdentity.getUrlSuffix());
            }
            else {
                // The first argument here is the word "success", not "1", so showResult takes its
                // else branch and only shows the toast.
                showResult("success","Opps!","Please watch minimum 2 videos to get daily checkin coins");
            }
        }
    }



    /**
     * Only the exact string "1" counts as success. Any other value, such as "0" or "success", just
     * toasts msg.
     */
    public void showResult(String success, String title, String msg){

                    if(success.equals("1")){
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        // "no": the activity stays open once the ad closes.
                        adManager.loadAds("no");
                        // The subscription result is only logged, and a failure has no effect on
                        // the check-in itself.
                        FirebaseMessaging.getInstance().subscribeToTopic("cash_checkin")
                                .addOnCompleteListener(task -> {
                    String msgp = "Subscribed";
                    if (!task.isSuccessful()) {
                        msgp = "Subscribe failed";
                    }
                    Log.d(SignatureHasher.logTag, msgp);
                });


                    }
                    else {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }

    }

    public void submitCheckin() {
        // The dialog cannot be cancelled, so it stays up until the response or error handler
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("loading");
        progressDialog.show();

        // The target URL comes from Javaaescipher.decrypt(), and getParams below builds the
        // request body.
        StringRequest ccRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.d("Response", response);

                try {
                    JSONObject object = new JSONObject(response);
                    // The reply must hold an array under ANDROID_REWARDS_APP, and each element
                    // needs success, msg, checks and chk_done. A missing key throws into the
                    // catch, which only dismisses the dialog.
                    JSONArray result = object.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject res = result.getJSONObject(i);
                        String success = res.getString("success");
                        String msg = res.getString("msg");
                        String checks = res.getString("checks");
                        String chk_done = res.getString("chk_done");

                        if(success.equals("1")){

                            // The user's check values are stored before the grid is redrawn, so
                            // the adapter reads the new values.
                            AppGlobals.userIdentity.setChecks(checks);
                            AppGlobals.userIdentity.setChecksDone(chk_done);

                           showResult(success,"Congratulation",msg);
                            checkinAdapter.notifyDataSetChanged();




                        }

                        else {
                            showResult(success,"Opps!",msg);
                        }





                    }

                    progressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("error", error.toString());
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The body starts from a new API object serialized by Gson. It then adds the call
                // name, the current time, the emulator flag and the token, and the whole JSON is
                // encrypted into the single "data" form field.
                JsonObject dj = (JsonObject) new Gson().toJsonTree(new API());
                dj.addProperty("method_name", "checkin");
                dj.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());
                dj.addProperty("dcheck", DeviceUtils.isEmulator());
                dj.addProperty("token", AppGlobals.userIdentity.getToken());
                params.put("data", API.encrypt(dj.toString()));
                return params;
            }
        };
        // The request goes on the app-wide queue. Its callbacks run later on the main thread,
        // after this method has already returned.
        APP.getInstance().getRequestQueue().add(ccRequest);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.frag_checkin, container, false);

        daysList = rootView.findViewById(R.id.checkin_list);
        doneText = rootView.findViewById(R.id.done);


        adManager = new InterstitialAdManager(getActivity(), getContext());

        initDays();
        // This same adapter is redrawn by submitCheckin after a successful check-in.
        checkinAdapter = new CheckInAdapter(days, getActivity(),this);
        daysList.setVisibility(View.VISIBLE);
        daysList.setHasFixedSize(true);
        daysList.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        daysList.setAdapter(checkinAdapter);



        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is read from the shared user identity on every resume, including after
        // returning from the check-in URL. For example, a value of 3 shows "3/15 Days Completed".
        doneText.setText(AppGlobals.userIdentity.getDaysCompleted()+"/15 Days Completed");
    }
}
