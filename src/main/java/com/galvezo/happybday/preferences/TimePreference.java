/*
 * Edits a time setting in a dialog. onSetInitialValue parses the stored or default string into
 * hour and minute, and onBindDialogView loads them into a fresh TimePicker. onDialogClosed writes
 * the picked time through setTime only when OK was pressed. formatTime renders the current
 * in-memory time for the summary.
 */
package com.galvezo.happybday.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.galvezo.happybday.utilities.NotificationHelper;
import com.galvezo.happybday.utilities.ReminderFormatter;

import java.util.Locale;

/**
 * A reminder time picked with a TimePicker and kept as "HH:mm", the form NotificationHelper reads.
 */
public class TimePreference extends DialogPreference {

    /**
     * Hold the last accepted time. They change only in setTime and onSetInitialValue.
     */
    private int hour;
    private int minute;
    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    @Override
    protected View onCreateDialogView() {
        // A new picker is made each time the dialog opens. The field keeps the current one so that
        // onDialogClosed can read it.
        picker = new TimePicker(getContext());
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            setTime(picker.getCurrentHour(), picker.getCurrentMinute());
        }
    }

    /** The in-memory value changes before it is persisted, since listeners read it at once. */
    void setTime(int hour, int minute) {
        // For example, 7 and 5 give "07:05". Locale.US keeps the digits ASCII whatever the device
        // locale.
        String value = String.format(Locale.US, "%02d:%02d", hour, minute);
        // If a change listener rejects the value, neither the fields nor the stored string change.
        if (callChangeListener(value)) {
            this.hour = hour;
            this.minute = minute;
            persistString(value);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string, which onSetInitialValue then parses.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, a missing stored value falls back to DEFAULT_TIME. Otherwise the XML
        // default is used, and a null default also falls back to DEFAULT_TIME on the next line.
        String value = restorePersistedValue ? getPersistedString(NotificationHelper.DEFAULT_TIME) : (String) defaultValue;
        int[] time = NotificationHelper.parseTime(value == null ? NotificationHelper.DEFAULT_TIME : value);
        hour = time[0];
        minute = time[1];
    }

    public String formatTime() {
        return ReminderFormatter.formatTime(hour, minute, getContext());
    }
}
