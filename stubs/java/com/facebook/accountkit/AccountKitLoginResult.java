package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the phone sign-in service's login result (the service is not here): it carries the
 * authorization code that the app's server exchanges for a session.
 */
public class AccountKitLoginResult implements Parcelable {

    private final String authorizationCode;

    public AccountKitLoginResult(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorizationCode);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readString());
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
