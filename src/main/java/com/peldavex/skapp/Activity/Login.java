/*
 * Runs the sign-in screen, where a tap on the sign-in button is accepted only once the terms box
 * is checked. The tap then passes through work-profile, network, cloned-storage, VPN and root
 * checks, and a privacy dialog until it is accepted, before Google sign-in starts. The Google
 * result is exchanged for a Firebase credential. On success, the profile, device ID, stored
 * referrer codes and Google ID token are sent, encrypted, in one POST. The server's reply decides
 * between saving user data and going to Splash, showing a warning, or opening PhoneLogin. onCreate
 * fills the referrer store from the install referrer and from a dynamic link.
 */
package com.peldavex.skapp.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import app.ads.DeviceStatus;
import app.ads.DeviceUtils;
import app.fragments.LoadingDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.installreferrer.api.InstallReferrerStateListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.SharedPrefManager;

import security.VpnDetector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Login extends AppCompatActivity {
    LinearLayout googleSignInButton;
    CheckBox termsCheckBox;
    FirebaseAuth firebaseAuth;
    GoogleSignInClient googleSignInClient;
    VpnDetector securityChecker;
    TextView policyText;
    String deviceId;
    public InstallReferrerClient installReferrerClient;
    /**
     * Request code used when the server answers "50" and PhoneLogin is started. onActivityResult
     * acts only on code 100.
     */
    public int phoneLoginRequestCode = 102;
    private LoadingDialog loader;
    Activity loginActivity = this;
    /**
     * Set from the Google account in onActivityResult and sent as "pay" in the registration
     * request. It stays "" until a Google sign-in has returned an account.
     */
    String idToken = "";

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Posts finish() 2000 ms later on a Handler bound to the calling thread's looper. The activity
     * stays open meanwhile, so the toast shown just before can still be seen.
     */
    private void finishAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Wired to the sign-in button in onCreate. Without the terms checkbox ticked, only a toast
     * appears and no checks run.
     */
    private void onSignInClick(View view) {
        if (termsCheckBox.isChecked()) {
            checkDeviceAndSignIn();
        } else {
            Toast.makeText(this, "Please accept Term of Service and Privacy Policy to continue!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a default custom tab and opens the policy URL from the string resource through
     * openPolicyInChrome.
     */
    private void onPolicyClick(View view) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        openPolicyInChrome(this, builder.build(), Uri.parse(getString(R.string.policy)));
    }

    /**
     * When the admin list is non-null, each admin is checked on its own: a profile owner stops the
     * sign-in, and checkEnvironment runs once, at the last admin, when none is. An empty list
     * starts nothing. With no admin list at all, only the network check stands between the tap
     * and checkEnvironment.
     */
    private void checkDeviceAndSignIn() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
        if (activeAdmins != null) {
            for (ComponentName admin : activeAdmins) {
                if (devicePolicyManager.isProfileOwnerApp(admin.getPackageName())) {
                    Toast.makeText(this, "This app does not work in a Work Profile Mode!", Toast.LENGTH_SHORT).show();
                    finishAfterDelay();
                    break;
                } else if (admin.equals(activeAdmins.get(activeAdmins.size() - 1))) {
                    if (!isNetworkAvailable()) {
                        Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
                    } else {
                        checkEnvironment();
                    }
                }
            }
        } else {
            if (!isNetworkAvailable()) {
                Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
            } else {
                checkEnvironment();
            }
        }
    }

    /**
     * Setting the package on the intent makes launchUrl target that one browser package rather
     * than letting the system pick a handler.
     */
    public static void openPolicyInChrome(Context context, CustomTabsIntent customTabsIntent, Uri uri) {
        String packageName = "com.android.chrome";
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(context, uri);
    }

    /**
     * The dialog cannot be cancelled, so one of its buttons must be used. Accepting stores
     * "privacy" = "done" in the "Privacy" preferences, which checkEnvironment reads to skip this
     * dialog later, and then starts Google sign-in with request code 100. Declining finishes the
     * activity. The policy button opens the URL with a plain ACTION_VIEW intent, in any browser.
     */
    private void showPrivacyDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        dialog.setCancelable(false);

        dialogView.findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("Privacy", MODE_PRIVATE).edit();
                editor.putString("privacy", "done");
                editor.apply();
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 100);
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.dialog_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Privacy Policy Disagreed", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                finish();
            }
        });

        dialogView.findViewById(R.id.dialog_btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getResources().getString(R.string.policy)));
                startActivity(browserIntent);
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * The order is clone checks first, then VPN, then root and the detector. Google sign-in or the
     * privacy dialog is reached only when every check before it passes.
     */
    private void checkEnvironment() {
        String path = getFilesDir().getPath();
        // A files path containing "999", or holding more than two dots, is refused as a cloned
        // install. For example, "/data/user/0/com.peldavex.skapp/files" has exactly two dots and
        // passes, while one more dotted segment gives 3 and is refused.
        if (path.contains("999")) {
            Toast.makeText(this, "This app does not work in a cloning environment!", Toast.LENGTH_SHORT).show();
            finishAfterDelay();
        } else {
            int count = countDots(path);
            if (count > 2) {
                Toast.makeText(this, "This app does not work in a cloning environment!", Toast.LENGTH_SHORT).show();
                finishAfterDelay();
            } else {
                if (DeviceUtils.isVpnConnected()) {
                    showVpnDialog();
                } else if (DeviceStatus.isRooted()) {
                    showRootedDialog();
                } else if (securityChecker.isDetected()) {
                    showRootedDialog();
                } else if (!DeviceUtils.isVpnConnected()) {
                    // Whether the acceptance written by showPrivacyDialog is present decides
                    // whether Google sign-in starts at once with request 100 or the privacy dialog
                    // is shown first.
                    SharedPreferences sharedPref = getSharedPreferences("Privacy", MODE_PRIVATE);
                    String privacy_done = sharedPref.getString("privacy", "");
                    if (privacy_done.equals("done")) {
                        Intent signInIntent = googleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, 100);
                    } else {
                        showPrivacyDialog();
                    }
                }
            }
        }
    }

    /**
     * Called only after Firebase sign-in succeeds, because getParams reads
     * firebaseAuth.getCurrentUser(). The loader shown here is hidden on each path out: after the
     * entry loop, in the catch, and in the error listener.
     */
    private void registerUserWithServer() {
        loader.showLoader();

        // Each value defaults to "1" when nothing is stored. "referrer" is written by the
        // install-referrer callback and "referrer2" by handleDynamicLink, both in onCreate.
        // "gsm_id" is not written anywhere in this class.
        SharedPrefManager prefs = new SharedPrefManager(this, "referrer", Context.MODE_PRIVATE);
        String referrerCode = (String) prefs.get("referrer", "1");
        String referrerCode2 = (String) prefs.get("referrer2", "1");
        String gsmId = (String) prefs.get("gsm_id", "1");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);

                    }

                    public void handleResponse(String response) {
                        // the response carries the user's token, so it is not written to the log
                        Log.d("Response_H", "Response received");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be an object with the array "ANDROID_REWARDS_APP",
                            // and each entry must hold all seven string keys. A missing key makes
                            // getString throw, and the catch then shows a server error dialog
                            // whose OK ends the task. Every entry is acted on in turn, so an array
                            // of two entries could both start Splash and show a dialog.
                            JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject entry = jsonArray.getJSONObject(j);
                                String success = entry.getString("success");
                                String msg = entry.getString("msg");
                                String name = entry.getString("name");
                                String link = entry.getString("link");
                                String email = entry.getString("email");
                                String phone = entry.getString("phone");
                                String token = entry.getString("token");
                                // "1" saves name, email, phone and token in "userdata", starts
                                // Splash and finishes. "2" reports a blocked account. "3" reports
                                // that the phone is already used on this device. "5" asks for an
                                // update and opens the server's link. "50" starts PhoneLogin. Any
                                // other code shows the server's msg.
                                if (success.equals("1")) {
                                    SharedPreferences.Editor editor = getSharedPreferences("userdata", MODE_PRIVATE).edit();
                                    editor.putString("name", name);
                                    editor.putString("email", email);
                                    editor.putString("phone", phone);
                                    editor.putString("token", token);
                                    editor.apply();
                                    Intent intent = new Intent(getApplicationContext(), Splash.class);
                                    startActivity(intent);
                                    finish();
                                } else if (success.equals("2")) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                                    sweetAlertDialog.setTitleText("Account Block!");
                                    sweetAlertDialog.setContentText("We found suspicious activity on your account and as a result your account block.");
                                    sweetAlertDialog.setConfirmText("OK");
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    }).show();
                                } else if (success.equals("3")) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                                    sweetAlertDialog.setTitleText("Account exist!");
                                    sweetAlertDialog.setContentText("Another account exist with " + phone + " on this device.");
                                    sweetAlertDialog.setConfirmText("OK");
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    }).show();
                                } else if (success.equals("5")) {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                                    sweetAlertDialog.setTitleText("Update available");
                                    sweetAlertDialog.setContentText("New update available. please update app.");
                                    sweetAlertDialog.setConfirmText("UPDATE");
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            // The confirm button opens the link without dismissing
                                            // the dialog. Since the dialog cannot be cancelled, it
                                            // is still showing when the user comes back.
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(link));
                                            startActivity(intent);

                                        }
                                    }).show();
                                } else if (success.equals("50")) {
                                    startActivityForResult(new Intent(loginActivity, PhoneLogin.class), phoneLoginRequestCode);
                                } else {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                                    sweetAlertDialog.setTitleText("Something Wrong!");
                                    sweetAlertDialog.setContentText(msg);
                                    sweetAlertDialog.setConfirmText("OK");
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                                }
                            }
                            loader.hideLoader();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog("Server Error " + e, "Server Error");
                            loader.hideLoader();

                        }
                    }
                }, new Response.ErrorListener() {
            // Volley failures, including a timeout under the policy set below, hide the loader and
            // show the error dialog, whose OK ends the app's task.
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.hideLoader();
                Log.d("error", error.toString());
                showErrorDialog(error.toString(), "Server Error");
            }
        }) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();

                // Starts from the fields of a new API object turned into a JSON tree by Gson, then
                // adds the sign-in and device fields. The whole JSON text is encrypted by
                // API.encrypt and sent as the single form field "data". Volley calls getParams
                // when it builds the body, so the Firebase user must still be present at that
                // point.
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new API());
                jsonObject.addProperty("method_name", "email_v1");
                jsonObject.addProperty("name", firebaseAuth.getCurrentUser().getDisplayName());
                jsonObject.addProperty("email", firebaseAuth.getCurrentUser().getEmail());
                jsonObject.addProperty("token", firebaseAuth.getCurrentUser().getUid());
                jsonObject.addProperty("img", String.valueOf(firebaseAuth.getCurrentUser().getPhotoUrl()));
                jsonObject.addProperty("phone", firebaseAuth.getCurrentUser().getPhoneNumber());
                jsonObject.addProperty("deviceId", deviceId);
                jsonObject.addProperty("referrer", referrerCode);
                jsonObject.addProperty("referrer2", referrerCode2);
                jsonObject.addProperty("play_store", APP.isInstalledFromStore(Login.this));
                jsonObject.addProperty("gsm_id", gsmId);
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                // Carries the Google ID token kept in idToken from onActivityResult.
                jsonObject.addProperty("pay", idToken);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());

                map.put("data", API.encrypt(jsonObject.toString()));


                return map;
            }

        };

        // A 15000 ms timeout with 0 retries gives exactly one attempt; a slow server goes straight
        // to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        APP.getInstance().getRequestQueue().add(stringRequest);
    }


    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts '.' characters but stops scanning once the count reaches 3, because checkEnvironment
     * only asks whether there are more than two. "a.b.c.d.e" therefore returns 3, not 4, and an
     * empty path returns 0.
     */
    private int countDots(String path) {
        int count = 0;
        int startIndex = 0;

        while (count <= 2 && startIndex < path.length()) {
            char currentChar = path.charAt(startIndex);
            if (currentChar == '.') {
                count++;
            }
            startIndex++;
        }

        return count;
    }

    /**
     * The dialog cannot be cancelled, and its OK dismisses it and finishes the activity.
     * checkEnvironment uses it for both the root check and the detector result.
     */
    public void showRootedDialog() {

        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Access Denied!");
        sweetAlertDialog.setContentText("Your device is rooted. please use app in unrooted device.");
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                finish();
            }
        });
        sweetAlertDialog.show();


    }


    /**
     * Built the same way as showRootedDialog, with OK finishing the activity. Both
     * checkEnvironment and onResume show it.
     */
    public void showVpnDialog() {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Account at the risk!");
        sweetAlertDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                finish();
            }

        });
        sweetAlertDialog.show();


    }

    /**
     * Only request code 100, the Google sign-in, is handled. The account's ID token is kept in
     * idToken and turned into a Firebase credential. Registration with the server runs only if
     * that Firebase sign-in completes successfully. An ApiException is printed but shown to no
     * one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            if (task.isSuccessful()) {
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (account != null) {
                        idToken = account.getIdToken();
                        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                        // The listener is registered with this activity, so Tasks drops it if the
                        // activity stops before sign-in completes.
                        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    registerUserWithServer();
                                } else {
                                    showToast("Authentication Failed :" + task.getException().getMessage());
                                }

                            }
                        });
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            } else {
                showToast("Authentication Failed :");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        googleSignInButton = findViewById(R.id.google_signin);
        termsCheckBox = findViewById(R.id.checkbox);
        policyText = findViewById(R.id.pp);

        // Requesting an ID token with the web client id is what lets account.getIdToken() return a
        // value for GoogleAuthProvider in onActivityResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.getCurrentUser();
        loader = new LoadingDialog(this, false);
        securityChecker = new VpnDetector(this);

        // ANDROID_ID for this device, sent as "deviceId" in the registration request.
        deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // SharedPref
        SharedPreferences sharedPref = getSharedPreferences("isFirstTime", MODE_PRIVATE);

        // The default "false" makes the topic subscription run on first launch. The flag is set to
        // "true" before the subscription result arrives, so it is written whatever that result is.
        String isFirstTime = sharedPref.getString("value", "false");

        if (isFirstTime.equals("false")) {
            // subscribe to fcm network topic

            FirebaseMessaging.getInstance().subscribeToTopic("cash_adda")
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            String msg = "Subscribed";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed";
                            }
                            Log.d("ContentValues", msg);
                        }
                    });

            SharedPreferences.Editor editor = getSharedPreferences("isFirstTime", MODE_PRIVATE).edit();
            editor.putString("value", "true");
            editor.apply();
        }

        // Reads the intent that launched this activity, so only a link delivered with that intent
        // is seen.
        handleDynamicLink();

        installReferrerClient = InstallReferrerClient.newBuilder(this).build();
        // The listener runs asynchronously after onCreate returns. The connection is ended only on
        // the OK path once the referrer has been read.
        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other response code skips reading the referrer, and the connection is not
                // ended on those paths.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    Log.d("Install_referral", "onInstallReferrerSetupStart: Connection establish");

                    try {
                        ReferrerDetails referrerDetails = installReferrerClient.getInstallReferrer();
                        String referrerUrl;
                        referrerUrl = referrerDetails.getInstallReferrer();

                        Log.d("InstallReferralCode", "onInstallReferrerSetupFinished: " + referrerUrl);


                        // A referrer containing "utm_source" is not stored, so "referrer" keeps
                        // any earlier value or falls back to the default "1" when registering.
                        if (!referrerDetails.getInstallReferrer().contains("utm_source")) {
                            SharedPrefManager prefs = new SharedPrefManager(getApplicationContext(), "referrer", Context.MODE_PRIVATE);
                            prefs.put("referrer", referrerUrl);
                        }


                        installReferrerClient.endConnection();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d("TAG", "onInstallReferrerServiceDisconnected: ");
            }
        });


        googleSignInButton.setOnClickListener(this::onSignInClick);
        policyText.setOnClickListener(this::onPolicyClick);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The checks run every time the screen resumes, including on return from the Google sign-in
     * screen. Any detection, VPN, root or detector, shows the VPN dialog, whose OK finishes the
     * activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DeviceUtils.isVpnConnected()) {
            showVpnDialog();
        } else if (DeviceStatus.isRooted()) {
            showVpnDialog();
        } else if (securityChecker.isDetected()) {
            showVpnDialog();
        }
    }

    /**
     * The dialog cannot be cancelled. Its OK calls finishAffinity, which closes this activity and
     * those below it in the same task.
     */
    public void showErrorDialog(String message, String title) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(Login.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Stores the link's "referrer" query parameter as "referrer2". getBooleanQueryParameter
     * returns false when the parameter is missing or equals "false" or "0", so a referrer code of
     * "0" is not stored.
     */
    public void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null) {
                                // Parse query parameters from the dynamic link URL
                                if (deepLink.getBooleanQueryParameter("referrer", false)) {
                                    String referrerCode = deepLink.getQueryParameter("referrer");
                                    SharedPrefManager prefs = new SharedPrefManager(getApplicationContext(), "referrer", Context.MODE_PRIVATE);
                                    prefs.put("referrer2", referrerCode);
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("ContentValues", "getDynamicLink:onFailure", e);
                    }
                });
    }
}
