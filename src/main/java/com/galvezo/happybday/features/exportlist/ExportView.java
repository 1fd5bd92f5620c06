/*
 * Choose-birthdays view that also receives a finished share's link and friend count.
 */
package com.galvezo.happybday.features.exportlist;

import com.galvezo.happybday.features.choosebirthdays.ChooseBirthdaysView;

interface ExportView extends ChooseBirthdaysView {
    void showShareResult(String link, int numOfFriends);
}
