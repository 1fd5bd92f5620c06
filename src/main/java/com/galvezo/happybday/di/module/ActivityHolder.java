/*
 * Keeps a reference to the Activity it is given; the class offers no accessor for it.
 */
package com.galvezo.happybday.di.module;

import android.app.Activity;

public class ActivityHolder {

    @SuppressWarnings("unused")
    private Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
