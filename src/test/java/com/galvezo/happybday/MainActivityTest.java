/*
 * Drives MainActivity under Robolectric the way a user would. Each test first stores friends
 * through TestSupport and BirthdayRepository, or adds contacts, phones and events through
 * FakeProvider. It then starts the list and taps, long-presses and picks dialog entries. Screens
 * the list starts are built by hand from the Intent the list sent, run, and their result is handed
 * back with returnFrom. This Intent-to-child-to-result path stands in for the system. After each
 * click that posts work, the main looper is idled. Background loads are waited out with await
 * until the progress dialog is gone.
 */
package com.galvezo.happybday;

import static com.galvezo.happybday.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvezo.happybday.brokers.BrokerType;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.features.calendarImport.CalendarImportListActivity;
import com.galvezo.happybday.features.details.DetailsActivity;
import com.galvezo.happybday.list.SectionFriendAdapter;
import com.galvezo.happybday.list.SectionListView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The app from its launcher: the birthday list and what starts from it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The app fetches its server settings at start. */
    @ClassRule
    public static final ExternalResource server = TestSupport.standInServer();

    /**
     * Set by start() or directly by a test; every helper that reads views or the shadow reads this
     * field, so it must be set first.
     */
    private MainActivity activity;

    /**
     * Runs before each test: resets TestSupport's singletons, then installs FakeProvider, so
     * friends and contacts a test adds land on the same base.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        FakeProvider.install();
    }

    /** A friend whose birthday is this many days from today (negative: days ago), born in 1990. */
    private static Friend store(String first, int days) {
        // Shifts today by the given days. For example, days = -3 on 10 March gives 7 March. The
        // zero-based Calendar.MONTH is passed as it stands.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, days);
        return TestSupport.storeFriend(RuntimeEnvironment.getApplication(), first, "Test", 1990,
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    /** Ada Lovelace, the device contact 5 with the number 5550123; returns her id. */
    private static long storeContact() {
        // Contact id 5 links the stored friend to the FakeProvider phone added below, which the
        // call tests expect as "tel:5550123".
        Friend friend = TestSupport.newFriend("Ada", "Lovelace", 1990, 2, 14);
        friend.setContactId(5);
        BirthdayRepository db = new BirthdayRepository(RuntimeEnvironment.getApplication());
        db.open();
        // insertFriend gives the row id that getFriendById later uses to read back her wish
        // history.
        long id = db.insertFriend(friend);
        db.close();
        FakeProvider.addPhone(5, "5550123");
        return id;
    }

    private static void seenWhatsNew() {
        // commit writes before returning, so the flag is stored before the activity is built and
        // the what's-new notice is not shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("whats_new_seen", true).commit();
    }

    private static boolean loading() {
        // True only while the most recent dialog is a ProgressDialog that is showing; once any
        // other dialog is shown after it, this reads false.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** Starts the app as its launcher does, past the what's-new notice, and waits for the list. */
    private void start() throws Exception {
        seenWhatsNew();
        // setup() runs create, start, resume and visible; await then polls until no loading dialog
        // is on top.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !loading());
    }

    private ListView list() {
        return activity.findViewById(R.id.birthdaysList);
    }

    private SectionFriendAdapter adapter() {
        return (SectionFriendAdapter) list().getAdapter();
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.my_toolbar);
    }

    /** The list as the user reads it: section titles and the first names under them. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        SectionFriendAdapter adapter = adapter();
        String section = null;
        // Outside search, position 0 is skipped because the list uses it for the recent strip;
        // row() and the recent-strip test rely on that too.
        for (int i = adapter.isSearching() ? 0 : 1; i < adapter.getCount(); i++) {
            // A title is added only when it differs from the one before, so each section name
            // appears once ahead of its friends, e.g. "This month, Ada, Bob".
            String title = adapter.getSectionTitles()[adapter.getSectionForPosition(i)];
            if (!title.equals(section)) {
                rows.add(section = title);
            }
            rows.add(adapter.getFriendAt(i).getFirstName());
        }
        return rows;
    }

    /** The row of the first friend with this first name, laid out on screen. */
    private View row(String first) {
        // Only laid-out children are searched; child i sits at adapter position first-visible + i,
        // and position 0, the strip, is skipped.
        for (int i = 0; i < list().getChildCount(); i++) {
            int position = list().getFirstVisiblePosition() + i;
            if (position > 0 && adapter().getFriendAt(position).getFirstName().equals(first)) {
                return list().getChildAt(i);
            }
        }
        // Reached when no visible row carries this first name, including friends scrolled off
        // screen.
        throw new AssertionError(first + " not shown");
    }

    private void tap(View row) {
        // The position is taken from the view itself, so the list's item-click listener sees the
        // same position a real tap would give.
        list().performItemClick(row, list().getPositionForView(row), 0);
    }

    /** Picks an entry of the item picker that is showing ("Add birthdays", "Send wishes"). */
    private static void pick(int index) {
        // Idling runs the work the click posted, such as starting a screen or showing the next
        // dialog, before the caller asserts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addBirthdays(int option) {
        // The floating add button opens the "Add birthdays" item picker, whose entry is then
        // chosen by index.
        activity.findViewById(R.id.main_fab).performClick();
        pick(option);
    }

    /**
     * Entry indexes in the add picker and in the long-press menu, in the order the shown tests
     * pick them.
     */
    private static final int CREATE = 0, CONTACTS = 1, CALENDAR = 2;
    private static final int EDIT = 0, DELETE = 1;

    private void longPress(String first, int option) {
        // Opens the row's context menu as a long press does; pick() then clicks the entry through
        // the latest alert dialog.
        list().showContextMenuForChild(row(first));
        pick(option);
    }

    /** Answers the permission request that is pending. */
    private void grant(String permission) {
        // Only the first requested permission is checked. The request code is passed back
        // unchanged so the activity can match the answer to its request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Granted in the application shadow before the callback runs, so permission checks made
        // inside onRequestPermissionsResult see it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private Intent nextStarted(Class<?> type) {
        // Each call pops the next started Intent, so two calls in a row read two different starts.
        // The assertion fails when another screen was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the screen the list started. */
    private <T extends Activity> T runChild(Class<T> type, Intent intent) {
        // The child gets the very Intent the list built, so it reads the extras the list put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the screen's result back to the list. */
    private void returnFrom(Intent started, Activity child) {
        // The result reaches the list through the Intent it started with, so the list treats it as
        // the answer to that request; idling then runs the refresh it posts.
        shadowOf(activity).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the friend editor the list started, types this first name, saves and returns. */
    private void editAndSave(Intent started, String first) {
        // Runs the editor and saves through typeAndSave, then returns the editor's result code and
        // data to the list.
        returnFrom(started, typeAndSave(started, R.id.edit_friend_first_name, first));
    }

    /** Runs the friend editor, types this text into the field and saves. */
    private EditFriendActivity typeAndSave(Intent started, int field, String text) {
        EditFriendActivity editor = runChild(EditFriendActivity.class, started);
        ((EditText) editor.findViewById(field)).setText(text);
        // Idles so work posted by setText runs before Done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // performIdentifierAction returns false when no item with that id handled the call, so a
        // missing Done item fails here.
        assertTrue(((Toolbar) editor.findViewById(R.id.edit_friend_toolbar)).getMenu()
                .performIdentifierAction(R.id.friend_editor_menu_done, 0));
        return editor;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the details of the friend tapped in the list. */
    private DetailsActivity openDetails(String first) {
        tap(row(first));
        // tap() makes the list start DetailsActivity; nextStarted consumes that Intent and the
        // screen is run from it.
        return runChild(DetailsActivity.class, nextStarted(DetailsActivity.class));
    }

    /** Answers the question showing with its positive button. */
    private static void confirm() {
        // Clicks the positive button of the latest alert dialog and idles, so the confirmed
        // action's posted work finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void detailsMenu(DetailsActivity details, int id) {
        ((Toolbar) details.findViewById(R.id.friend_details_toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFriendsInSectionsByHowSoonWithTheRecentStrip() throws Exception {
        // The friends are stored out of date order, so the expected order below comes from the
        // list's sorting, not from insertion.
        store("Later", 100);
        store("Month", 20);
        store("Recent", -3);
        store("Week", 5);
        store("Today", 0);
        store("Tomorrow", 1);
        start();

        // A birthday 3 days ago next falls almost a year away, so Recent sits in Later after the
        // 100-day friend; it also heads the recent strip.
        assertEquals("[Today, Today, Tomorrow, Tomorrow, This week, Week, This month, Month, Later, Later, Recent]",
                rows().toString());
        assertTrue(list().isShown());
        // With friends stored, the list is shown and the intro layout is hidden.
        assertFalse(activity.findViewById(R.id.introLayout).isShown());
        assertEquals("Recent", adapter().getRecentFriends().get(0).getFirstName());
    }

    @Test
    public void recreatedListShowsTheRecentStripAndDrawsWithItsHeaderCleared() throws Exception {
        store("Recent", -3);
        store("Week", 5);
        seenWhatsNew();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !loading());
        // recreate() rebuilds the activity, as on a configuration change; the field must point at
        // the new instance or the helpers would read the destroyed one.
        activity = controller.recreate().get();
        await(() -> !loading());
        assertEquals("[This week, Week, Later, Recent]", rows().toString());
        // Rows are inflated with the recreated activity as their context.
        assertEquals(activity, list().getChildAt(0).getContext());

        SectionListView list = (SectionListView) list();
        // With the pinned header cleared, the test passes only if draw finishes without throwing.
        list.setPinnedHeaderView(null);
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void firstStartShowsTheIntroArmsRemindersAndShowsWhatsNewUntilContinue() throws Exception {
        // No seenWhatsNew() here, so the first start shows the intro and the notice.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.introLayout).isShown());
        assertNotNull(activity.findViewById(R.id.introArrowImageView).getAnimation());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Two alarms are armed without any user action; await polls because arming is not done
        // when setup() returns.
        await(() -> alarms.getScheduledAlarms().size() == 2);
        // Server settings are stored under "server_settings" once the class-rule server answers.
        await(() -> activity.getSharedPreferences("server_settings", Context.MODE_PRIVATE).contains("adnroidAdmobId"));

        // Terms opens the terms page; the notice comes back on the next start.
        android.support.v7.app.AlertDialog notice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button opens the terms page and leaves the notice unseen.
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.app-site.example/eula", shadowOf(activity).getNextStartedActivity().getDataString());
        // Started again without Continue, so the notice must show once more.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        notice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The positive button marks the notice as seen.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Seen: the next start shows no new dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Same instance after a third start: no new dialog was created.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shown == ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchFiltersByNameAndHidesTheAddButton() throws Exception {
        store("Ada", 10);
        store("Bob", 20);
        start();
        MenuItem search = toolbar().getMenu().findItem(R.id.search);
        // Expanding search hides both the add button and the upgrade item.
        search.expandActionView();
        assertFalse(activity.findViewById(R.id.main_fab).isShown());
        assertFalse(toolbar().getMenu().findItem(R.id.upgradeMenuItem).isVisible());
        ((SearchView) search.getActionView()).setQuery("bo", false);
        // "bo" matches "Bob", so the filter ignores letter case. While searching, rows() starts at
        // position 0.
        assertEquals("[This month, Bob]", rows().toString());
        search.collapseActionView();
        assertTrue(activity.findViewById(R.id.main_fab).isShown());
        assertEquals("[This month, Ada, Bob]", rows().toString());
    }

    @Test
    public void createNewOpensTheEditorThenTheNewFriendsDetails() throws Exception {
        start();
        addBirthdays(CREATE);
        Intent started = nextStarted(EditFriendActivity.class);
        // CreateMode defaults to false here, so the assertion holds only if the list set it to
        // true.
        assertTrue(started.getBooleanExtra("CreateMode", false));
        editAndSave(started, "Ada");

        // Index 1 is the first friend, right after its section title.
        assertEquals("Ada", rows().get(1));
        assertFalse(activity.findViewById(R.id.introLayout).isShown());
        // After a new friend is saved, the list goes on to start its details screen.
        Friend shown = nextStarted(DetailsActivity.class).getParcelableExtra("friend");
        assertEquals("Ada", shown.getFirstName());
    }

    @Test
    public void longPressEditsOrDeletesAfterConfirmation() throws Exception {
        store("Ada", 10);
        store("Bob", 20);
        start();
        longPress("Ada", DELETE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive answer deletes; the remaining row shows the deletion took effect
        // before any restart.
        assertEquals("[This month, Bob]", rows().toString());

        longPress("Bob", EDIT);
        Intent started = nextStarted(EditFriendActivity.class);
        // The default is true, so a missing CreateMode extra would fail the check as well.
        assertFalse(started.getBooleanExtra("CreateMode", true));
        editAndSave(started, "Rob");
        assertEquals("[This month, Rob]", rows().toString());

        // Both changes are in the database: a new start lists the same.
        start();
        assertEquals("[This month, Rob]", rows().toString());
    }

    @Test
    public void tapOpensDetailsAndTheSendButtonTheChannelPicker() throws Exception {
        store("Ada", 10);
        start();
        tap(row("Ada"));
        assertEquals("Ada", nextStarted(DetailsActivity.class).<Friend>getParcelableExtra("friend").getFirstName());

        // The row's send button opens the channel picker.
        row("Ada").findViewById(R.id.itemSendWishes).performClick();
        // Facebook first, then e-mail for a friend who is not a contact.
        pick(1);
        Intent started = nextStarted(CardChooserActivity.class);
        assertEquals(WishChannel.EMAIL.getChannelValue(), started.getSerializableExtra("channel_type"));
        // No argument for e-mail, and "channel_type" carries the channel value.
        assertNull(started.getStringExtra("channel_argument"));
    }

    @Test
    public void contactsImportMergesBirthdaysAndOffersTheContactsWithout() throws Exception {
        // Three contacts: a full date, none, and "--11-02" with no year, which must still import.
        FakeProvider.addContact(1, "Ada", "Lovelace", "1990-03-14");
        FakeProvider.addContact(2, "Bob", "Marley", null);
        FakeProvider.addContact(3, "Cy", "Young", "--11-02");
        start();
        addBirthdays(CONTACTS);
        grant(Manifest.permission.READ_CONTACTS);
        // Waits for the import to finish: a question is showing and no progress dialog is on top.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !loading());

        // The count 1 is Bob, the only contact without a birthday.
        assertEquals(activity.getString(R.string.missing_bday_contacts_format, 1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting starts PartialEntryListActivity for the contacts broker; -1 as default makes a
        // missing extra fail.
        assertEquals(BrokerType.CONTACTS.ordinal(), nextStarted(PartialEntryListActivity.class).getIntExtra("brokerType", -1));
        assertTrue(rows().containsAll(Arrays.asList("Ada", "Cy")));
        // Bob has no date, so he is offered for completion instead of being listed.
        assertFalse(rows().contains("Bob"));
    }

    @Test
    public void calendarImportAddsTheChosenEventsToTheList() throws Exception {
        // One yearly event on the calendar, to show up as the importer's only row.
        FakeProvider.addEvent("Dana Levi birthday", 2, 14, "FREQ=YEARLY");
        start();
        addBirthdays(CALENDAR);
        grant(Manifest.permission.READ_CALENDAR);
        Intent started = nextStarted(CalendarImportListActivity.class);
        CalendarImportListActivity importer = runChild(CalendarImportListActivity.class, started);
        // The importer loads its rows in the background, so await polls for the single row.
        await(() -> ((RecyclerView) importer.findViewById(R.id.choose_bd_recycler_view)).getChildCount() == 1);
        ((Toolbar) importer.findViewById(R.id.import_calendar_toolbar)).getMenu().performIdentifierAction(R.id.add_selected, 0);
        // Waits until the progress dialog is replaced by the confirmation, then accepts it.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the importer's result; the list then reloads, and await lets that load finish.
        returnFrom(started, importer);
        await(() -> !loading());

        assertEquals("Dana", rows().get(1));
    }

    @Test
    public void recentStripOpensTheRecentlyCelebratedAndTheirDetails() throws Exception {
        store("Recent", -3);
        store("Other", 30);
        start();
        // Child 0 is the recent strip; tapping it starts RecentlyCelebratedActivity.
        tap(list().getChildAt(0));
        Intent started = nextStarted(RecentlyCelebratedActivity.class);
        Activity recent = runChild(RecentlyCelebratedActivity.class, started);
        ListView celebrated = recent.findViewById(android.R.id.list);
        // Only Recent, celebrated 3 days ago, counts; Other's birthday is 30 days ahead.
        assertEquals(1, celebrated.getCount());
        shadowOf(celebrated).performItemClick(0);
        Intent details = shadowOf(recent).getNextStartedActivity();
        assertEquals("Recent", details.<Friend>getParcelableExtra("friend").getFirstName());

        // Deleted in its details: gone from this list, and from the birthday list on return.
        DetailsActivity screen = runChild(DetailsActivity.class, details);
        ((Toolbar) screen.findViewById(R.id.friend_details_toolbar)).getMenu()
                .performIdentifierAction(R.id.friend_details_menu_trash, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details result is handed back with no data; the recent list must update from the
        // code alone.
        shadowOf(recent).receiveResult(details, shadowOf(screen).getResultCode(), null);
        // The recent list empties as soon as the result arrives, before returning to the birthday
        // list.
        assertEquals(0, celebrated.getCount());
        returnFrom(started, recent);
        assertEquals("[This month, Other]", rows().toString());
    }

    @Test
    public void upgradeItemOpensTheUpgradeScreenUntilPremium() throws Exception {
        start();
        MenuItem upgrade = toolbar().getMenu().findItem(R.id.upgradeMenuItem);
        assertTrue(upgrade.isVisible());
        toolbar().getMenu().performIdentifierAction(R.id.upgradeMenuItem, 0);
        Intent started = nextStarted(UpgradeActivity.class);
        // Premium is set before the result, and the result is RESULT_CANCELED. The item hides
        // anyway, so the list checks premium on return whatever the result code.
        TestSupport.setPremium(activity, true);
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertFalse(upgrade.isVisible());
    }

    @Test
    public void reminderSettingsChangesRearmTheAlarms() throws Exception {
        start();
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        // Two alarms are armed at start; all are cancelled so only those armed after the change
        // remain.
        await(() -> alarms.getScheduledAlarms().size() == 2);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            manager.cancel(alarm.operation);
        }
        // As the reminder settings screen saves a new time.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("main_reminder_time_preference_key", "07:30").commit();
        // Minutes are not zero-padded, so 9:00 reads "9:0"; one alarm follows the new 07:30 time,
        // the other stays at 9:00.
        List<String> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(alarm.getTriggerAtMs());
            times.add(time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE));
        }
        // Sorted as strings, "7:30" comes before "9:0", making the expected order fixed whatever
        // order the alarms were armed in.
        Collections.sort(times);
        assertEquals("[7:30, 9:0]", times.toString());
    }

    @Test
    public void contactsImportCountsDecideTheQuestion() throws Exception {
        // No contacts at all: the user is told so.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // READ_CONTACTS is granted before start, so no permission request comes between the pick
        // and the import.
        start();
        addBirthdays(CONTACTS);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !loading());
        assertEquals(activity.getString(R.string.no_contacts),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so that the next check meets the dialog from the second import.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // All with birthdays: they are listed and nothing is asked.
        FakeProvider.addContact(1, "Ada", "Lovelace", "1990-03-14");
        addBirthdays(CONTACTS);
        // The second import lists Ada; the loading wait follows so the dialog check sees the end
        // state.
        await(() -> rows().contains("Ada"));
        await(() -> !loading());
        // The latest alert dialog, the dismissed one, is not showing, so no new question was
        // asked.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void callingAContactAsksForThePermissionThenCallsAndRecordsIt() throws Exception {
        long id = storeContact();
        BirthdayRepository db = new BirthdayRepository(RuntimeEnvironment.getApplication());
        // Only READ_CONTACTS is granted, so the pick below leads to a CALL_PHONE request that
        // grant() answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestSupport.addCallApp();
        start();

        row("Ada").findViewById(R.id.itemSendWishes).performClick();
        // Facebook, e-mail, then the contact's number.
        pick(2);
        grant(Manifest.permission.CALL_PHONE);
        assertEquals("tel:5550123", shadowOf(activity).getNextStartedActivity().getDataString());
        db.open();
        // The call is recorded as PHONE_CALL in the latest history item of the first occasion.
        assertEquals(WishChannel.PHONE_CALL, db.getFriendById(id).getOccasions().get(0).getLatestHistoryItem().getChannel());
        db.close();
    }

    @Test
    public void remindersSwitchedInTheDetailsLeaveOneRow() throws Exception {
        store("Ada", 10);
        store("Bob", 20);
        start();
        DetailsActivity details = openDetails("Ada");
        detailsMenu(details, R.id.friend_details_menu_reminders);
        // Unticks the main reminder.
        pick(0);
        // The details screen was started by the list with its own Intent, so that Intent carries
        // its result back.
        returnFrom(details.getIntent(), details);
        // After the main reminder is switched off, Ada still appears once, not duplicated or
        // dropped.
        assertEquals("[This month, Ada, Bob]", rows().toString());
    }

    @Test
    public void detailsShowTheEditAfterACallAndTheDeletedFriendStaysGone() throws Exception {
        storeContact();
        // Both permissions are granted up front, so no request dialog shows between the pick and
        // the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE);
        TestSupport.addCallApp();
        store("Bob", 20);
        start();
        DetailsActivity details = openDetails("Ada");

        // Send wishes: Facebook, e-mail, then the contact's number.
        RecyclerView groups = details.findViewById(R.id.friend_details_recycler_view);
        // The first group's item opens the same channel picker as the list's send button.
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        pick(2);
        assertEquals("tel:5550123", shadowOf(details).getNextStartedActivity().getDataString());
        detailsMenu(details, R.id.friend_details_menu_edit);
        Intent edit = shadowOf(details).getNextStartedActivity();
        typeAndSave(edit, R.id.edit_friend_last_name, "Byron");
        // RESULT_OK with no data; the name shown must come from the stored friend, now "Ada
        // Byron".
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("Ada Byron", text(details, R.id.friend_details_name));

        detailsMenu(details, R.id.friend_details_menu_trash);
        confirm();
        // The trash result goes back to the list, which must drop Ada and keep Bob.
        returnFrom(details.getIntent(), details);
        assertEquals("[This month, Bob]", rows().toString());
    }

    @Test
    public void discardedEditLeavesTheFriendAsItWas() throws Exception {
        store("Ada", 10);
        start();
        longPress("Ada", EDIT);
        EditFriendActivity editor = runChild(EditFriendActivity.class, nextStarted(EditFriendActivity.class));
        // The birthday text is read before any change so it can be compared after discarding.
        String birthday = text(editor, R.id.edit_friend_birthday_label);
        ((EditText) editor.findViewById(R.id.edit_friend_first_name)).setText("Eve");
        editor.findViewById(R.id.edit_friend_birthday_label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January.
        picker.updateDate(2000, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back with unsaved changes asks first; confirm() accepts the discard.
        editor.onBackPressed();
        confirm();
        returnFrom(editor.getIntent(), editor);
        assertEquals("[This month, Ada]", rows().toString());

        longPress("Ada", EDIT);
        editor = runChild(EditFriendActivity.class, nextStarted(EditFriendActivity.class));
        // Both the name and the birthday label come back as they were before the discarded edit.
        assertEquals("Ada " + birthday, text(editor, R.id.edit_friend_first_name) + " " + text(editor, R.id.edit_friend_birthday_label));
    }
}
