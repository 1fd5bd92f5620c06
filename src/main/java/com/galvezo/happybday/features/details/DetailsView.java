package com.galvezo.happybday.features.details;

import android.content.Intent;

import com.galvezo.happybday.base.MvpView;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.Friend;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Calls for a screen that shows one friend, that friend's celebrations with reminders, details and
 * the ways to send wishes.
 */
interface DetailsView extends MvpView {

    void showFriend(Friend friend);

    void showCelebrations(List<ExpandableGroup> celebrations, List<ActionReminder> reminders);

    void showDetails(String url, String title);

    void showIntent(Intent intent);

    void showSendWishesOptions();
}
