/*
 * Adds two outcomes specific to calendar import to the shared selection view: a success report
 * carrying the imported count, and an empty state.
 */
package com.galvezo.happybday.features.calendarImport;

import com.galvezo.happybday.features.choosebirthdays.ChooseBirthdaysView;

interface CalendarImportView extends ChooseBirthdaysView {

    void showImportSuccess(int count);

    void showEmptyView();
}
