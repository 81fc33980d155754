/*
 * Gives each request its shared fields and its sealed form: callers turn an API object into a
 * JsonObject with Gson, add their own properties, and post encrypt's Base64 output of that JSON as
 * a form field.
 */
package com.peldavex.skapp.Utlis;

import android.os.Build;
import android.util.Base64;

import com.peldavex.skapp.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The fields every request starts from (Gson serialises them), and the encryption of the request
 * body: AES/CBC with a key derived from the api_key setting, sent as Base64(iv + ciphertext).
 */
public class API {
    /**
     * Evaluated when an API object is constructed, so one can only be made after APP.onCreate has
     * set the instance.
     */
    String package_name = APP.getAppContext().getPackageName();
    String app_version = "2";
    String device_model = Build.MODEL;
    String os_version = String.valueOf(Build.VERSION.SDK_INT);

    public static String encrypt(String json) {
        try {
            // SHA-256 always yields 32 bytes, so this is an AES-256 key whatever the length of
            // api_key.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(
                    APP.getAppContext().getString(R.string.api_key).getBytes(StandardCharsets.UTF_8));
            // A new random IV on each call, so equal JSON strings give different output from call
            // to call.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            // IV first, then ciphertext: a 20-byte JSON pads to 32 bytes of ciphertext, giving 48
            // bytes here and 64 Base64 characters.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
