/*
 * Adds to the shared choose-birthdays view the two callbacks the import screen needs: the sender
 * with the event count, and the count of imported friends.
 */
package com.galvezo.happybday.features.importlist;

import com.galvezo.happybday.features.choosebirthdays.ChooseBirthdaysView;

interface ImportListView extends ChooseBirthdaysView {
  void showSenderSubtitle(String senderName, int numberOfEvents);

  void showImportedCount(int numberOfImportedFriends);
}
