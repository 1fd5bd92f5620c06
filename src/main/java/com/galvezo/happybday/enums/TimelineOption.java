/*
 * Three-state setting stored as an int code, with NOT_SET (0) kept apart from the explicit ON (1)
 * and OFF (2). fromValue returns null for unknown codes and for empty text; other non-numeric text
 * throws NumberFormatException.
 */
package com.galvezo.happybday.enums;

import android.text.TextUtils;

public enum TimelineOption {
    NOT_SET(0), ON(1), OFF(2);

    private int type;

    TimelineOption(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    public static TimelineOption fromValue(int type) {
        for (TimelineOption value : TimelineOption.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }

    public static TimelineOption fromValue(String typeStr) {
        return !TextUtils.isEmpty(typeStr) ? TimelineOption.fromValue(Integer.valueOf(typeStr)) : null;
    }
}
