/*
 * Reads and writes one string under the key "auth_cookie" in an encrypted preference store,
 * treating a missing store or any thrown exception as a no-op that is logged through Timber.
 */
package com.galvezo.happybday.providers;

import android.annotation.SuppressLint;

import timber.log.Timber;

public class AuthCookieStore {

    private final devliving.online.securedpreferencestore.SecuredPreferenceStore securedPreferences;

    /**
     * The store may be null; both methods check it before use.
     */
    public AuthCookieStore(devliving.online.securedpreferencestore.SecuredPreferenceStore securedPreferences) {
        this.securedPreferences = securedPreferences;
    }

    /**
     * Returns null when there is no store, no saved value, or the read throws. The exception is
     * handed to Timber.d and not rethrown.
     */
    public String getAuthCookie() {

        String cookie = null;
        if (securedPreferences != null) {
            try {
                cookie = securedPreferences.getString("auth_cookie", null);
            } catch (Exception e) {
                Timber.d(e, "Error fetching auth key.");
            }
        }
        return cookie;
    }

    /**
     * commit writes synchronously; lint's preference for apply is suppressed, and the returned
     * boolean is ignored, so a failed write that does not throw goes unnoticed.
     */
    @SuppressLint("ApplySharedPref")
    public void saveAuthCookie(String cookie) {

        if (securedPreferences != null) {
            try {
                securedPreferences.edit().putString("auth_cookie", cookie).commit();
            } catch (Exception e) {
                Timber.d(e, "Error saving auth key.");
            }
        }
    }
}
