package com.galvezo.happybday.utilities;

/**
 * Emoji are drawn by the platform's own font, so the text is shown as it is given.
 */
public class EmojiHelper {

    public static String emojify(String text) {
        return text;
    }
}
