package com.galvezo.happybday.providers;

import android.annotation.SuppressLint;

import b.a.a_2;

/**
 * Keeps the auth cookie under "auth_cookie" in the given secured preferences. With a null store,
 * reads return null and saves do nothing.
 */
public class AuthCookieStore {

    private final devliving.online.securedpreferencestore.c securedPreferences;

    public AuthCookieStore(devliving.online.securedpreferencestore.c securedPreferences) {
        this.securedPreferences = securedPreferences;
    }

    /**
     * Returns null when there is no store, no saved value, or the read throws. The exception is
     * handed to a_2.b and not rethrown.
     */
    public String getAuthCookie() {

        String key = null;
        if (securedPreferences != null) {
            try {
                key = securedPreferences.getString("auth_cookie", null);
            } catch (Exception e) {
                a_2.b(e, "Error fetching auth key.");
            }
        }
        return key;
    }

    /**
     * Errors are caught and not rethrown, so callers cannot tell whether the value was stored.
     */
    @SuppressLint("ApplySharedPref")
    public void saveAuthCookie(String key) {

        if (securedPreferences != null) {
            try {
                securedPreferences.b().putString("auth_cookie", key).commit();
            } catch (Exception e) {
                a_2.b(e, "Error saving auth key.");
            }
        }
    }
}
