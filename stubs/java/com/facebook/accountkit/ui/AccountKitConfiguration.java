/*
 * Keeps only the login type and response type from its builder; unlike Account Kit, which keeps
 * both notification flags, the two setters here ignore them.
 */
package com.facebook.accountkit.ui;

import java.io.Serializable;

/** Stand-in for the phone sign-in service's screen configuration. */
public class AccountKitConfiguration implements Serializable {

    final LoginType loginType;
    final AccountKitActivity.ResponseType responseType;

    AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        this.loginType = loginType;
        this.responseType = responseType;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        /** No notifications are sent by the stand-in. */
        public AccountKitConfigurationBuilder setFacebookNotificationsEnabled(boolean enabled) {
            return this;
        }

        /** No voice call-back is made by the stand-in. */
        public AccountKitConfigurationBuilder setVoiceCallbackNotificationsEnabled(boolean enabled) {
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType, responseType);
        }
    }
}
