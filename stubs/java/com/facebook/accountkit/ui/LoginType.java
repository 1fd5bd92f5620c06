package com.facebook.accountkit.ui;

/** Stand-in for the phone sign-in service's login types. */
public enum LoginType {
    PHONE
}
