package com.galvezo.happybday.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The reminder tone: a list of the NotificationSound tones, stored as their numeric codes.
 */
public class TonePreference extends ListPreference {

    public TonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
