/*
 * Writes usage tracking as Timber info lines. Each named method fixes a category and action and
 * passes them to trackEvent, so every event ends in the same "event category: action" line. No
 * state is kept between calls, and the calls may come in any order.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;

import timber.log.Timber;

/**
 * The app's usage tracking: screens, events and counts. It only logs them; nothing leaves the
 * device.
 */
public class AnalyticsTracker {

    /**
     * The context is neither kept nor used, and the instance holds no fields.
     */
    public AnalyticsTracker(Context context) {
    }

    public void trackScreen(String screen) {
        Timber.i("screen %s", screen);
    }

    public void trackEvent(String category, String action) {
        Timber.i("event %s: %s", category, action);
    }

    /**
     * Adds the count after the action: category "Friends", action "Imported" and 3 log "event
     * Friends: Imported (3)".
     */
    public void trackEventWithCount(String category, String action, int count) {
        Timber.i("event %s: %s (%d)", category, action, count);
    }

    public void trackFriendDetailsAction(String action) {
        trackEvent("Friend Details", action);
    }

    public void trackUpgradeLeadLocation(String location) {
        trackEvent("Upgrade Lead", location);
    }

    public void trackMainMenuSelection(String item) {
        trackEvent("Main Menu", item);
    }

    public void trackSendWishesClicked() {
        trackEvent("Send Wishes", "Clicked");
    }

    public void trackWishSent(String channel, String template) {
        trackEvent("Wish Sent", channel);
    }

    public void trackSavedNewEntry() {
        trackEvent("Friend", "Saved New Entry");
    }

    public void trackStartCreateEntry() {
        trackEvent("Add Birthdays", "Create New");
    }

    public void trackStartContacts() {
        trackEvent("Add Birthdays", "Contacts");
    }

    public void trackStartCalendar() {
        trackEvent("Add Birthdays", "Calendar");
    }
}
