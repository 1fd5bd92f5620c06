package com.galvezo.happybday;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvezo.happybday.services.BackupStore;
import com.galvezo.happybday.utilities.BackendClient;

import java.util.UUID;
import java.util.concurrent.Callable;

import billing.StoreBilling;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Says what premium adds, and offers to buy it or to redeem a promo code. Premium is unlocked
 * only when the app's server verifies the purchase or the code.
 */
public class UpgradeActivity extends AppCompatActivity {

    static final String PREMIUM_SKU = "happybday_premium";

    private TextView status;
    private EditText promoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.upgrade_title);
        status = (TextView) findViewById(R.id.upgrade_status);
        promoCode = (EditText) findViewById(R.id.upgrade_promo_code);
        showStatus();
    }

    private void showStatus() {
        status.setText(BackupStore.isBackupValid(this) ? R.string.upgrade_is_premium : R.string.upgrade_not_premium);
    }

    public void onBuyClicked(View view) {
        StoreBilling.purchase(this, PREMIUM_SKU, new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchaseResult(final String signedData, final String signature) {
                if (signedData == null) {
                    status.setText(R.string.upgrade_not_paid);
                    return;
                }
                verify(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return BackendClient.verifyPurchase(signedData, signature, UUID.randomUUID().toString());
                    }
                });
            }
        });
    }

    public void onRedeemClicked(View view) {
        final String code = promoCode.getText().toString().trim();
        if (code.isEmpty()) {
            return;
        }
        verify(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendClient.verifyPromoCode(code, UUID.randomUUID().toString());
            }
        });
    }

    /** Asks the server off the main thread; only a verified answer unlocks premium. */
    private void verify(Callable<Boolean> check) {
        status.setText(R.string.upgrade_verifying);
        Single.fromCallable(check)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean verified) {
                        if (verified) {
                            BackupStore.setBackupStatus(UpgradeActivity.this, 1);
                            setResult(RESULT_OK);
                            showStatus();
                        } else {
                            status.setText(R.string.upgrade_refused);
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
