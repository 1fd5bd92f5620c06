/*
 * Names the possible origins of an image; constants carry no numeric code.
 */
package com.galvezo.happybday.enums;

public enum ImageSource {
    FACEBOOK,
    CONTACTS,
    TWITTER,
    APP,
    EMPTY,
    SERVER
}
