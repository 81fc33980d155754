/*
 * Reads the api_url resource through APP's context on each call, so APP.onCreate must have run;
 * PlaytimeSessionStore posts to this URL.
 */
package com.peldavex.skapp.Utlis;

import com.peldavex.skapp.R;

/** The API endpoint, from the api_url setting (this machine's stand-in server by default). */
public class Javaaescipher {
    public static String decrypt() {
        return APP.getAppContext().getString(R.string.api_url);
    }
}
