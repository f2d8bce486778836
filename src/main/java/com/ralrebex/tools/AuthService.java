/*
 * Stores and reads one access token in private preferences, and fetches a new one with the app's
 * API and secret keys through the OAuth client-credentials grant. host supplies the base address
 * for both this fetch and the recognition request.
 */
package com.ralrebex.tools;

import android.content.Context;
import android.util.Log;

import com.ralrebex.ocr.main.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The recognition service's access token, kept in SharedPreferences.
 */
public class AuthService {
    private static final String PREFS = "auth";
    private static final String TOKEN = "token";

    /** The system property ocr.host points the service elsewhere. */
    public static String host() {
        return System.getProperty("ocr.host", "https://aip.baidubce.com");
    }

    public static void setToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        // An empty string means no token is stored; callers test isEmpty, not null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TOKEN, "");
    }

    /**
     * Fetches a token on the caller's thread and stores it; on a failure stores nothing and
     * returns null.
     */
    public static String getAuths(Context context) {
        try {
            String url = host() + "/oauth/2.0/token?grant_type=client_credentials"
                    + "&client_id=" + context.getString(R.string.API_KEY)
                    + "&client_secret=" + context.getString(R.string.SECRET_KEY);
            try (InputStream in = new URL(url).openStream()) {
                // The \A delimiter makes next return the whole body; an empty body or a missing
                // access_token throws and ends in the catch.
                String token = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                        .getString("access_token");
                setToken(context, token);
                return token;
            }
        } catch (Exception e) {
            Log.e("AuthService", "no token", e);
            return null;
        }
    }
}
