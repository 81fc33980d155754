/*
 * Screen where a user spends coins on one payout method, such as Paytm, UPI Cash or a redeem code,
 * configured entirely from extras in the launching intent. If the method needs a stored phone
 * number or UPI ID and none is bound, a bind dialog collects it and posts it to the server; on
 * success the screen closes so the user can open it again with the bound value. Otherwise the
 * submit button checks the input, the network, the coin balance and the VPN state, then opens a
 * confirmation bottom sheet. The sheet calls back into the activity, which posts the redeem
 * request and shows the result in a success or warning dialog.
 */
package com.peldavex.skapp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.ads.InterstitialAdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Redeem extends AppCompatActivity {

    String points,pnumber,upiId,method;
    TextView titleView,coinsRequiredView, coinsView,hintView;
    EditText inputField;
    ConstraintLayout submitLayout;
    /**
     * Created in onCreate and shared by both network calls: each call shows it at the start, and
     * each listener dismisses it, including the catch path.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by showRedeemSuccess just before it builds its dialog.
     */
    String confirmText;
    private InterstitialAdManager interstitialAdManager;
    private CancellationSignal cancelSignal = null;

    /**
     * Builds a non-cancelable dialog asking for the payout detail the current method needs. The
     * hint, keyboard type and labels follow method, and any method other than Paytm or UPI Cash
     * falls back to a mobile number.
     */
    private void showBindDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(Redeem.this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_bind, null);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps can't dismiss it, so the only ways out are the two buttons
        // below.
        alertDialog.setCancelable(false);
        TextView tvdesc = v.findViewById(R.id.textView36);
        TextView addphone = v.findViewById(R.id.textView37);
        final EditText inputNumber = v.findViewById(R.id.editTextTextPersonName);
        if(method.equals("Paytm")){
            inputNumber.setHint("Type 10 Digit Paytm Number");
            inputNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            tvdesc.setText("Bind your paytm number with us.");
            addphone.setText("Enter Paytm Number");

        } else if(method.equals("UPI Cash")) {
            inputNumber.setInputType(InputType.TYPE_CLASS_TEXT);
            inputNumber.setHint("Type your UPI ID");
            tvdesc.setText("Bind your UPI ID with us.");
            addphone.setText("Enter UPI ID");
        } else{
            inputNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            tvdesc.setText("Bind your mobile number with us.");
            addphone.setText("Enter Mobile Number");
            inputNumber.setHint("Type 10 Digit Mobile Number");
        }
        TextView dialogButton = v.findViewById(R.id.dialog_btn);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getCurrentFocus() can return null when no view has focus, so hiding the keyboard
                // is wrapped and any failure is ignored.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                // The only local check is length above five: "12345" gets the toast and "123456"
                // is sent. The dialog stays open while the request runs, so a failed bind leaves
                // it ready for another try.
                if(inputNumber.getText().toString().length()>5) {
                    submitNumber(inputNumber.getText().toString());
                }else{
                    Toast.makeText(Redeem.this, "Enter valid details!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView dialogButtonNot = v.findViewById(R.id.dialog_btn_no);
        dialogButtonNot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining closes the whole screen as well, because nothing can be redeemed until
                // a value is bound.
                alertDialog.dismiss();
                Redeem.this.finish();
            }
        });

        alertDialog.setView(v);
        alertDialog.show();
    }
    /**
     * Posts the entered number or UPI ID under method_name "add_pnumber", with the current method
     * as type. The progress dialog is non-cancelable, so it blocks the screen until a listener
     * dismisses it.
     */
    private void submitNumber(String number) {
        progressDialog.show();
        progressDialog.setMessage("Checking..");
        progressDialog.setCancelable(false);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be an object holding an ANDROID_REWARDS_APP array
                            // whose entries carry success and msg. Malformed JSON or a missing key
                            // goes to the catch, which only hides the progress dialog.
                            JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                String success = object.getString("success");
                                String msg = object.getString("msg");

                                // success "1" finishes the activity so the caller can reopen it
                                // with the new value. Any other value only shows the server's msg
                                // as a toast.
                                if(success.equals("1")){
                                    Toast.makeText(getApplicationContext(), "Added successfully please redeem again", Toast.LENGTH_LONG).show();
                                    Redeem.this.finish();
                                }else{
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts only log and hide the progress dialog; the
                        // user sees no message.
                        Log.d("error", error.toString());
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The payload starts as the Gson tree of a fresh API object, and request-specific
                // properties are added to it. The whole JSON string is encrypted by API.encrypt
                // and sent as the single form field "data".
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "add_pnumber");
                jsonObject.addProperty("package_name", getApplication().getPackageName());
                jsonObject.addProperty("play_store", APP.isInstalledFromStore(Redeem.this));
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                jsonObject.addProperty("pnumber", number);
                jsonObject.addProperty("type", method);
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("token", AppGlobals.userIdentity.getToken());
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };

        // A 6.5 second timeout with zero retries means Volley never resends this POST; a slow
        // server produces a single onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through the application-wide queue held by APP instead of a per-screen
        // queue.
        APP.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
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
        closeScreen();
    }

    public void closeScreen() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        coinsView = findViewById(R.id.textView5);
        // Back presses are routed through closeScreen, which just finishes the activity.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeScreen();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        progressDialog = new ProgressDialog(this);
        titleView = findViewById(R.id.rewards_title);
        coinsRequiredView = findViewById(R.id.textView7);
        hintView = findViewById(R.id.textView8);
        submitLayout = findViewById(R.id.constraintLayout3);
        interstitialAdManager = new InterstitialAdManager(this, getApplicationContext());
        inputField = findViewById(R.id.editTextTextPersonName);



        // The launching intent must supply method and point, plus pnumber or upiid for the
        // matching method, because these are used without null checks.
        Intent intent = getIntent();

        String amount = intent.getStringExtra("title");
        method = intent.getStringExtra("method");
        pnumber = intent.getStringExtra("pnumber");
        upiId = intent.getStringExtra("upiid");
        points = intent.getStringExtra("point");
        String hint = intent.getStringExtra("hint");
        // The price is lowered by one so the later "balance > minCoins" test passes on an exact
        // balance: a price of "100" gives 99, a balance of 100 passes and 99 fails.
        int minCoins = Integer.parseInt(points)-1;
        // A stored value of "1" means nothing is bound yet, so ask the user to bind it first
        if(method.equals("Paytm") || method.equals("Redeem Code") ){
            if(pnumber.equals("1")){
                submitLayout.setEnabled(false);
                showBindDialog();
            }else{
                // A bound value is shown read-only: setFocusable(false) blocks editing, and submit
                // starts enabled.
                inputField.setText(pnumber);
                inputField.setFocusable(false);
                submitLayout.setEnabled(true);
            }
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(method.equals("UPI Cash")) {
            if(upiId.equals("1")){
                submitLayout.setEnabled(false);
                showBindDialog();
            }else{
                inputField.setText(upiId);
                inputField.setFocusable(false);
                submitLayout.setEnabled(true);
            }
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            // Other methods start with submit disabled and an editable field; the text watcher
            // below enables submit once the input is long enough.
            submitLayout.setEnabled(false);
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);


        }
        titleView.setText(method+" Redeem");
        hintView.setText("Enter "+ hint);
        coinsRequiredView.setText(points+" coins required for "+amount+" "+method);
        inputField.setHint("Type your "+hint);

        // Added after the prefill above, so that setText does not trigger it; it reacts only to
        // later edits.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the text is longer than eight characters: eight
                // keeps it off, nine turns it on.
                if (s.length() > 8){
                    submitLayout.setEnabled(true);
                } else {
                    submitLayout.setEnabled(false);
                }


            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Checks run in order: non-empty input, network, balance above minCoins, and no VPN. The
        // confirmation sheet opens only when all of them pass, and with a VPN connected the tap
        // does nothing and shows no message.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(inputField.getText().toString().equals(""))) {
                    if(!isNetworkAvailable()){
                        Toast.makeText(Redeem.this, "Please connect internet!", Toast.LENGTH_LONG).show();

                    }else {


                        if (Integer.parseInt(AppGlobals.userIdentity.getPoints()) > minCoins) {
                            if(!DeviceUtils.isVpnConnected()) {
                                // The sheet receives hint as its action label and the current
                                // input text as the value it displays.
                                ConfirmRewardSheet bottomSheet = new ConfirmRewardSheet(hint, inputField.getText().toString());
                                bottomSheet.show(getSupportFragmentManager(), "BottomSheetTaskOffers");
                            }


                        } else {
                            Toast.makeText(Redeem.this, "INSUFFICIENT COINS!", Toast.LENGTH_LONG).show();

                        }
                    }
                }else{
                    // With an empty field, submit is re-enabled and the field shows an inline
                    // error.
                    submitLayout.setEnabled(true);
                    inputField.setError("Please enter "+hint);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reads the balance from AppGlobals.userIdentity each time the screen returns to the
        // foreground.
        coinsView.setText(""+AppGlobals.userIdentity.getPoints());
    }

    /**
     * code "yes" means there is nothing to copy: the button reads "OK Thanks" and only closes. Any
     * other value is treated as a redeem code, and the button copies it to the clipboard labelled
     * "Redeem Code". Both paths finish the activity.
     */
    public void showRedeemSuccess(String msg, String code){
        if(code.equals("yes")){
            confirmText = "OK Thanks";
        }else{
            confirmText = "Copy Code";
        }
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText("Success");
        pDialog.setContentText(msg);
        pDialog.setConfirmText(confirmText);
        // The dialog can't be dismissed without its button, so the user always passes through the
        // finish() calls below.
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if(code.equals("yes")){
                    sDialog.dismiss();
                    Redeem.this.finish();
                }else{
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Redeem Code", code);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Redeem Code Copy", Toast.LENGTH_LONG).show();
                    sDialog.dismiss();
                    Redeem.this.finish();
                }
            }
        })
                .show();


    }
    /**
     * Posts the redeem request with the coin price as user_points, the input text as bank_details
     * and the method as payment_mode. The confirmation sheet's confirm button calls it.
     */
    public void submitRedeemRequest(){
        progressDialog.show();
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                String success = object.getString("success");
                                String msg = object.getString("msg");
                                // The reply's points is the new balance, and it is written to the
                                // shared user identity before the success dialog. This local
                                // variable shadows the points field only inside onResponse;
                                // getParams below still reads the field.
                                String points = object.getString("points");
                                String code = object.getString("code");

                                if(success.equals("1")){
                                    AppGlobals.userIdentity.setPoints(points);
                                    showRedeemSuccess(msg, code);
                                }else{
                                    // A failed redeem shows the server's msg in a warning dialog,
                                    // whose OK re-enables submit.
                                    showRedeemError(msg);
                                }
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors and timeouts only log and hide the progress dialog; submitLayout
                        // keeps the disabled state set by the sheet's confirm button.
                        Log.d("error", error.toString());
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "user_redeem_request_786");
                // The price extra is parsed here again and sent as a number, so it must hold a
                // decimal integer.
                jsonObject.addProperty("user_points", Integer.parseInt(points));
                jsonObject.addProperty("name",  AppGlobals.userIdentity.getName());
                jsonObject.addProperty("x_auth_token",  DeviceUtils.getCurrentTimeIst());

                jsonObject.addProperty("p_id", "UUID");
                jsonObject.addProperty("bank_details", inputField.getText().toString());
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("token", AppGlobals.userIdentity.getToken());
                jsonObject.addProperty("payment_mode", method);
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };

        // A 15 second timeout with zero retries means the redeem POST is sent at most once by
        // Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        APP.getInstance().getRequestQueue().add(stringRequest);
    }

    public void showRedeemError(String msg){
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Opps");
        pDialog.setContentText(msg);
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Re-enables submit, which the sheet's confirm button turned off, so the user can
                // try again.
                submitLayout.setEnabled(true);
                sDialog.dismiss();
            }
        })
                .show();
    }
    /**
     * Values travel in the arguments Bundle instead of constructor fields, so they survive the
     * fragment being recreated through the public no-argument constructor. Its buttons cast
     * getActivity() to Redeem, so the sheet only works when Redeem hosts it.
     */
    public static class ConfirmRewardSheet extends BottomSheetDialogFragment {
        String amount, action;
        public ConfirmRewardSheet() {}
        public ConfirmRewardSheet(String action, String amount){Bundle args = new Bundle(); args.putString("action", action); args.putString("amount", amount); setArguments(args);}

        TextView titleView;
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.bottom_sheet_confirm_reward, container, false);
            // Read from the arguments each time the view is built, so a recreated sheet shows the
            // same values.
            action = getArguments().getString("action"); amount = getArguments().getString("amount");
            titleView = v.findViewById(R.id.textView76);
            TextView titleHeading = v.findViewById(R.id.textView44);
            TextView rAmount = v.findViewById(R.id.textView77);
            TextView recSheet =v. findViewById(R.id.textView79);
            TextView signIn = v.findViewById(R.id.textView80);
            titleHeading.setText("Confirm "+action);
            recSheet.setText("Please confirm your details we don't accept refund.");
            // The layout's sign-in text is hidden.
            signIn.setVisibility(View.GONE);
            titleView.setText(" "+amount);
            v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Redeem)getActivity()).submitLayout.setEnabled(true);
                    // Closing re-enables submit first, so the screen is usable again after the
                    // sheet is dismissed.
                    dismiss();
                }
            });

            v.findViewById(R.id.signin_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Redeem)getActivity()).submitLayout.setEnabled(false);
                    if (!DeviceUtils.isVpnConnected()) {
                    ((Redeem) getActivity()).submitRedeemRequest();}
                    dismiss();
                }
            });

            return v;
        }

    }
}
