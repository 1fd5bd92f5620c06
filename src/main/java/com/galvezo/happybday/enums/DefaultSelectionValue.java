/*
 * Maps each default-selection choice to a stored integer code from 1 to 3 and back. Both fromValue
 * lookups return null for an unknown or empty value.
 */
package com.galvezo.happybday.enums;

import android.text.TextUtils;

public enum DefaultSelectionValue {
    NONE(1), SUFFLE(2), SPECIFIC(3);

    private int type;

    DefaultSelectionValue(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    public static DefaultSelectionValue fromValue(int type) {
        for (DefaultSelectionValue value : DefaultSelectionValue.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }

    /**
     * "3" parses to SPECIFIC; text that is not a number throws NumberFormatException from
     * Integer.valueOf.
     */
    public static DefaultSelectionValue fromValue(String typeStr) {
        return !TextUtils.isEmpty(typeStr) ? DefaultSelectionValue.fromValue(Integer.valueOf(typeStr)) : null;
    }
}
