/*
 * Drives the calendar import screen over FakeProvider, a calendar provider installed before each
 * test along with fresh singletons. Events are added with a title, a 0-based month, a day and a
 * recurrence rule. The screen loads them off the main thread, so each step waits through
 * TestSupport.await until the RecyclerView shows the expected number of rows. The rows helper
 * flattens the laid-out children into "name date [x]" strings, so order, labels and check states
 * are compared in one string. Cases cover selection with search, a tap during re-layout, a save on
 * a locked database, and the empty notice.
 */
package com.galvezo.happybday.features.calendarImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvezo.happybday.FakeProvider;
import com.galvezo.happybday.R;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The calendar import screen against a calendar provider holding yearly and other events. */
@RunWith(RobolectricTestRunner.class)
public class CalendarImportTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        FakeProvider.install();
    }

    /**
     * Reads the laid-out child views rather than the adapter's items, so the result shows what is
     * on screen, which can lag behind the adapter.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.item_choose_bday_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_choose_bday_date)).getText()
                    + (((CheckBox) row.findViewById(R.id.item_choose_bday_check_box)).isChecked() ? " [x]" : " [ ]"));
        }
        return rows;
    }

    @Test
    public void listsYearlyEventsWithBirthdaysPreselectedAndAddsTheChosenOnes() throws Exception {
        // Month 5, day 1 is expected to show as "1 June", so the months passed here are 0-based.
        FakeProvider.addEvent("Tom anniversary", 5, 1, "FREQ=YEARLY");
        // A rule with further parts after FREQ=YEARLY is still expected to be listed as yearly.
        FakeProvider.addEvent("Ron bday", 0, 9, "FREQ=YEARLY;WKST=SU");
        FakeProvider.addEvent("Dana Levi birthday", 2, 14, "FREQ=YEARLY");
        FakeProvider.addEvent("Dentist", 2, 3, "FREQ=MONTHLY");
        final Activity activity = Robolectric.buildActivity(CalendarImportListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.choose_bd_recycler_view);

        // Birthday-like titles come first, stripped of the keyword and selected; other yearly
        // events follow; the monthly one is left out.
        TestSupport.await(() -> list.getChildCount() == 3);
        assertEquals("[Dana Levi 14 March [x], Ron 9 January [x], Tom anniversary 1 June [ ]]", rows(list).toString());

        // Search narrows the list by name; the selection stays.
        ((TextView) activity.findViewById(R.id.choose_bd_search)).setText("ro");
        TestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("[Ron 9 January [x]]", rows(list).toString());
        // Tapping the only visible row, Ron, clears its selection, and the full list shown after
        // the search is emptied keeps that change.
        list.getChildAt(0).performClick();
        ((TextView) activity.findViewById(R.id.choose_bd_search)).setText("");
        TestSupport.await(() -> list.getChildCount() == 3);
        assertEquals("[Dana Levi 14 March [x], Ron 9 January [ ], Tom anniversary 1 June [ ]]", rows(list).toString());

        Toolbar toolbar = activity.findViewById(R.id.import_calendar_toolbar);
        // performIdentifierAction returns true only when the menu item handled the action.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.add_selected, 0));
        // Waits until the progress dialog has been replaced by the result dialog, then confirms
        // it.
        TestSupport.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only Dana is still selected, so one friend is reported. 0 is the default if the extra is
        // missing.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("CALENDAR_IMPORT_COUNT_EXTRA", 0));
        BirthdayRepository db = new BirthdayRepository(activity);
        db.open();
        List<Friend> saved = db.getAllFriends();
        db.close();
        assertEquals(1, saved.size());
        // The name is split into first and last, month 2 stays 0-based, and showYear is false.
        assertEquals("Dana Levi 2-14 false", saved.get(0).getFirstName() + " " + saved.get(0).getLastName() + " "
                + saved.get(0).getOccasions().get(0).getMonth() + "-" + saved.get(0).getOccasions().get(0).getDay()
                + " " + saved.get(0).getOccasions().get(0).isShowYear());
    }

    @Test
    public void aRowTappedBeforeTheNarrowedListIsLaidOutChangesItsSelection() throws Exception {
        FakeProvider.addEvent("Ron bday", 0, 9, "FREQ=YEARLY");
        FakeProvider.addEvent("Dana Levi birthday", 2, 14, "FREQ=YEARLY");
        Activity activity = Robolectric.buildActivity(CalendarImportListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.choose_bd_recycler_view);
        TestSupport.await(() -> list.getChildCount() == 2);

        ((TextView) activity.findViewById(R.id.choose_bd_search)).setText("ro");
        // One main-thread task at a time: the narrowed list arrives, its layout has not run yet.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The adapter already holds the single narrowed item, but both old children are still laid
        // out. Child 0 is Dana's old row. The final check expects Dana cleared and Ron unchanged,
        // so the tap acts on the row the view was bound to, not on the narrowed list's item at
        // that position.
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        ((TextView) activity.findViewById(R.id.choose_bd_search)).setText("");
        TestSupport.await(() -> list.getChildCount() == 2);
        assertEquals("[Dana Levi 14 March [ ], Ron 9 January [x]]", rows(list).toString());
    }

    @Test
    public void aFailedSaveHidesTheLoadingAndSaysSo() throws Exception {
        FakeProvider.addEvent("Dana Levi birthday", 2, 14, "FREQ=YEARLY");
        Activity activity = Robolectric.buildActivity(CalendarImportListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.choose_bd_recycler_view);
        TestSupport.await(() -> list.getChildCount() == 1);
        Toolbar toolbar = activity.findViewById(R.id.import_calendar_toolbar);
        // messageAfterLockedSave holds a transaction on a second connection while the add runs.
        // The screen must drop its progress dialog and show the sync error message.
        assertEquals(activity.getString(R.string.sync_error), TestSupport.messageAfterLockedSave(activity,
                () -> toolbar.getMenu().performIdentifierAction(R.id.add_selected, 0)));
    }

    @Test
    public void showsTheEmptyNoticeWithoutYearlyEvents() throws Exception {
        FakeProvider.addEvent("Dentist", 2, 3, "FREQ=MONTHLY");
        Activity activity = Robolectric.buildActivity(CalendarImportListActivity.class).setup().get();
        View empty = activity.findViewById(R.id.import_calendar_empty);
        // With only a monthly event nothing is listed, so the empty notice appears and the list
        // stays hidden.
        TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.choose_bd_recycler_view).isShown());
    }
}
