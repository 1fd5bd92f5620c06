package billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which is not here. Every purchase answers unpaid:
 * no signed receipt comes back. Only test code may set {@link #paid}, to follow a paid answer on
 * to the app's server check.
 */
public class StoreBilling {

    /** Set by tests alone. */
    public static boolean paid;

    public interface PurchaseListener {
        /** signedData and signature are null when the purchase was not paid. */
        void onPurchaseResult(String signedData, String signature);
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        if (paid) {
            listener.onPurchaseResult("{\"productId\":\"" + sku + "\",\"purchaseState\":0}", "test-signature");
        } else {
            listener.onPurchaseResult(null, null);
        }
    }
}
