/*
 * Runs a phone-number sign-in flow: the user confirms a number, the server is asked to send a
 * one-time code, and the code is sent back for checking before Splash is opened. The code can be
 * typed in or read from an incoming SMS. The activity swaps its nested fragments in one container
 * through loadFragment, starting with PhoneNumberFragment. ConfirmRewardSheet stores the confirmed
 * number on the activity and loads OtpCodeFragment, which starts the SMS retriever and calls
 * sendOtp. The fragments write their controls into activity fields so the activity's network
 * callbacks can update them, and every request posts one encrypted "data" field and reads back an
 * "ANDROID_REWARDS_APP" array of entries keyed by a string "success" code.
 */
package com.peldavex.skapp.Activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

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
import com.peldavex.skapp.Utlis.SMSReceiver;
import com.chaos.view.PinView;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import app.ads.AppGlobals;
import app.ads.DeviceUtils;
import app.fragments.LoadingDialog;
import prefs.SharedPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SMSReceiver.SmsListener so the receiver registered in startSmsRetriever can hand
 * message text back through onSmsReceived; the onTimeout and onError callbacks are left empty.
 */
public class PhoneLogin extends AppCompatActivity implements SMSReceiver.SmsListener {
    /**
     * Each fragment instance is created once per activity, so loading a screen again through
     * loadFragment reuses the same object and its fields, while onCreateView rebuilds its view
     * each time.
     */
    OtpFragment otpFragment = new OtpFragment();
    OtpCodeFragment otpCodeFragment = new OtpCodeFragment();
    PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
    CallingCountdownFragment callingFragment = new CallingCountdownFragment();
    boolean smsRequested = false;
    /**
     * Read by CallingCountdownFragment when its timer ends, to choose between loginNonTruecaller
     * and the OTP code screen.
     */
    boolean truecallerFailed = false;
    /**
     * Guards requestPhoneHint, which every touch on the number field calls, so the hint picker is
     * opened at most once for this activity instance.
     */
    boolean hintShown = false;
    /**
     * These view fields are assigned by the fragments' onCreateView methods, not by this activity,
     * and point at the controls of whichever PhoneNumberFragment or OtpCodeFragment view was
     * created last.
     */
    View phoneSignInButton, otpSignInButton;
    ProgressBar phoneProgressBar, otpProgressBar;
    TextView phoneInfoText, otpInfoText, phoneTitleText, otpErrorText, phoneGuideText;
    EditText mobileNumberEdit;
    PinView otpPinView;
    /**
     * Name, country code, local number and full number are set by PhoneNumberFragment and
     * ConfirmRewardSheet and read back when a request body is built; fullPhone is the country code
     * followed by the number, with no plus sign.
     */
    String userName;
    String countryCode;
    String mobile;
    String fullPhone;
    /**
     * Passed as the token argument when the calling countdown falls back to loginNonTruecaller.
     */
    String loginToken;
    /**
     * deviceId is filled from ANDROID_ID in onCreate, while adId is reloaded from preferences at
     * the start of each sendOtp and verifyOtp call.
     */
    String deviceId, adId;
    /**
     * Preferences opened under the app_name string in onCreate; the request builders read the
     * saved "ip" value from here.
     */
    SharedPrefManager appPrefs;
    private SMSReceiver smsReceiver;
    /**
     * Holds the most recently created activity and is assigned in onCreate.
     */
    private static PhoneLogin instance;
    /**
     * Shown while verifyOtp and loginNonTruecaller wait for the server, and dismissed in each of
     * their response and error paths.
     */
    private LoadingDialog loadingDialog;

    /**
     * Opens the Google Play services phone-number hint picker with request code 1, which
     * onActivityResult matches in order to fill the number field. Throws
     * IntentSender.SendIntentException if the picker can't be started, and the touch listener in
     * PhoneNumberFragment catches it.
     */
    private void requestPhoneHint() throws IntentSender.SendIntentException {

        if (!hintShown) {

            HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .build();

            PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
            startIntentSenderForResult(intent.getIntentSender(), 1, null, 0, 0, 0);
        }
        // Reached only when the picker started or had already been shown; if
        // startIntentSenderForResult throws, the flag stays false and the next touch tries again.
        hintShown = true;


    }

    /**
     * Asks the server to send a code to fullPhone, using method_name "send_otp_v1". It runs each
     * time an OtpCodeFragment view is created and on each resend tap, in both cases only while no
     * VPN is detected. A success code of "1" only logs, leaving the screen as it is for the code
     * to be typed or read from SMS.
     */
    private void sendOtp() {

        SharedPrefManager coinsPrefs = new SharedPrefManager(this, "coins", Context.MODE_PRIVATE);
        // Reloaded on every call, so a value written to the "coins" preferences after startup is
        // picked up; a fixed fallback is used when none is stored.
        adId = (String) coinsPrefs.get("myGAId", "f0cbbe6f-db30-4909-9f40-2399ae8146f9");

        SharedPrefManager referrerPref = new SharedPrefManager(this, "referrer", Context.MODE_PRIVATE);
        // Read on the calling thread and captured by getParams below; the value defaults to "1"
        // when the "referrer" preferences have none.
        String gsm_id = (String) referrerPref.get("gsm_id", "1");

        // The URL argument comes from Javaaescipher.decrypt(), the same call used by all three
        // requests in this class.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        handleResponse(obj);
                    }

                    public void handleResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws if the key is missing, and that exception lands
                            // in the catch below, which shows the server-down dialog.
                            JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                            // An empty array changes nothing on screen, and with several entries
                            // each one is handled in turn, so more than one dialog can open.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject entry = jsonArray.getJSONObject(i);

                                // All four keys must be present in every entry, even for codes
                                // that don't use them, because getString throws JSONException on a
                                // missing key and the reply then ends in the server-down dialog
                                // instead of the matching branch.
                                String success = entry.getString("success");
                                String num = entry.getString("number");
                                String msg = entry.getString("msg");
                                String link = entry.getString("link");
                                if (success.equals("1")) {
                                    Log.d("TrueCaller_MSG", "OTP SENT");
                                } else if (success.equals("10")) {
                                    // Code "10" goes back to Splash and finishes this activity
                                    // without any dialog.
                                    Intent intent = new Intent(getApplicationContext(), Splash.class);
                                    startActivity(intent);
                                    finish();
                                } else if (success.equals("4")) {
                                    // Codes "4", "3" and "2" each show a non-cancelable warning
                                    // whose OK reloads the phone number screen, so another number
                                    // can be entered.
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Limit Reached!");
                                    confirm.setContentText("You reached maximum attempt, try again after 24 hours!");
                                    confirm.setConfirmText("OK");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    });
                                    confirm.show();

                                } else if (success.equals("3")) {
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Paytm Number Already Used!");
                                    confirm.setContentText("Another account exist with +91 " + num + " on this device.");
                                    confirm.setConfirmText("OK");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    });
                                    confirm.show();
                                } else if (success.equals("2")) {
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Invalid Number!");
                                    confirm.setContentText("This phone number is invalid.");
                                    confirm.setConfirmText("OK");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    });
                                    confirm.show();
                                } else if (success.equals("5")) {
                                    // Code "5" opens the server-supplied link in a browser; this
                                    // OK listener doesn't dismiss the dialog, so it is still
                                    // showing when the user comes back.
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Update available");
                                    confirm.setContentText("New update available. please update app.");
                                    confirm.setConfirmText("UPDATE");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                            startActivity(browse);
                                        }
                                    });
                                    confirm.show();
                                } else {
                                    // Any other code shows the server's msg text and then returns
                                    // to the phone number screen.
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Something Wrong!");
                                    confirm.setContentText(msg);
                                    confirm.setConfirmText("OK");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    });
                                    confirm.show();
                                }
                            }
                        } catch (Exception e) {
                            // A malformed reply and a network failure both reach showErrorDialog,
                            // whose only button ends the task through finishAffinity.
                            e.printStackTrace();
                            showErrorDialog("Server Down. Did't connect with server please try again in 24 hours", "Server Down");

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error", error.toString());
                        showErrorDialog("Server Down. Did't connect with server please try again in 24 hours", "Server Down");

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so getName, getFullPhone
                // and the other getters are read at send time rather than when sendOtp ran.
                Map<String, String> params = new HashMap<>();
                // Starts from API's fields serialised by Gson as a JSON tree; a plain object
                // serialises to a JsonObject, which is why the cast holds.
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "send_otp_v1");
                jsonObject.addProperty("name", getName());
                jsonObject.addProperty("phone", getFullPhone());
                jsonObject.addProperty("code", getCountryCode());
                jsonObject.addProperty("mobile", getMobile());
                jsonObject.addProperty("deviceId", deviceId);
                jsonObject.addProperty("ad", adId);
                jsonObject.addProperty("package_name", getApplication().getPackageName());
                jsonObject.addProperty("play_store", APP.isInstalledFromStore(PhoneLogin.this));
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                // Falls back to a fixed address when no "ip" has been saved in appPrefs.
                jsonObject.addProperty("ip", (String) appPrefs.get("ip", "172.217.22.14"));
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("gsm_id", gsm_id);
                jsonObject.addProperty("token", AppGlobals.userIdentity.getToken());
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());
                // The whole JSON text is encrypted by API.encrypt and sent as the single form
                // field "data".
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // A 10000 ms timeout with 0 retries means one attempt, which falls into onErrorResponse
        // after ten seconds without a reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        APP.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * Left empty: a retriever timeout changes nothing on screen, and the resend countdown stays
     * the way to get another code.
     */
    @Override
    public void onTimeout() {

    }

    /**
     * Writes the text the receiver passes straight into the pin view, and OtpCodeFragment's
     * watcher then enables sign-in when its length equals the configured OTP length. otpPinView is
     * already set here because the receiver is only registered from OtpCodeFragment.
     */
    @Override
    public void onSmsReceived(String smsBody) {
        otpPinView.setText(smsBody);
    }

    /**
     * Handles only request code 1 from requestPhoneHint with RESULT_OK; a cancelled picker leaves
     * the number field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);
                // Strip the country prefix from numbers returned by the hint picker
                if (cred.getId().startsWith("+")){
                    // A length of 13 is read as a plus sign and a two-digit code before ten
                    // digits, so "+910123456789" becomes "0123456789"; a length of 14 drops four
                    // characters for a three-digit code, and any other plus-prefixed length leaves
                    // the field as it was.
                    if (cred.getId().length() == 13) {
                        mobileNumberEdit.setText(cred.getId().substring(3));
                    } else if (cred.getId().length() == 14) {
                        mobileNumberEdit.setText(cred.getId().substring(4));
                    }
                } else {mobileNumberEdit.setText(cred.getId()); }

            }
        }
    }

    /**
     * Left empty like onTimeout; if the retriever fails, typing the code or tapping resend are the
     * ways to continue.
     */
    @Override
    public void onError(String error) {
    }

    // Verifies the entered OTP with the server
    private void verifyOtp(final String otp) {
        // verifyOtp shows the loader first and dismisses it in every later path, including the
        // catch and the error listener.
        loadingDialog.show();
        SharedPrefManager coinsPrefs = new SharedPrefManager(this, "coins", Context.MODE_PRIVATE);
        adId = (String) coinsPrefs.get("myGAId", "f0cbbe6f-db30-4909-9f40-2399ae8146f9");

        SharedPrefManager referrerPref = new SharedPrefManager(this, "referrer", Context.MODE_PRIVATE);
        // Both referrer values and gsm_id default to "1" when the "referrer" preferences hold
        // none.
        final String referrer = (String) referrerPref.get("referrer", "1");
        final String referrer2 = (String) referrerPref.get("referrer2", "1");
        final String gsm_id = (String) referrerPref.get("gsm_id", "1");

        Request<String> stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        handleResponse(obj);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject entry = jsonArray.getJSONObject(i);
                                String success = entry.getString("success");
                                // "token" must be present in every entry, even when success isn't
                                // "1", or the JSONException goes to the catch, which only
                                // dismisses the loader.
                                String token = entry.getString("token");
                                if (success.equals("1")) {
                                    // The token is saved to the "userdata" preferences with
                                    // apply(), which writes in the background, and Splash is
                                    // started straight after.
                                    SharedPreferences userData = getSharedPreferences("userdata", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userData.edit();
                                    editor.putString("token", token);
                                    editor.apply();
                                    Intent intent = new Intent(getApplicationContext(), Splash.class);
                                    startActivity(intent);
                                    finish();
                                } else if (success.equals("2")) {
                                    // Code "2" shows the wrong-code text and re-enables the OTP
                                    // button for another attempt; OtpCodeFragment's watcher hides
                                    // the text again once the pin is edited.
                                    otpErrorText.setVisibility(View.VISIBLE);
                                    otpProgressBar.setVisibility(View.GONE);
                                    otpInfoText.setVisibility(View.VISIBLE);
                                    otpSignInButton.setEnabled(true);

                                } else {
                                    // Any other code shows a generic warning and, on OK, returns
                                    // to the phone number screen.
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Something Wrong!");
                                    confirm.setContentText("Something Wrong please try again later.");
                                    confirm.setConfirmText("OK");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    });
                                    confirm.show();

                                }
                            }
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network failure only hides the loader and logs, and the OTP screen is left
                    // as it is.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        Log.d("error", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                // Unlike sendOtp, this body also carries the entered code, both referrers and the
                // email from AppGlobals.userIdentity, but no country code.
                jsonObject.addProperty("method_name", "verify_otp");
                jsonObject.addProperty("name", getName());
                jsonObject.addProperty("otp", otp);
                jsonObject.addProperty("referrer", referrer);
                jsonObject.addProperty("referrer2", referrer2);
                jsonObject.addProperty("phone", getFullPhone());
                jsonObject.addProperty("mobile", getMobile());
                jsonObject.addProperty("deviceId", deviceId);
                jsonObject.addProperty("ad", adId);
                jsonObject.addProperty("ip", (String) appPrefs.get("ip", "172.217. 22.14"));
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                jsonObject.addProperty("email", AppGlobals.userIdentity.getEmail());
                jsonObject.addProperty("package_name", getApplication().getPackageName());
                jsonObject.addProperty("play_store", APP.isInstalledFromStore(PhoneLogin.this));
                jsonObject.addProperty("gsm_id", gsm_id);
                jsonObject.addProperty("token", AppGlobals.userIdentity.getToken());
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // Same single ten-second attempt as sendOtp.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        APP.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Both screens are loaded under the tag "OTP"; once the container holds a fragment, each load
     * replaces it and adds a back stack entry.
     */
    public void showPhoneFragment() {
        loadFragment(phoneNumberFragment, "OTP");
    }

    /**
     * Loading OtpCodeFragment creates its view, and that view creation itself starts the SMS
     * retriever and calls sendOtp.
     */
    public void showOtpFragment() {
        loadFragment(otpCodeFragment, "OTP");
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFullPhone() {
        return fullPhone;
    }


    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Expects the country code followed by the local number, with no plus sign; the OTP screens
     * add the "+" when they display it.
     */
    public void setFullPhone(String fullPhone) {
        this.fullPhone = fullPhone;
    }

    public String getName() {
        return userName;
    }

    public void setName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Non-cancelable warning whose OK finishes this activity. onResume shows it whenever
     * DeviceUtils.isVpnConnected() is true, so it can appear again each time the activity returns
     * to the foreground, including after the hint picker closes.
     */
    public void showVpnWarning() {
        SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
        confirm.setTitleText("Account at the risk!");
        confirm.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        confirm.setConfirmText("OK");
        confirm.setCancelable(false);
        confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                finish();
            }
        });
        confirm.show();
    }

    /**
     * Signs in without the code step by posting method_name "non_truecaller_v1" with the given
     * token and type; the only caller here is CallingCountdownFragment, which passes loginToken
     * and "new". On code "1" it opens Splash, and on the other outcomes it restores the phone
     * screen's button, info text and progress bar through the activity's phone view fields.
     */
    public void loginNonTruecaller(final String token, final String type) {
        loadingDialog.show();
        // Only referrer and gsm_id are read here; this request sends neither referrer2 nor the ad
        // id.
        SharedPrefManager referrerPref = new SharedPrefManager(this, "referrer", Context.MODE_PRIVATE);
        String referrer = (String) referrerPref.get("referrer", "1");
        String gsm_id = (String) referrerPref.get("gsm_id", "1");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String obj) {
                        handleResponse(obj);
                    }

                    public void handleResponse(String response) {
                        Log.d("Response_H", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject entry = jsonArray.getJSONObject(i);
                                String success = entry.getString("success");
                                String msg = entry.getString("msg");
                                // This reply names the number key "phone", not "number" as in
                                // sendOtp, and all four keys must be present or the entry falls
                                // into the catch.
                                String num = entry.getString("phone");
                                final String link = entry.getString("link");

                                if (success.equals("1")) {
                                    Intent intent = new Intent(getApplicationContext(), Splash.class);
                                    startActivity(intent);
                                    finish();
                                    Log.d("TrueCaller_MSG", "SUCCESS");
                                } else if (success.equals("2")) {
                                    // Codes "2" and "3" show a warning whose OK reloads the phone
                                    // screen and resets its button, info text and progress bar.
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Account Block!");
                                    confirm.setContentText("We found suspicious activity on your account and as a result your account block.");
                                    confirm.setConfirmText("OK");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            phoneInfoText.setVisibility(View.VISIBLE);
                                            phoneProgressBar.setVisibility(View.GONE);
                                            phoneSignInButton.setEnabled(true);
                                            sDialog.dismiss();
                                        }
                                    });
                                    confirm.show();
                                } else if (success.equals("3")) {
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Account exist!");
                                    confirm.setContentText("Another account exist with +" + num + " on this device.");
                                    confirm.setConfirmText("OK");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            phoneInfoText.setVisibility(View.VISIBLE);
                                            phoneProgressBar.setVisibility(View.GONE);
                                            phoneSignInButton.setEnabled(true);
                                            sDialog.dismiss();
                                        }
                                    });
                                    confirm.show();
                                } else if (success.equals("5")) {
                                    // Code "5" keeps its dialog up and opens the link, as sendOtp
                                    // does.
                                    SweetAlertDialog confirm = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    confirm.setTitleText("Update available");
                                    confirm.setContentText("New update available. please update app.");
                                    confirm.setConfirmText("UPDATE");
                                    confirm.setCancelable(false);
                                    confirm.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                            startActivity(browse);
                                        }
                                    });
                                    confirm.show();
                                } else {
                                    // Any other code shows msg in a long toast through the
                                    // application context and re-enables the phone button, without
                                    // a dialog.
                                    Toast.makeText(APP.getAppContext(), msg, Toast.LENGTH_LONG).show();
                                    phoneInfoText.setVisibility(View.VISIBLE);
                                    phoneProgressBar.setVisibility(View.GONE);
                                    phoneSignInButton.setEnabled(true);
                                }
                            }
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            // A malformed reply shows the server-down dialog, which ends the task
                            // on OK, and also resets the phone screen controls behind it.
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            showErrorDialog("Server Down. Did't connect with server please try again in 24 hours", "Server Down");
                            phoneInfoText.setVisibility(View.VISIBLE);
                            phoneProgressBar.setVisibility(View.GONE);
                            phoneSignInButton.setEnabled(true);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        Log.d("error", error.toString());
                        showErrorDialog("Server Down. Did't connect with server please try again in 24 hours", "Server Down");
                        phoneInfoText.setVisibility(View.VISIBLE);
                        phoneProgressBar.setVisibility(View.GONE);
                        phoneSignInButton.setEnabled(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "non_truecaller_v1");
                jsonObject.addProperty("name", getName());
                jsonObject.addProperty("phone", getFullPhone());
                jsonObject.addProperty("deviceId", deviceId);
                jsonObject.addProperty("referrer", referrer);
                jsonObject.addProperty("gsm_id", gsm_id);
                // token and type come from the caller rather than from the activity's fields or
                // AppGlobals.
                jsonObject.addProperty("token", token);
                jsonObject.addProperty("play_store", APP.isInstalledFromStore(PhoneLogin.this));
                jsonObject.addProperty("type", type);
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // No retry policy is set here, so Volley's default applies, unlike the single ten-second
        // attempt of the other two requests.
        APP.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Default back handling runs first where there is a screen to pop back to; then the exit
     * prompt appears, and only its Exit finishes.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) super.onBackPressed();
        new AlertDialog.Builder(this).setTitle("Exit?")
                .setCancelable(false)
                .setMessage("Want to cancel authentication process and exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * The loading dialog, preferences and device id are set up before the first fragment is
     * loaded, because that fragment's controls lead to the requests that use them. The first
     * loadFragment call finds an empty container, so PhoneNumberFragment is added without a back
     * stack entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        loadingDialog = new LoadingDialog(this, false);
        instance = this;
        appPrefs = new SharedPrefManager(this, getString(R.string.app_name));
        // ANDROID_ID from Settings.Secure, sent as deviceId by all three requests.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        loadFragment(phoneNumberFragment, "PHONE");
    }

    /**
     * Registers an SMSReceiver for SmsRetriever.SMS_RETRIEVED_ACTION and then starts Google Play
     * services' SMS retriever, which delivers a matching message to that receiver; it is called
     * each time an OtpCodeFragment view is created.
     */
    private void startSmsRetriever() {
        try {
            // An earlier receiver is unregistered first, so repeated calls leave a single
            // registration for onDestroy to remove.
            if (smsReceiver != null) unregisterReceiver(smsReceiver);
            smsReceiver = new SMSReceiver();
            smsReceiver.setListener(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The receiver is exported because the broadcast comes from another process, and
            // requiring SmsRetriever.SEND_PERMISSION limits delivery to senders that hold that
            // permission.
            ContextCompat.registerReceiver(this, smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);

            SmsRetrieverClient client = SmsRetriever.getClient(this);

            // The success and failure listeners are empty, so whether the retriever started is
            // never reported on screen.
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });

        } catch (Exception e) {
            // Any exception during registration or start is only printed, and the code can still
            // be typed in by hand.
            e.printStackTrace();
        }
    }

    /**
     * Unregisters only if startSmsRetriever ever ran, since smsReceiver stays null otherwise.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
           unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Runs after onCreate and again after every return to the foreground, so the VPN check repeats
     * each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DeviceUtils.isVpnConnected()) {
            showVpnWarning();
        }
    }

    /**
     * Non-cancelable alert whose only button calls finishAffinity, finishing this activity and
     * those below it in the task that share its affinity.
     */
    public void showErrorDialog(String message, String title) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });
        builder.create().show();
    }


    /**
     * A second code screen on the same frag_otp layout. It chooses its guide text by
     * getWhatsappOtpFlag() and manages the pin view and resend countdown itself, but its sign-in
     * button only changes what is visible and starts no request. Its resend text restarts the
     * countdown without calling sendOtp.
     */
    static public class OtpFragment extends Fragment {
        View signInButton;
        TextView guideText, infoText, resendText, errorText;
        ImageView otpIcon, backButton;
        ProgressBar progressBar;
        String phoneNumber;

        /**
         * Called when the pin reaches full length: hides the resend text and enables sign-in.
         */
        public void resetOtpState() {
            resendText.setVisibility(View.GONE);
            signInButton.setEnabled(true);
        }
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The pin view is stored on the activity so onSmsReceived can write into it.
            View view = inflater.inflate(R.layout.frag_otp, container, false);
            ((PhoneLogin) getActivity()).otpPinView = view.findViewById(R.id.pinView);

            backButton = view.findViewById(R.id.back);
            otpIcon = view.findViewById(R.id.imageView7);
            guideText = view.findViewById(R.id.guidetv);
            infoText = view.findViewById(R.id.textView12);
            signInButton = view.findViewById(R.id.signin_btn);
            progressBar = view.findViewById(R.id.progressBar);
            errorText = view.findViewById(R.id.incorrect_otp_tv);
            resendText = view.findViewById(R.id.resend_tv);

            // fullPhone carries no plus sign, so the guide text puts one in front of it.
            phoneNumber = ((PhoneLogin) requireActivity()).getFullPhone();
            // A flag of "1" picks the first guide text, and any other value picks the SMS/call
            // text.
            if(AppGlobals.settings.getWhatsappOtpFlag().equals("1")) {
                //Whatsapp OTP UI
                guideText.setText(Html.fromHtml("A verification code has been sent to your whatsapp number <b> <span style=\"color:#5B89FF\">+" + phoneNumber + "</span></b>"));
            }else {
                //Normal UI Without Whatsapp
                guideText.setText(Html.fromHtml("A verification code has been sent to your number by SMS/CALL <b> <span style=\"color:#5B89FF\">+" + phoneNumber + "</span></b>"));
            }
            errorText.setVisibility(View.GONE);
            // Sign-in starts disabled and resend starts non-clickable, until the pin is full and
            // the countdown ends.
            signInButton.setEnabled(false);
            resendText.setClickable(false);
            ((PhoneLogin) getActivity()).otpPinView.requestFocus();

            // Integer.parseInt throws NumberFormatException if the configured length isn't a plain
            // integer, which would abort creating this view.
            final int otpLength = Integer.parseInt(AppGlobals.settings.getOtpLength());

            ((PhoneLogin) getActivity()).otpPinView.setItemCount(otpLength);

            // Lengths under 5 get larger boxes through PinView's setters, with a height of 175 and
            // a width of 185.
            if(otpLength < 5) {
                ((PhoneLogin) getActivity()).otpPinView.setItemHeight(175);
                ((PhoneLogin) getActivity()).otpPinView.setItemWidth(185);
            }
            requireActivity().getWindow().setSoftInputMode(otpLength);
            ((PhoneLogin) getActivity()).otpPinView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Exactly otpLength characters enables sign-in, and any other length disables
                    // it; with a length of 6, typing the sixth digit enables it and deleting one
                    // disables it again.
                    if (s.length() == otpLength) {
                        resetOtpState();
                    } else {
                        signInButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the activity's onBackPressed, so the same exit prompt appears
                    // as for the system back key.
                    requireActivity().onBackPressed();
                }
            });

            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    infoText.setVisibility(View.GONE);
                    otpIcon.setVisibility(View.GONE);
                }
            });

            resendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendText.setClickable(false);
                    // Restarts a 45 s countdown with 1 s ticks, and the text can only be tapped
                    // again after onFinish makes it clickable.
                    new CountDownTimer(45000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            resendText.setVisibility(View.VISIBLE);
                            // millisUntilFinished / 1000 is integer division, so 44999 ms shows as
                            // 44, and the seconds are not zero-padded.
                            resendText.setText("Didn't get code? Resend in 00:" + millisUntilFinished / 1000);
                        }

                        @Override
                        public void onFinish() {
                            resendText.setClickable(true);
                            resendText.setText(Html.fromHtml("Didn't get code? <b> <span style=\"color:#5B89FF\"> Resend code</span></b>"));
                        }

                    }.start();
                }
            });

            // The first countdown starts as soon as the view is created, and each tick also keeps
            // the resend text non-clickable until it finishes.
            new CountDownTimer(45000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    resendText.setVisibility(View.VISIBLE);
                    resendText.setClickable(false);
                    resendText.setText("Didn't get code? Resend in 00:" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    resendText.setClickable(true);
                    resendText.setText(Html.fromHtml("Didn't get code? <b> <span style=\"color:#5B89FF\"> Resend code</span></b>"));
                }

            }.start();
            return view;
        }
    }

    /**
     * Shows a shaking call icon and a 25-second countdown, then either falls back to
     * loginNonTruecaller or moves to the OTP code screen, depending on the activity's
     * truecallerFailed flag.
     */
    static public class CallingCountdownFragment extends Fragment {
        TextView countdownText;
        ImageView callIcon;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.frag_calling, container, false);
            callIcon = view.findViewById(R.id.imageView10);
            countdownText = view.findViewById(R.id.textView9);

            callIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));

            // 25000 ms with 1000 ms ticks, and each tick shows the whole seconds left after
            // integer division.
            new CountDownTimer(25000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText("00:" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    // When the flag is set, loginNonTruecaller runs only if no VPN is detected,
                    // and otherwise the calling screen just stays; when it isn't set,
                    // showOtpFragment loads the code screen, which sends the code.
                    if (((PhoneLogin) requireActivity()).truecallerFailed) {
                        if (!DeviceUtils.isVpnConnected()) {
                            ((PhoneLogin) requireActivity()).loginNonTruecaller(((PhoneLogin) requireActivity()).loginToken, "new");
                        }
                    } else {
                        ((PhoneLogin) requireActivity()).showOtpFragment();
                    }
                }
            }.start();

            return view;
        }
    }

    /**
     * First screen: collects the name and number and stores its controls on the activity for the
     * response handlers. On sign-in it hands the selected country code and the typed number to
     * ConfirmRewardSheet.
     */
    static public class PhoneNumberFragment extends Fragment {
        EditText nameEdit;
        CountryCodePicker countryCodePicker;
        ImageView backButton;

        FirebaseAuth auth;
        SharedPreferences prefs;
        SharedPreferences.Editor prefsEditor;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.frag_phone, container, false);
            prefs = getContext().getSharedPreferences("WF", Context.MODE_PRIVATE);
            auth = FirebaseAuth.getInstance();
            prefsEditor = prefs.edit();
            backButton = view.findViewById(R.id.back);
            countryCodePicker = view.findViewById(R.id.country_code_picker);
            ((PhoneLogin) getActivity()).mobileNumberEdit = view.findViewById(R.id.mobile_number_edittext);
            nameEdit = view.findViewById(R.id.nameET);
            ((PhoneLogin) getActivity()).phoneSignInButton = view.findViewById(R.id.signin_btn);
            ((PhoneLogin) getActivity()).phoneProgressBar = view.findViewById(R.id.progressBar);
            ((PhoneLogin) getActivity()).phoneInfoText = view.findViewById(R.id.textView12);
            ((PhoneLogin) getActivity()).phoneTitleText = view.findViewById(R.id.textView8);
            ((PhoneLogin) getActivity()).phoneGuideText = view.findViewById(R.id.guidetv);

            ((PhoneLogin) getActivity()).phoneSignInButton.setEnabled(false);

            // Wording depends on the geo country code and the getWhatsappOtpFlag value. Outside
            // "IN", a flag of "1" sets the first texts and a changed hint, and any other flag asks
            // for a mobile number. In "IN", only a flag of "1" changes the texts, and any other
            // flag keeps the layout's own wording.
            if(!APP.getInstance().getCountryCode().equals("IN"))
            {
                if(AppGlobals.settings.getWhatsappOtpFlag().equals("1"))
                {
                    //Whatsapp OTP UI
                    ((PhoneLogin) getActivity()).phoneTitleText.setText("Add Your Whatsapp Number");
                    ((PhoneLogin) getActivity()).phoneGuideText.setText("Bind your whatsapp number with your account we will send OTP to verify");
                    ((PhoneLogin) getActivity()).mobileNumberEdit.setHint("Type your whatsapp number");

                }
                else {
                    //Normal UI Without Whatsapp
                    ((PhoneLogin) getActivity()).phoneTitleText.setText("Add Your Mobile Number");
                    ((PhoneLogin) getActivity()).phoneGuideText.setText("Bind your mobile number with your account");
                }
            }
            else {
                if(AppGlobals.settings.getWhatsappOtpFlag().equals("1"))
                {
                    //Whatsapp & Normal OTP UI
                    ((PhoneLogin) getActivity()).phoneTitleText.setText("Add Your Whatsapp/Mobile Number");
                    ((PhoneLogin) getActivity()).phoneGuideText.setText("Bind your whatsapp/Mobile number with your account we will send OTP to verify");
                    ((PhoneLogin) getActivity()).mobileNumberEdit.setHint("Type your whatsapp number");

                }
            }

            // getCurrentUser() returns null when no Firebase user is signed in, so this screen
            // needs one; the name is copied from that user's display name and the field is locked.
            nameEdit.setText(auth.getCurrentUser().getDisplayName());
            nameEdit.setEnabled(false);

            ((PhoneLogin) getActivity()).mobileNumberEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Every touch calls requestPhoneHint, which opens the picker only the first
                    // time, and returning false lets the field still take focus and place the
                    // cursor.
                    try {
                        ((PhoneLogin) getActivity()).requestPhoneHint();
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            ((PhoneLogin) getActivity()).mobileNumberEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                // Sign-in is enabled at seven or more characters: six characters keep it disabled,
                // and the seventh enables it.
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    ((PhoneLogin) getActivity()).phoneSignInButton.setEnabled(charSequence.length() > 6);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requireActivity().onBackPressed();
                }
            });

            ((PhoneLogin) getActivity()).phoneSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name shorter than two characters, such as a single letter, shows an error
                    // on the field instead of continuing.
                    if (nameEdit.getText().toString().length() < 2) {
                        nameEdit.setError("Enter Correct Name");
                    } else {
                        ((PhoneLogin) requireActivity()).setName(nameEdit.getText().toString());
                        // The raw typed text is passed on, with no trimming or digit check here.
                        ConfirmRewardSheet bottomSheetConfirm = new ConfirmRewardSheet(countryCodePicker.getSelectedCountryCode(), ((PhoneLogin) getActivity()).mobileNumberEdit.getText().toString());
                        bottomSheetConfirm.show(requireActivity().getSupportFragmentManager(), "BottomSheetConfirm");
                    }
                }
            });
            return view;
        }
    }

    /**
     * The code screen the confirmation sheet loads. Each time its view is created it registers the
     * SMS retriever, requests a code through sendOtp unless a VPN is detected, and runs a
     * 45-second resend countdown. Typing or a received SMS fills the pin, and sign-in sends it to
     * verifyOtp.
     */
    static public class OtpCodeFragment extends Fragment {
        TextView guideText, resendText;
        String phoneNumber;
        ImageView otpIcon, backButton;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Its controls go into the activity's otp fields because verifyOtp's response handler
            // shows the error text and re-enables the button through them.
            View view = inflater.inflate(R.layout.frag_otp, container, false);
            ((PhoneLogin) getActivity()).otpPinView = view.findViewById(R.id.pinView);
            backButton = view.findViewById(R.id.back);
            otpIcon = view.findViewById(R.id.imageView7);
            guideText = view.findViewById(R.id.guidetv);
            ((PhoneLogin) getActivity()).otpInfoText = view.findViewById(R.id.textView12);
            ((PhoneLogin) getActivity()).otpSignInButton = view.findViewById(R.id.signin_btn);
            ((PhoneLogin) getActivity()).otpProgressBar = view.findViewById(R.id.progressBar);
            ((PhoneLogin) getActivity()).otpErrorText = view.findViewById(R.id.incorrect_otp_tv);

            phoneNumber = ((PhoneLogin) requireActivity()).getFullPhone();
            resendText = view.findViewById(R.id.resend_tv);
            guideText.setText(Html.fromHtml("A verification code has been sent by sms/call to your number <b> <span style=\"color:#5B89FF\">+" + phoneNumber + "</span></b>"));

            ((PhoneLogin) getActivity()).otpErrorText.setVisibility(View.GONE);
            ((PhoneLogin) getActivity()).otpSignInButton.setEnabled(false);
            resendText.setClickable(false);

            // Parsed the same way as in OtpFragment, so a non-numeric setting also aborts creating
            // this view.
            final int otpLength = Integer.parseInt(AppGlobals.settings.getOtpLength());

            ((PhoneLogin) getActivity()).otpPinView.setItemCount(otpLength);
            if(otpLength < 5) {
                ((PhoneLogin) getActivity()).otpPinView.setItemHeight(175);
                ((PhoneLogin) getActivity()).otpPinView.setItemWidth(185);
            }
            ((PhoneLogin) getActivity()).otpPinView.requestFocus();

            requireActivity().getWindow().setSoftInputMode(otpLength);

            ((PhoneLogin) getActivity()).otpPinView.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // This watcher only ever enables the button, so removing digits doesn't
                    // disable it again; only the sign-in click below disables it.
                    if (charSequence.length() == otpLength) {
                        ((PhoneLogin) getActivity()).otpSignInButton.setEnabled(true);
                    }
                }

                // After any edit, the wrong-code text shown by verifyOtp is hidden.
                @Override
                public void afterTextChanged(Editable editable) {
                    ((PhoneLogin) getActivity()).otpErrorText.setVisibility(View.GONE);
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requireActivity().onBackPressed();
                }
            });

            ((PhoneLogin) getActivity()).otpSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PhoneLogin) getActivity()).otpProgressBar.setVisibility(View.VISIBLE);
                    ((PhoneLogin) getActivity()).otpInfoText.setVisibility(View.GONE);
                    // While a VPN is detected, the progress bar still appears and the button is
                    // still disabled, but no request is sent.
                    if (!DeviceUtils.isVpnConnected()) {
                        ((PhoneLogin) getActivity()).verifyOtp(((PhoneLogin) getActivity()).otpPinView.getText().toString());
                    }
                    ((PhoneLogin) getActivity()).otpSignInButton.setEnabled(false);
                }
            });

            // Resend calls sendOtp unless a VPN is detected and restarts the 45 s countdown, so it
            // can't be tapped again before that countdown ends.
            resendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendText.setClickable(false);
                    if (!DeviceUtils.isVpnConnected()) {
                        ((PhoneLogin) getActivity()).sendOtp();
                    }
                    new CountDownTimer(45000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            resendText.setVisibility(View.VISIBLE);
                            resendText.setText("Didn't get code? Resend in 00:" + millisUntilFinished / 1000);
                        }

                        @Override
                        public void onFinish() {
                            resendText.setClickable(true);
                            resendText.setText(Html.fromHtml("Didn't get code? <b> <span style=\"color:#5B89FF\"> Resend code</span></b>"));
                        }

                    }.start();
                }
            });

            ((PhoneLogin) getActivity()).startSmsRetriever();

            // Runs on every view creation, including when this screen is shown again from the back
            // stack or by a later showOtpFragment, and each of those sends another code.
            if (!DeviceUtils.isVpnConnected()) {
                ((PhoneLogin) getActivity()).sendOtp();
            }
            // The initial 45 s wait before resend, with onTick reapplying setClickable(false) on
            // each tick.
            new CountDownTimer(45000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    resendText.setClickable(false);
                    resendText.setVisibility(View.VISIBLE);
                    resendText.setText("Didn't get code? Resend in 00:" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    resendText.setClickable(true);
                    resendText.setText(Html.fromHtml("Didn't get code? <b> <span style=\"color:#5B89FF\"> Resend code</span></b>"));
                }

            }.start();
            return view;
        }
    }

    /**
     * Bottom sheet that shows the number to confirm; its sign-in copies the number onto the
     * activity and moves to the code screen, and its close button only dismisses it.
     */
    static public class ConfirmRewardSheet extends BottomSheetDialogFragment {
        TextView confirmText;
        String countryCode, mobile;

        /** The form the system uses when it restores the sheet: the number comes from its arguments. */
        public ConfirmRewardSheet() {
        }

        /**
         * The values also go into the arguments bundle, which the system keeps when it recreates
         * the sheet, and onCreateView reads them from there so both constructors lead to the same
         * state.
         */
        public ConfirmRewardSheet(String countryCode, String mobile) {
            this.countryCode = countryCode;
            this.mobile = mobile;
            Bundle args = new Bundle();
            args.putString("countryCode", countryCode);
            args.putString("mobile", mobile);
            setArguments(args);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bottom_sheet_confirm_reward, container, false);
            countryCode = requireArguments().getString("countryCode");
            mobile = requireArguments().getString("mobile");

            confirmText = view.findViewById(R.id.textView76);
            // For country code "91" and number "0123456789", the text reads "+910123456789".
            confirmText.setText("+" + countryCode + mobile);

            View closeButton = view.findViewById(R.id.close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            View signInButton = view.findViewById(R.id.signin_btn);
            // Disables the phone button and shows its progress bar before the screen changes, then
            // stores fullPhone as code plus number with no plus sign, such as "91" + "0123456789".
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PhoneLogin) getActivity()).phoneSignInButton.setEnabled(false);
                    ((PhoneLogin) getActivity()).phoneInfoText.setVisibility(View.GONE);
                    ((PhoneLogin) getActivity()).phoneProgressBar.setVisibility(View.VISIBLE);

                    ((PhoneLogin) requireActivity()).setFullPhone(countryCode + mobile);
                    ((PhoneLogin) requireActivity()).setMobile(mobile);
                    ((PhoneLogin) requireActivity()).setCountryCode(countryCode);
                    // Either branch loads the code screen, and creating that screen's view calls
                    // sendOtp.
                    if(mobile.equals("1234567890")){
                        ((PhoneLogin) getActivity()).showOtpFragment();
                    }else {
                        ((PhoneLogin) getActivity()).showOtpFragment();
                    }
                    // The sheet is dismissed after the fragment transaction has been requested.
                    dismiss();
                }
            });
            return view;
        }
    }
    /**
     * Shows a fragment in fragment_container_view. An empty container gets a plain add with no tag
     * and no back stack entry, which is how onCreate's first screen appears. Later loads replace
     * the current fragment under the given tag and push a back stack entry, so Back can pop to the
     * previous screen.
     */
    public void loadFragment(final Fragment fragment, String tag){
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container_view) == null) {
                fragmentTransaction.add(R.id.fragment_container_view, fragment);
            } else {
                fragmentTransaction.replace(R.id.fragment_container_view, fragment, tag);
                fragmentTransaction.addToBackStack(fragment.getTag());
                Log.e("ContentValues", "loadFragment: FRAGMENT TAG " + fragment.getTag());
            }
            // commit() runs the transaction later, and an IllegalStateException, such as one
            // thrown after the activity state has been saved, is caught and only printed.
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
