/*
 * Lists the outcomes a wish-sending attempt can report, from success to cancellation.
 */
package com.galvezo.happybday.enums;

public enum SendWishResult {
    SUCCESS, AUTHENTICATION_ERROR, BLOCKED_WALL, FAILED, CANCELED
}
