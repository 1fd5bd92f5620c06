/*
 * Runs the friend details screen under Robolectric and checks its header, the celebrations list
 * with the groups the server adds, wish sending through device contacts, reminders and the toolbar
 * menu. Screens are opened the way the list opens them: the friend is selected in DataDispatcher
 * before the intent is built. Results are read back by opening a BirthdayRepository on the
 * activity. Work set off by clicks and loads lands on the main looper, so the helpers idle it, and
 * the celebrations helper polls it until the served groups arrive.
 */
package com.galvezo.happybday.features.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galvezo.happybday.CardChooserActivity;
import com.galvezo.happybday.EditFriendActivity;
import com.galvezo.happybday.R;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.UpgradeActivity;
import com.galvezo.happybday.WishHistoryActivity;
import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.celebration.CelebrationGroup;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.features.notes.NoteEditorActivity;
import com.galvezo.happybday.features.webview.WebViewActivity;
import com.galvezo.happybday.providers.SyncRepositoryTest;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The friend details screen as the list opens it, with the stand-in server serving celebrations. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /** One device contact with an e-mail address and a phone number. */
    public static class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Uri, selection, arguments and order are ignored, so any contact id finds the same
         * contact; only the number of requested columns decides which row comes back.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns are named after the projection, so the caller's lookups by column name find
            // them.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Both kinds are asked for their data1 column; phones also for their type.
            cursor.addRow(projection.length == 1 ? new Object[]{"ada@example.com"}
                    : new Object[]{"5550100", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            // One row per query, so the e-mail lookup and the phone lookup each see exactly one
            // match.
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    /**
     * The server runs once for the whole class and is shared by every test in it until the class
     * teardown stops it.
     */
    @BeforeClass
    public static void startServer() {
        SyncRepositoryTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SyncRepositoryTest.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        // DataDispatcher keeps the selected friend as a singleton, so singletons are reset before
        // each test to keep one test's state out of the next.
        TestSupport.resetSingletons();
    }

    /** A friend whose birthday is the given number of days away, turning 30. */
    private static Friend friend(int daysAway) {
        // Adding the days before taking 30 years off keeps the month and day of the coming date,
        // so the next birthday is daysAway ahead at age 30; a negative daysAway gives a birthday a
        // few days past, as the "days ago" case needs.
        LocalDate birthday = LocalDate.now().plusDays(daysAway).minusYears(30);
        // Joda months run from 1, so one is taken off before the month is passed to storeFriend.
        return TestSupport.storeFriend(RuntimeEnvironment.getApplication(), "Ada", "Lovelace",
                birthday.getYear(), birthday.getMonthOfYear() - 1, birthday.getDayOfMonth());
    }

    /** Opens the details as the list does: selected in the dispatcher, then its intent. */
    private static DetailsActivity open(Friend friend) {
        // The friend is selected before the activity is built, so the screen's create step finds
        // it both in the dispatcher and in its intent; setup then runs the activity through to
        // resumed and visible.
        DataDispatcher.getInstance(RuntimeEnvironment.getApplication()).setSelectedFriend(friend);
        return Robolectric.buildActivity(DetailsActivity.class,
                DetailsActivity.createIntent(RuntimeEnvironment.getApplication(), friend)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and idling the main looper each round, which gives the
     * server response about three seconds. It stops once the adapter holds more than three items;
     * if that never happens it returns the list anyway and the caller's assertions fail.
     */
    private static RecyclerView celebrations(DetailsActivity activity) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.friend_details_recycler_view);
        // The fixed groups and a loading row come first; the served groups replace the loading row.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() <= 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets binds and expansions posted by a click be laid out; a position with no
        // bound holder gives null and throws on itemView.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void menu(DetailsActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.friend_details_toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** Dialog buttons answer through the main looper. */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the positive button of the newest dialog is pressed, so the dialog to confirm must
        // be the last one shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        // Each call consumes one started intent, so calls in a row return the starts in order,
        // then null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheFriendAndTheDaysToGo() {
        DetailsActivity activity = open(friend(45));
        assertEquals("Ada Lovelace", text(activity, R.id.friend_details_name));
        // 45 days is one and a half 30-day months.
        assertEquals("Turning 30 in about 1 and a half months", text(activity, R.id.friend_details_days_to_birthday));
        assertFalse(text(activity, R.id.friend_details_sign).isEmpty());
    }

    @Test
    public void monthsAreCountedInThirtyDays() {
        assertEquals("Turning 30 in about a month", text(open(friend(30)), R.id.friend_details_days_to_birthday));
        // 55 days is about 1.83 such months and is shown as 2; zero and negative counts switch to
        // the today and past wordings.
        assertEquals("Turning 30 in about 2 months", text(open(friend(55)), R.id.friend_details_days_to_birthday));
        assertEquals("Turns 30 today!", text(open(friend(0)), R.id.friend_details_days_to_birthday));
        assertEquals("Turned 30, 3 days ago", text(open(friend(-3)), R.id.friend_details_days_to_birthday));
    }

    @Test
    public void servedCelebrationsOpenTheirWebPageInTheWebView() throws InterruptedException {
        DetailsActivity activity = open(friend(20));
        RecyclerView list = celebrations(activity);
        // The groups are the two fixed ones first and then the served ones in place of the loading
        // row, so index 2 is the first served group.
        CelebrationGroup served = (CelebrationGroup) ((com.thoughtbot.expandablerecyclerview.MultiTypeExpandableRecyclerViewAdapter) list.getAdapter()).getGroups().get(2);
        assertEquals("gift", served.getSku());

        // Row 1 is the second fixed group; its click starts a people search for the friend's first
        // name.
        row(list, 1).performClick();
        assertTrue(next(activity).getStringExtra("url").startsWith("https://www.facebook.com/search/people/?q=Ada"));
        // Clicking the served group's header expands it, so its first item becomes row 3.
        row(list, 2).performClick();
        row(list, 3).findViewById(R.id.celebration_content_wrapper).performClick();
        Intent web = next(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(served.getItems().get(0).title(), web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").startsWith("https://shop.example/"));
    }

    @Test
    public void celebrationsCutOffByARotationLoadAfterIt() throws InterruptedException {
        Friend friend = friend(20);
        // As the list hands it over: a birthday without its year, its days to go already counted.
        friend.getOccasions().get(0).setShowYear(false);
        // The returned count is dropped; only the call on the occasion matters here.
        friend.getOccasions().get(0).getDayToNexOccurance();
        DataDispatcher.getInstance(RuntimeEnvironment.getApplication()).setSelectedFriend(friend);
        // The fetch waits on its own scheduler until the screen has been recreated.
        TestScheduler io = new TestScheduler();
        // Any io scheduler asked for while the handler is set is the TestScheduler, whose work
        // runs only on triggerActions, so the first screen's fetch cannot finish before recreate
        // replaces that screen.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        ActivityController<DetailsActivity> controller;
        try {
            controller = Robolectric.buildActivity(DetailsActivity.class,
                    DetailsActivity.createIntent(RuntimeEnvironment.getApplication(), friend)).setup().recreate();
        } finally {
            // Reset in finally so later tests get the normal schedulers even if building throws;
            // the fetch already queued stays on the TestScheduler.
            RxJavaPlugins.reset();
        }
        // Runs the queued fetch on this thread after the recreated screen exists, so the count
        // only rises if the result reaches the new instance.
        io.triggerActions();
        assertTrue(celebrations(controller.get()).getAdapter().getItemCount() > 3);
    }

    /** What a new process starts with: no screen ids given out and no screen components. */
    private static void restartProcess() throws Exception {
        // The names must match BaseActivity's static fields exactly, or this throws
        // NoSuchFieldException. With the counter back at zero, the ids given out next repeat ones
        // given out before.
        Field counter = BaseActivity.class.getDeclaredField("idCounter");
        counter.setAccessible(true);
        ((AtomicLong) counter.get(null)).set(0);
        Field components = BaseActivity.class.getDeclaredField("componentsMap");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(null)).clear();
    }

    @Test
    public void aScreenRestoredInANewProcessDeletesItsOwnFriend() throws Exception {
        Friend ada = friend(20);
        // A second stored friend means a delete that picked the wrong friend would still leave one
        // row, but the wrong one.
        Friend bob = TestSupport.storeFriend(RuntimeEnvironment.getApplication(), "Bob", "Byron", 1990, 1, 1);
        restartProcess();
        Intent adaDetails = DetailsActivity.createIntent(RuntimeEnvironment.getApplication(), ada);
        Bundle saved = new Bundle();
        Robolectric.buildActivity(DetailsActivity.class, adaDetails).setup().saveInstanceState(saved);
        // Emptied again, so the restored screen and the screen opened next for Bob both draw ids
        // from a counter back at zero.
        restartProcess();
        DetailsActivity restored = Robolectric.buildActivity(DetailsActivity.class, adaDetails).setup(saved).get();
        // Bob becomes the dispatcher's selected friend, so the restored screen must delete Ada
        // from what it saved rather than from the current selection.
        open(bob);

        menu(restored, R.id.friend_details_menu_trash);
        confirm();
        BirthdayRepository repository = new BirthdayRepository(restored);
        repository.open();
        // Of the two stored friends one is left, and that it is Bob shows Ada was the one removed.
        assertEquals(1, repository.countFriends());
        assertEquals("Bob", repository.getFriendById(bob.getId()).getFirstName());
        repository.close();
    }

    @Test
    public void sendWishesPickerLeadsToTheCardChooserOrARecordedCall() throws InterruptedException {
        // Registered under the contacts authority, so the screen's contact queries reach
        // FakeContacts whatever contact id they carry.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // Granting both up front lets contact reads and the call go ahead without a runtime
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        TestSupport.addCallApp();
        Friend friend = friend(20);
        friend.setContactId(42);
        DetailsActivity activity = open(friend);
        RecyclerView list = celebrations(activity);

        // Facebook, the contact's e-mail, then the call.
        row(list, 0).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 1, 1);
        Intent chooser = next(activity);
        assertEquals(CardChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // getSerializableExtra gives back the boxed channel value, so the expected value is boxed
        // as Integer for the comparison.
        assertEquals((Integer) WishChannel.EMAIL.getChannelValue(), chooser.getSerializableExtra("channel_type"));
        assertEquals("ada@example.com", chooser.getStringExtra("channel_argument"));

        row(list, 0).performClick();
        picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 2, 2);
        Intent call = next(activity);
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE was granted.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        BirthdayRepository repository = new BirthdayRepository(activity);
        repository.open();
        // The history, read right after the start, already holds the call as its first entry
        // against the birthday occasion.
        assertEquals(WishChannel.PHONE_CALL, repository.getHistoryItems(friend.getOccasions().get(0).getId()).get(0).getChannel());
        repository.close();
    }

    @Test
    public void perFriendRemindersAreSwitchedInTheDialog() {
        Friend friend = friend(20);
        DetailsActivity activity = open(friend);
        menu(activity, R.id.friend_details_menu_reminders);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Idled so the dialog is laid out before one of its items is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second entry; a fresh repository reads the change back while the
        // dialog is still open, so the switch is stored at once.
        dialog.getListView().performItemClick(dialog.getListView(), 1, 1);

        BirthdayRepository repository = new BirthdayRepository(activity);
        repository.open();
        Friend stored = repository.getFriendById(friend.getId());
        repository.close();
        assertTrue(stored.getOccasions().get(0).isMainReminderOn());
        assertFalse(stored.getOccasions().get(0).isSecondaryReminderOn());
    }

    @Test
    public void remindMeNeedsPremiumThenSetsAndEditsTheReminder() throws InterruptedException {
        Friend friend = friend(20);
        DetailsActivity activity = open(friend);
        RecyclerView list = celebrations(activity);
        // Row 2 is the served group's header; without premium its button brings up a dialog whose
        // positive button starts the upgrade screen.
        row(list, 2).findViewById(R.id.celebration_group_button).performClick();
        confirm();
        assertEquals(UpgradeActivity.class.getName(), next(activity).getComponent().getClassName());

        TestSupport.setPremium(activity, true);
        row(list, 2).findViewById(R.id.celebration_group_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder picker is shown under the empty tag, so that tag finds it.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(""));
        // Called directly, as the picker's listener would be: 2 days before, at 9:30.
        activity.onReminderSelected(2, 9, 30);
        BirthdayRepository repository = new BirthdayRepository(activity);
        repository.open();
        List<ActionReminder> reminders = repository.getRemindersForOccasion(friend.getOccasions().get(0).getId());
        assertEquals(1, reminders.size());
        // The birthday is 20 days away, so 2 days before is 18 days from today, at 9:30 on that
        // day.
        assertEquals(new LocalDate().plusDays(18).toDateTimeAtStartOfDay().withHourOfDay(9).withMinuteOfHour(30).toDate(),
                reminders.get(0).getTriggerDate());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        boolean armed = false;
        // Any scheduled alarm at exactly the stored trigger time counts; other alarms may also be
        // present.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            armed |= alarm.triggerAtTime == reminders.get(0).getTriggerDate().getTime();
        }
        assertTrue(armed);

        // Saving again edits the group's reminder.
        activity.onReminderSelected(0, 8, 0);
        // The count staying at 1 with day 0 and hour 8 shows the earlier row was overwritten.
        repository.open();
        reminders = repository.getRemindersForOccasion(friend.getOccasions().get(0).getId());
        repository.close();
        assertEquals(1, reminders.size());
        assertEquals(0, reminders.get(0).getDaysBefore());
        assertEquals(8, reminders.get(0).getHour());
    }

    @Test
    public void remindersMoveWithTheEditedBirthday() throws InterruptedException {
        // Premium is set before the screen opens, so the group button goes straight to the picker.
        TestSupport.setPremium(RuntimeEnvironment.getApplication(), true);
        Friend friend = friend(20);
        DetailsActivity activity = open(friend);
        row(celebrations(activity), 2).findViewById(R.id.celebration_group_button).performClick();
        activity.onReminderSelected(2, 9, 30);

        // The birthday moves to 40 days from now in the editor.
        menu(activity, R.id.friend_details_menu_edit);
        Intent edit = next(activity);
        EditFriendActivity editor = Robolectric.buildActivity(EditFriendActivity.class, edit).setup().get();
        LocalDate moved = LocalDate.now().plusDays(40);
        editor.findViewById(R.id.edit_friend_birthday_label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0 and the year is 30 back, so the birthday falls 40 days
        // ahead with the friend still turning 30.
        picker.updateDate(moved.getYear() - 30, moved.getMonthOfYear() - 1, moved.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) editor.findViewById(R.id.edit_friend_toolbar)).getMenu().performIdentifierAction(R.id.friend_editor_menu_done, 0);
        // The editor's result is delivered for the same intent that started it, after which the
        // reminder must have moved.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);

        BirthdayRepository repository = new BirthdayRepository(activity);
        repository.open();
        // The reminder keeps its 2 days before and 9:30, now counted from the birthday 40 days
        // ahead: 38 days from today.
        assertEquals(moved.minusDays(2).toDateTimeAtStartOfDay().withHourOfDay(9).withMinuteOfHour(30).toDate(),
                repository.getRemindersForOccasion(friend.getOccasions().get(0).getId()).get(0).getTriggerDate());
        repository.close();
    }

    @Test
    public void menuOpensNotesWithPremiumHistoryEditAndDeletes() {
        Friend friend = friend(20);
        DetailsActivity activity = open(friend);
        menu(activity, R.id.add_notes_option);
        // Without premium the notes item shows a dialog.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        TestSupport.setPremium(activity, true);
        menu(activity, R.id.add_notes_option);
        assertEquals(NoteEditorActivity.class.getName(), next(activity).getComponent().getClassName());
        menu(activity, R.id.friend_details_menu_history);
        assertEquals(WishHistoryActivity.class.getName(), next(activity).getComponent().getClassName());
        menu(activity, R.id.friend_details_menu_edit);
        Intent edit = next(activity);
        assertEquals(EditFriendActivity.class.getName(), edit.getComponent().getClassName());
        // The default of true makes the check fail when the extra is missing, not only when it is
        // true.
        assertFalse(edit.getBooleanExtra("CreateMode", true));

        menu(activity, R.id.friend_details_menu_trash);
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        BirthdayRepository repository = new BirthdayRepository(activity);
        repository.open();
        // This friend was the only one stored, so none remain.
        assertEquals(0, repository.countFriends());
        repository.close();
    }
}
