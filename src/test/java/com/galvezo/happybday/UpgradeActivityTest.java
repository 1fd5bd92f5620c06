package com.galvezo.happybday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.galvezo.happybday.services.BackupStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import billing.StoreBilling;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(0);
        System.setProperty("happybday.backend", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void unpaid() {
        StoreBilling.paid = false;
    }

    /**
     * Clicks the button, then polls up to 200 times, sleeping 20 ms and idling the main looper
     * each time (about 4 s), while the status still reads the verifying text. It returns whatever
     * text is left, which is the verifying text itself if no answer arrived in time.
     */
    private static String statusAfter(UpgradeActivity activity, int buttonId) throws InterruptedException {
        activity.findViewById(buttonId).performClick();
        TextView status = (TextView) activity.findViewById(R.id.upgrade_status);
        String checking = activity.getString(R.string.upgrade_verifying);
        for (int i = 0; i < 200 && checking.contentEquals(status.getText()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return status.getText().toString();
    }

    @Test
    public void buyingAnswersUnpaid() throws Exception {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertEquals(activity.getString(R.string.upgrade_not_paid), statusAfter(activity, R.id.upgrade_buy));
        assertFalse(BackupStore.isBackupValid(activity));
    }

    @Test
    public void serverRefusesPromoCodeAndPaidReceipt() throws Exception {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.upgrade_promo_code)).setText("FREEBDAY");
        assertEquals(activity.getString(R.string.upgrade_refused), statusAfter(activity, R.id.upgrade_redeem));

        // With the billing flag set, buying yields a paid receipt, yet the expected status is
        // still the server's refusal.
        StoreBilling.paid = true;
        assertEquals(activity.getString(R.string.upgrade_refused), statusAfter(activity, R.id.upgrade_buy));
        assertFalse(BackupStore.isBackupValid(activity));
    }
}
