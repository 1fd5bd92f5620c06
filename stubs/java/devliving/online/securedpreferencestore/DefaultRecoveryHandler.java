package devliving.online.securedpreferencestore;

import android.content.SharedPreferences;

import java.security.KeyStore;
import java.util.List;

/**
 * Stand-in for the secured preference store's recovery handler. The stand-in store has no keys to
 * lose, so recovery only clears the stored values.
 */
public class DefaultRecoveryHandler {

    protected boolean recover(Exception e, KeyStore keyStore, List<String> keyAliases, SharedPreferences preferences) {
        return preferences.edit().clear().commit();
    }
}
