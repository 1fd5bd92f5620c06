package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKitLoginResult;

/**
 * Stand-in for the phone sign-in service's screen (the service is not here): it takes a phone
 * number and returns, under "account_kit_log_in_result", an authorization code for that number,
 * "phone:" and its digits, which the app's server (here its stand-in) accepts as that account.
 */
public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText phone = new EditText(this);
        phone.setId(android.R.id.input);
        phone.setHint("Phone number");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button next = new Button(this);
        next.setId(android.R.id.button1);
        next.setText("Continue");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String digits = phone.getText().toString().replaceAll("[^0-9+]", "");
                if (digits.isEmpty()) {
                    return;
                }
                Intent result = new Intent();
                result.putExtra("account_kit_log_in_result", new AccountKitLoginResult("phone:" + digits));
                setResult(RESULT_OK, result);
                finish();
            }
        });
        layout.addView(phone);
        layout.addView(next);
        setContentView(layout);
    }
}
