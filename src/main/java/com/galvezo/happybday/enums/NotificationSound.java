/*
 * Maps notification sound choices to integer codes: NONE at 0, ALARM1 to ALARM10 at 1 to 10, and
 * DEFAULT set apart at 100. Lookups by int or numeric string return null when no constant carries
 * the code.
 */
package com.galvezo.happybday.enums;

import android.text.TextUtils;

public enum NotificationSound {
    NONE(0),
    /**
     * Code 100 lies outside the alarm range, so fromValue(100) gives DEFAULT while 11 gives null.
     */
    DEFAULT(100),
    ALARM1(1),
    ALARM2(2),
    ALARM3(3),
    ALARM4(4),
    ALARM5(5),
    ALARM6(6),
    ALARM7(7),
    ALARM8(8),
    ALARM9(9),
    ALARM10(10);

    private int type;

    NotificationSound(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }

    public static NotificationSound fromValue(int type) {
        for (NotificationSound value : NotificationSound.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }

    public static NotificationSound fromValue(String typeStr) {
        return !TextUtils.isEmpty(typeStr) ? NotificationSound.fromValue(Integer.valueOf(typeStr)) : null;
    }
}
