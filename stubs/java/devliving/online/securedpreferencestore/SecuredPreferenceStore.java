package devliving.online.securedpreferencestore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the secured preference store library, which no registry serves. It keeps its values
 * in a private SharedPreferences file; the device keystore that encrypts them in the real library
 * is not here.
 */
public class SecuredPreferenceStore {

    private static SecuredPreferenceStore sharedInstance;

    private final SharedPreferences preferences;

    private SecuredPreferenceStore(Context context) {
        preferences = context.getSharedPreferences("SPS_file", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context, DefaultRecoveryHandler recoveryHandler) {
        if (sharedInstance == null) {
            sharedInstance = new SecuredPreferenceStore(context.getApplicationContext());
        }
    }

    public static synchronized SecuredPreferenceStore getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("SecuredPreferenceStore.init has not been called");
        }
        return sharedInstance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
