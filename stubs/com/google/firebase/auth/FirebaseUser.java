// Stand-in for Firebase Authentication's user: built from the claims of a Google ID token (a JWT).
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final String phoneNumber;

    private FirebaseUser(String uid, String email, String displayName, String photoUrl, String phoneNumber) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.phoneNumber = phoneNumber;
    }

    static FirebaseUser fromIdToken(String idToken) {
        try {
            String payload = idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8));
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(
                    claims.getString("sub").getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            // The uid is the first 14 bytes of the SHA-256 of the sub claim, as 28 hex digits, so
            // one Google account always maps to the same uid; real Firebase assigns uids on its
            // backend.
            for (int i = 0; i < 14; i++) uid.append(String.format("%02x", hash[i]));
            return new FirebaseUser(uid.toString(), claims.optString("email", null), claims.optString("name", null),
                    claims.optString("picture", null), claims.optString("phone_number", null));
        } catch (JSONException | java.security.NoSuchAlgorithmException | RuntimeException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getUid() { return uid; }
    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public Uri getPhotoUrl() { return photoUrl == null ? null : Uri.parse(photoUrl); }
    public String getPhoneNumber() { return phoneNumber; }
}
