package com.galvezo.happybday.templates;

import android.content.Context;
import android.text.TextUtils;

import com.galvezo.happybday.data.models.Friend;

/**
 * A wish text, kept as a string resource. The name's place is marked "@@name@@"; render puts the
 * friend's name there.
 */
public class WishTemplate {

    private static final String MARKER = "@@";

    private final int resId;
    private final String text;

    public WishTemplate(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    /** The text in the context's language, markers included. */
    public String getText(Context context) {
        return context.getString(resId);
    }

    /** The text with the friend's name, or "@" and the Twitter handle, in place of the marked part. */
    public String render(Friend friend, boolean useTwitter) {
        String name = useTwitter && !TextUtils.isEmpty(friend.getTwitterName())
                ? "@" + friend.getTwitterName() : friend.getShortName();
        int start = text.indexOf(MARKER);
        int end = text.indexOf(MARKER, start + MARKER.length());
        if (start < 0 || end < 0) {
            return text;
        }
        return text.substring(0, start) + name + text.substring(end + MARKER.length());
    }
}
