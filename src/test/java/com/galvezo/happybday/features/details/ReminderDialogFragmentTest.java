/*
 * Shows ReminderDialogFragment inside a small AppCompatActivity host that records the listener
 * call, then checks the day choices its popup lists and that a time on today's date is accepted
 * only when it is later than now. Joda's clock is fixed where needed and set back to the system
 * clock after every test.
 */
package com.galvezo.happybday.features.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvezo.happybday.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderDialogFragmentTest {

    public static class Host extends AppCompatActivity implements ReminderDialogFragment.ReminderTimeListener {
        /**
         * Stays null until the fragment reports a saved choice, which tells a refused save from an
         * accepted one.
         */
        int[] selected;

        @Override
        public void onReminderSelected(int dayOffset, int hour, int minute) {
            selected = new int[]{dayOffset, hour, minute};
        }
    }

    @After
    public void resetClock() {
        // Undoes setCurrentMillisFixed so a fixed noon cannot leak into later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static ReminderDialogFragment show(Host host, int hour, int minute, int days, int todayOffset) {
        ReminderDialogFragment fragment = ReminderDialogFragment.newInstance("Send flowers", hour, minute, days, todayOffset);
        fragment.show(host.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The labels the day popup offers. */
    private static List<String> dayChoices(ReminderDialogFragment fragment) {
        // dateLayout and timePicker are reached directly because the test shares the fragment's
        // package.
        fragment.dateLayout.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListAdapter adapter = ((ListView) popup.getContentView()).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(adapter.getItem(i).toString());
        }
        // Dismissed so the next call reads the popup that it opens itself.
        popup.dismiss();
        return labels;
    }

    @Test
    public void offersTheDaysFromTheBirthdayBackToTodayAtMostTwoWeeks() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<String> choices = dayChoices(show(host, 10, 0, 0, 3));
        // With today 3 days before the birthday, the 3-days-before slot is labelled Today and
        // nothing earlier is offered.
        assertEquals("[birthday, 1 day before, 2 days before, Today]", choices.toString());

        choices = dayChoices(show(host, 10, 0, 0, 40));
        // At 40 days away the list stops at 14 days before: the birthday plus 14 entries, 15 in
        // all, with no Today.
        assertEquals(15, choices.size());
        assertEquals("14 days before", choices.get(14));
    }

    private static void save(ReminderDialogFragment fragment) {
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReminderForTodayMustBeLaterThanNow() {
        DateTimeUtils.setCurrentMillisFixed(new DateTime().withTime(12, 0, 0, 0).getMillis());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // 2 days before with today 2 days before puts the reminder at 12:00 today, equal to the
        // fixed now, so it is refused with a toast and the dialog stays.
        ReminderDialogFragment fragment = show(host, 12, 0, 2, 2);
        save(fragment);
        assertNull(host.selected);
        assertEquals(host.getString(R.string.cant_set_reminder), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.getDialog().isShowing());

        // 12:01 is later than now, so saving calls the listener and dismisses, which leaves
        // getDialog null.
        fragment.timePicker.setCurrentMinute(1);
        save(fragment);
        assertEquals("[2, 12, 1]", Arrays.toString(host.selected));
        assertNull(fragment.getDialog());

        // Any other day takes any time.
        save(show(host, 9, 0, 1, 2));
        // 1 day before with today at 2 is tomorrow, so 9:00 passes although it is before the fixed
        // noon.
        assertEquals("[1, 9, 0]", Arrays.toString(host.selected));
    }
}
