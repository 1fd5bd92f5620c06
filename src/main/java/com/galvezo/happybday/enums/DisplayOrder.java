/*
 * Converts display-order choices to and from integer codes 1 and 2. Lookups return null when
 * nothing matches.
 */
package com.galvezo.happybday.enums;

import android.text.TextUtils;

public enum DisplayOrder {
    FIRST_NAME_LAST_NAME(1), LAST_NAME_FIRST_NAME(2);

    private int type;

    DisplayOrder(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    /**
     * Linear scan over values(); 0 or 3 match nothing and yield null.
     */
    public static DisplayOrder fromValue(int type) {
        for (DisplayOrder value : DisplayOrder.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }

    /**
     * Null or empty text yields null; "2" maps to LAST_NAME_FIRST_NAME.
     */
    public static DisplayOrder fromValue(String typeStr) {
        return !TextUtils.isEmpty(typeStr) ? DisplayOrder.fromValue(Integer.valueOf(typeStr)) : null;
    }
}
