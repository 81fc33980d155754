/*
 * Runs the launch screen that decides where the user goes next. onCreate loads the saved phone and
 * token and sends first-time users to WelcomeActivity. Users with neither a token nor a Firebase
 * user go to Login. Everyone else passes work-profile, network and checkDeviceSecurity checks
 * before fetchAppSettings posts an encrypted request. parseResponse then fills
 * AppGlobals.userIdentity and AppGlobals.settings and routes to PhoneLogin, Home or Promtion. The
 * phone and token fields set in onCreate are read later by getParams, and blocking cases end in
 * either a Toast or a non-cancelable SweetAlertDialog.
 */
package com.peldavex.skapp.Activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.API;
import com.peldavex.skapp.Utlis.APP;
import com.peldavex.skapp.Utlis.Javaaescipher;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.ads.AppGlobals;
import app.ads.DeviceStatus;
import app.ads.DeviceUtils;
import app.ads.AppSettings;
import app.ads.UserIdentity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.SharedPrefManager;

import security.VpnDetector;

public class Splash extends AppCompatActivity  {

    /**
     * Saved phone from the userdata preferences, empty when none is stored; sent as the phone
     * parameter of the settings request.
     */
    String phone;
    /**
     * Saved session token from userdata, empty when none is stored; a non-empty value lets
     * onCreate skip Login, and it is sent with the settings request.
     */
    String token;
    FirebaseAuth firebaseAuth;
    /**
     * Filled on a background thread by fetchAdvertisingId: null when no info is returned, empty
     * when the lookup throws.
     */
    String advertisingId;
    /**
     * Built in onCreate before any branch can reach checkDeviceSecurity, which calls isDetected on
     * it.
     */
    VpnDetector vpnDetector;
    /**
     * Queues one POST on the app-wide Volley queue and returns at once; the reply is handled later
     * on the listener, and the error listener covers failures.
     */
    private void fetchAppSettings() {

        // The suspend flag comes from the "suspend" preference file, defaulting to the string
        // "false", and is sent unchanged as the sus parameter.
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this, "suspend", Context.MODE_PRIVATE);
        String suspend = (String) sharedPrefManager.get( "suspend", "false");


        // The endpoint URL is produced by Javaaescipher.decrypt() when the request is built; the
        // body reaches onResponse as a String.
        final Request stringRequest = new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                final String res = (String) response;
                parseResponse(res);
            }

            // Walks every element of ANDROID_REWARDS_APP and runs the full routing for each, so
            // each element can start its own activity. getString throws on any missing key, which
            // lands in the catch below and shows the Server Down dialog.
            public void parseResponse(final String res) {
                try {
                    JSONObject jsonObj = new JSONObject(res);

                    JSONArray jsonarry = jsonObj.getJSONArray("ANDROID_REWARDS_APP");

                    for (int i = 0; i < jsonarry.length(); i++) {
                        JSONObject jsonObject = jsonarry.getJSONObject(i);
                        String pkg = jsonObject.getString("package_name");
                        String app_version = jsonObject.getString("app_version");
                        String name = jsonObject.getString("name");
                        String email = jsonObject.getString("email");
                        // This local phone and the local token below shadow the fields, so the
                        // empty-token test uses the server's value, not the saved one.
                        String phone = jsonObject.getString("phone");
                        String pic = jsonObject.getString("pic");
                        String points = jsonObject.getString("points");
                        String refer_code = jsonObject.getString("refer_code");
                        String token = jsonObject.getString("token");
                        String status = jsonObject.getString("status");
                        String video = jsonObject.getString("video");
                        String link = jsonObject.getString("link");
                        String refer = jsonObject.getString("refertext");
                        String share = jsonObject.getString("sharetext");
                        String desc = jsonObject.getString("app_description");
                        String vid = jsonObject.getString("vid_date");
                        String ad_status = jsonObject.getString("ad_status");
                        String ad_id = jsonObject.getString("ad_id");
                        String ad_url = jsonObject.getString("ad_url");
                        String ad_img = jsonObject.getString("ad_img");
                        String ad_title = jsonObject.getString("ad_title");
                        String ad_des = jsonObject.getString("ad_des");
                        String ad_btn = jsonObject.getString("ad_btn");
                        String ad_review = jsonObject.getString("ad_review");
                        String ad_coins = jsonObject.getString("ad_coins");
                        String interstitialAd = jsonObject.getString("interstitialAd");
                        String rewardedAd = jsonObject.getString("rewardedAd");
                        String bannerAd = jsonObject.getString("bannerAd");
                        String bonuslink = jsonObject.getString("bonuslink");
                        String telegram = jsonObject.getString("telegram");
                        String insta = jsonObject.getString("insta");
                        String youtube = jsonObject.getString("youtube");
                        String whtppz = jsonObject.getString("whtppz");
                        String ads_point = jsonObject.getString("ads_point");
                        String hash = jsonObject.getString("hash");
                        String msg = jsonObject.getString("msg");
                        String spin = jsonObject.getString("spin");
                        String tad = jsonObject.getString("tad");
                        String task = jsonObject.getString("task");
                        String slink = jsonObject.getString("slink");
                        String pytm = jsonObject.getString("pytm");
                        String info = jsonObject.getString("info");
                        String adjoe = jsonObject.getString("adjoe");
                        String ad = jsonObject.getString("ad");
                        String backpress = jsonObject.getString("backpress");
                        String quizlink = jsonObject.getString("quizlink");
                        String backcount = jsonObject.getString("backcount");
                        String campview = jsonObject.getString("campview");
                        String ap_token = jsonObject.getString("ap_token");
                        String ps_id = jsonObject.getString("ps_id");
                        String scratchs = jsonObject.getString("scratchs");
                        String checks = jsonObject.getString("checks");
                        String chk_done = jsonObject.getString("chk_done");
                        String whatsappz = jsonObject.getString("whatsappz");
                        String odgt = jsonObject.getString("odgt");
                        String srvys = jsonObject.getString("srvys");
                        String tsk = jsonObject.getString("tsk");
                        // An empty server token sends code "1", whose button clears userdata and
                        // opens Login.
                        if(token.equals("")){
                            showErrorDialog("1", "Something wrong please login again.", "Login Again");
                        }else{

                            // Both globals are set before any navigation so the next screen can
                            // read them; they are set even when the package, version or status
                            // checks below stop the user.
                            AppGlobals.userIdentity = new UserIdentity(name,email,phone,pic,points,token,video,refer_code,spin,checks,chk_done);
                            AppGlobals.settings = new AppSettings(link,refer,share,interstitialAd,rewardedAd,bannerAd,bonuslink,telegram,insta,youtube,whtppz,ads_point,vid,desc,hash,msg,tad,task,slink,info,adjoe,ad,backpress,quizlink,backcount,campview,ap_token,ps_id,scratchs,whatsappz,odgt,srvys,tsk);
                            // A package_name from the server that differs from this install's
                            // package shows the certificate dialog instead of continuing.
                            if(pkg.equals(getApplication().getPackageName())){
                                // This build counts as version 2, the same number sent as version
                                // in getParams. A server app_version of "3" or more forces the
                                // update dialog, while "2" or lower continues. A non-numeric value
                                // throws NumberFormatException and goes to the catch.
                                if (2 < Integer.parseInt(app_version)) {
                                    showUpdateDialog("New update available for download please update app." ,link,"Update Release!");
                                }else{
                                    // Only status "1" lets the user in; any other value shows the
                                    // banned dialog.
                                    if(status.equals("1")){
                                        // pytm "0" sends the user to PhoneLogin; any other value
                                        // goes on to Home or the promotion.
                                        if(pytm.equals("0")){
                                            Intent intent = new Intent(Splash.this, PhoneLogin.class);
                                            startActivity(intent);
                                            finish();
                                        }else{
                                            // With ad_status "true", the YT preference (default
                                            // "no") is compared with ad_id. A match skips straight
                                            // to Home, and anything else opens Promtion.
                                            if(ad_status.equals("true")){
                                                SharedPreferences prefs = getSharedPreferences("YT", MODE_PRIVATE);
                                                String restoredText = prefs.getString("YT", "no");
                                                if (restoredText.equals(ad_id)) {
                                                    Intent intent = new Intent(Splash.this, Home.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    // Promtion receives the promotion's fields under the
                                                    // keys link, id, img, name, text, coins, review and
                                                    // btn.
                                                    Intent intent= new Intent(getApplicationContext(), Promtion.class);
                                                    intent.putExtra("link",ad_url);
                                                    intent.putExtra("id",ad_id);
                                                    intent.putExtra("img",ad_img);
                                                    intent.putExtra("name",ad_title);
                                                    intent.putExtra("text",ad_des);
                                                    intent.putExtra("coins",ad_coins);
                                                    intent.putExtra("review",ad_review);
                                                    intent.putExtra("btn",ad_btn);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }else{
                                                Intent intent = new Intent(Splash.this, Home.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    }else{
                                        showBannedDialog();
                                    }
                                }
                            }else{
                                showUpdateDialog("Did't verify certificate. Please install official app from play store." ,link,"Certificate error");
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showErrorDialog("2", String.valueOf(ex), "Server Down");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                showErrorDialog("2","Server busy please try again in 24 hours", "Server Busy");
            }
        }) {
            @Override
            protected Map getParams() {
                Map map = new HashMap<>();
                API api = new API();
                // toJsonTree turns the API object's fields into a JsonObject so more properties
                // can be added; the cast needs API to serialize as an object.
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(api);
                jsonObject.addProperty("method_name", "app_settings");
                jsonObject.addProperty("package_name", getApplication().getPackageName());
                // Here phone and token are the Splash fields loaded in onCreate, not the shadowed
                // locals in parseResponse.
                jsonObject.addProperty("phone", phone);
                jsonObject.addProperty("token", token);
                jsonObject.addProperty("geo", APP.getInstance().getCountryCode());
                jsonObject.addProperty("play_store", APP.isInstalledFromStore(Splash.this));
                // Matches the hard-coded 2 that the app_version check compares against.
                jsonObject.addProperty("version", 2);
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("sus", suspend);
                jsonObject.addProperty("x_auth_token", DeviceUtils.getCurrentTimeIst());
                map.put("data", API.encrypt(jsonObject.toString()));
                return map;
            }
        };
        // A 10000 ms timeout with 0 retries makes exactly one attempt before the error listener
        // fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        APP.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Runs its checks in order and stops at the first hit: the files path for clones, then VPN,
     * root and vpnDetector. Only when all pass does it call fetchAppSettings.
     */
    private void checkDeviceSecurity() {
        String filesDir = getFilesDir().getPath();
        // This is a plain substring test, so "999" anywhere in the files path triggers it.
        if (filesDir.contains("999")) {
            // Device is cloned or multi-instance
            Toast.makeText(this, "This app does not work in a cloning environment!", Toast.LENGTH_SHORT).show();
            // finish is delayed 2 seconds so the Toast can show, and return skips the remaining
            // checks.
            closeAfterDelay();
            return;
        }

        // The normal path, e.g. /data/user/0/com.peldavex.skapp/files, has 2 dots, all from the
        // package name. A third dot anywhere in the path rejects it, so adding a dot to the
        // package name would reject every install.
        int dotCount = countDots(filesDir);
        if (dotCount > 2) {
            // Device is cloned or multi-instance
            Toast.makeText(this, "This app does not work in a cloning environment!", Toast.LENGTH_SHORT).show();
            closeAfterDelay();
            return;
        }

// Check for VPN
        if (DeviceUtils.isVpnConnected()) {
            // The VPN dialog's button finishes this activity, so settings are never requested.
            showVpnDialog();
            return;
        }

// Check for rooted device
        if (DeviceStatus.isRooted()) {
            showRootedDialog();
            return;
        }

// Second rooted-device check
        if (vpnDetector.isDetected()) {
            showRootedDialog();
            return;
        }

// If no security issues detected, load app settings
        if (!DeviceUtils.isVpnConnected()) {
            // getCountryCode's return value is discarded here; getParams calls it again when the
            // request is built.
            fetchAppSettings();
            APP.getInstance().getCountryCode();
        }
    }

    /**
     * Counts '.' characters from the left and stops once the count reaches 3, so the result is at
     * most 3. For example, "/x/a.b.c.d.e" has four dots and returns 3, which the caller treats the
     * same as any count above 2.
     */
    private int countDots(String path) {
        int count = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '.') {
                count++;
                // Stop once more than 2 dots are found
                if (count > 2) {
                    break;
                }
            }
        }
        return count;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network, meaning no network at all, counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Posts finish to the current thread's looper 2000 ms later, so a Toast shown just before has
     * time to appear.
     */
    private void closeAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //noinspection deprecation
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // supportRequestWindowFeature must run before setContentView, or the window feature cannot
        // be applied.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        firebaseAuth = FirebaseAuth.getInstance();

        // phone and token are loaded before any branch so getParams can read them when the request
        // is built.
        SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        phone = preferences.getString("phone","");
        token = preferences.getString("token","");

        // "false" (nothing stored yet) means onboarding has not been done: WelcomeActivity opens
        // and writes "true" after its last slide.
        SharedPreferences sharedPref = getSharedPreferences("isFirstTimeLaunch", Context.MODE_PRIVATE);
        String restoredText = sharedPref.getString("value", "false");

        vpnDetector = new VpnDetector(this);

        if (restoredText.equals("false")) {
            Intent intent= new Intent(getApplicationContext(), WelcomeActivity.class);
            startActivity(intent);
            finish();
        }else{
            FirebaseUser currentUser = firebaseAuth.getCurrentUser();
            // A saved token or a signed-in Firebase user is enough to continue; with neither,
            // Login opens.
            if(!token.equals("") || currentUser != null ){
                DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                List<ComponentName> admins = dpm.getActiveAdmins();
                // getActiveAdmins returns null when no device admin is active, which takes the
                // else branch.
                if (admins != null) {
                    // Each active admin is checked separately. A profile owner only shows a Toast
                    // and leaves this screen open; when none is, the network and security checks
                    // run once, at the last admin.
                    for (ComponentName admin : admins) {
                        String adminPackage = admin.getPackageName();
                        if (dpm.isProfileOwnerApp(adminPackage)) {
                            Toast.makeText(this, "This app does not work in a Work Profile Mode!", Toast.LENGTH_SHORT).show();
                            break;
                        } else if (admin.equals(admins.get(admins.size() - 1))) {
                            if(!isNetworkConnected()){
                                Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
                            }else{
                                checkDeviceSecurity();
                            }
                        }
                    }
                }else{
                    if(!isNetworkConnected()){
                        Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
                    }else{
                        checkDeviceSecurity();
                    }
                }
            }else{
                Intent intent= new Intent(this, Login.class);
                startActivity(intent);
                finish();
            }
        }
        // Runs on every path, including those that already called finish; the lookup itself
        // happens off the main thread.
        fetchAdvertisingId();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Code "1" clears the whole userdata file, phone and token included, and opens Login. Any
     * other code calls finishAffinity, closing this activity and those below it in the task.
     */
    public void showErrorDialog(final String code, String err, String title){
        SweetAlertDialog dialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(err)
                .setConfirmText("OK");
        // Non-cancelable, so back and outside taps do nothing and the confirm button is the only
        // way out; the same holds for each dialog below.
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        if(code.equals("1")){
                            SharedPreferences preferences = getSharedPreferences("userdata", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.clear();
                            editor.apply();
                            Intent intent = new Intent(Splash.this, Login.class);
                            startActivity(intent);
                            finish();
                        }else{
                            finishAffinity();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * The button dismisses the dialog and opens link with ACTION_VIEW but does not finish this
     * screen, so Splash stays behind the opened view.
     */
    public void showUpdateDialog(String err, final String link, String title){
        SweetAlertDialog dialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(err)
                .setConfirmText("Update");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(intent);
                    }
                });
        dialog.show();
    }

    /**
     * getAdvertisingIdInfo blocks and may not run on the main thread, so it runs on AsyncTask's
     * executor. The result is stored under myGAId in the coins preference file.
     */
    public void fetchAdvertisingId() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    if(adInfo != null){
                        advertisingId = adInfo.getId();
                    }else{
                        advertisingId = null;
                    }
                    SharedPrefManager sharedPrefManager = new SharedPrefManager(Splash.this, "coins", Context.MODE_PRIVATE);
                    sharedPrefManager.put("myGAId", advertisingId);
                    Log.i("UIDMY", advertisingId);
                } catch (Exception e) {
                    // A failure leaves advertisingId empty and skips the save.
                    advertisingId = "";
                    Log.e("error", String.valueOf(e));
                }
            }
        });
    }
    /**
     * Shown both for DeviceStatus.isRooted and for vpnDetector.isDetected; OK finishes only this
     * activity.
     */
    public void showRootedDialog(){
        SweetAlertDialog dialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Access Denied!")
                .setContentText("Your device is rooted. please use app in unrooted device.")
                .setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }
    /**
     * OK finishes only this activity, so the settings request is never sent.
     */
    public void showVpnDialog(){
        SweetAlertDialog dialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Account at the risk!")
                .setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").")
                .setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * Shown when the server's status is not "1"; OK finishes only this activity.
     */
    public void showBannedDialog(){
        SweetAlertDialog dialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Your account banned!")
                .setContentText("We found suspicious activity on your account and as a result your account block.")
                .setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

}
