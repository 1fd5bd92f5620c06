/*
 * Exercises the profile tab of the main screen end to end against a local server rule. The tests
 * cover phone login, filling in a new profile, editing it, backing up and restoring friends,
 * sharing the list by a link and importing it, and logging out. Each test gets its own account
 * from a numbered phone. When a test is not about logging in, it signs in directly through
 * SyncRepository and then drives the UI with small helpers. Screens the tab starts are built by
 * hand from the recorded intent, and returnFrom feeds their results back.
 */
package com.galvezo.happybday.features.profile;

import static com.galvezo.happybday.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.galvezo.happybday.FakeProvider;
import com.galvezo.happybday.HappyBdayApplication;
import com.galvezo.happybday.MainActivity;
import com.galvezo.happybday.R;
import com.galvezo.happybday.TemplateListViewerActivity;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.UpgradeActivity;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.EditProfile;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.features.editprofile.EditProfileActivity;
import com.galvezo.happybday.features.exportlist.ExportBirthdaysActivity;
import com.galvezo.happybday.features.importlist.ImportListActivity;
import com.galvezo.happybday.list.SectionFriendAdapter;
import com.galvezo.happybday.preferences.MainPreference;
import com.galvezo.happybday.preferences.ReminderPreferences;
import com.galvezo.happybday.providers.SyncRepository;

import io.reactivex.plugins.RxJavaPlugins;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

/** The profile tab from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @ClassRule
    public static final ExternalResource server = TestSupport.standInServer();

    /** Each test signs in with its own phone number, so each has its own account. */
    private static int phones;

    /**
     * The app's own sync repository from its component, so calls made here and calls made by the
     * UI act on the same state.
     */
    private SyncRepository repository;
    /**
     * The main screen under test; start replaces it, so the helpers act on the most recently
     * started one.
     */
    private MainActivity activity;
    private String phone;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Both run before the repository is taken from the app component below.
        FakeProvider.install();
        // Stores whats_new_seen as true with commit, so the flag is written before any activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("whats_new_seen", true).commit();
        repository = ((HappyBdayApplication) RuntimeEnvironment.getApplication()).getAppComponent().syncRepository();
        // With the counter at 0, the first setUp yields 5550101 and the next 5550102, so no two
        // tests in this class share an account.
        phone = "555010" + (++phones);
    }

    /** An account with a complete profile, born 10 December 1990, signed in on this device. */
    private void signedIn() {
        // Login, profile update and fetch run blocking and in this order: the update needs the
        // session the login creates, and the fetch loads the saved profile for observeProfile and
        // the tab.
        repository.login("phone:" + phone).blockingGet();
        // This is the same birth date the new-account test enters, with months counted from 0.
        repository.updateProfile(EditProfile.create(
                Profile.create(null, "Ada", "Lovelace", "ada@example.com", null, null, 10, 11, 1990, 2))).blockingAwait();
        repository.fetchProfile().blockingAwait();
    }

    /** Opens the app (by the launcher or a link) and goes to its profile tab. */
    private void start(Intent intent) throws Exception {
        // Tab 1 is the profile tab, and idling after selecting it lets the tab start its loading.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(1).select();
        idle();
        // Waits until the latest dialog is not a showing progress dialog, so checks start after
        // the tab's loading work.
        await(() -> !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowAlertDialog.getLatestDialog().isShowing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        // isShown is true only if the view and every ancestor are visible, so a hidden wrapper
        // makes its children read as not shown.
        return activity.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of the tab's list: 0 reminders, 1 templates, 2 backup, 3 share, 4 settings. */
    private void row(int position) {
        // The first idle lets the list settle. scrollToPosition then needs another idle to lay out
        // the row; without it, findViewHolderForAdapterPosition returns null for an off-screen row
        // and the click throws.
        idle();
        RecyclerView list = activity.findViewById(R.id.profile_recycler_view);
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Returns performIdentifierAction's result, which the tests assert as true to show that the
     * item ran.
     */
    private boolean menu(int id) {
        return ((Toolbar) activity.findViewById(R.id.profile_toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private boolean menuShows(int id) {
        // findItem returns null for an unknown id, so a wrong id fails here with an exception
        // rather than returning false.
        return ((Toolbar) activity.findViewById(R.id.profile_toolbar)).getMenu().findItem(id).isVisible();
    }

    /** The dialog showing once the tab's work is done (not its progress dialog). */
    private static AlertDialog dialog() throws Exception {
        // The latest alert dialog may still be the progress dialog or an earlier one already
        // dismissed, so the wait needs a showing dialog that is not a ProgressDialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idles after the click so whatever the button starts, such as the next dialog or a
        // reload, has run before the next check.
        dialog.getButton(button).performClick();
        idle();
    }

    private static void pick(int item) throws Exception {
        // Waits for a list dialog through dialog(), taps an item by position, then idles; in the
        // backup row the tests use item 0 to back up and item 1 to restore.
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    private Intent nextStarted(Class<?> type) throws Exception {
        // The tab may start the screen after background work, so the wait only peeks;
        // getNextStartedActivity then consumes the intent, so each started intent is checked once.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the screen the tab started and hands its result back, once it has finished. */
    private <T extends Activity> T run(Class<T> type, Intent started) {
        // setup runs the child through create, start and resume with the recorded intent.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void returnFrom(Intent started, final Activity child) throws Exception {
        // The child's result is known only once it has finished; receiveResult then delivers its
        // code and data to the main screen.
        await(child::isFinishing);
        shadowOf(activity).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Logs in by the tab's button through the phone screen, as a user types the number. */
    private void logIn() throws Exception {
        // The button must start the phone login screen. The number typed into its input and the
        // button1 click complete the login, and returnFrom hands the result back to the tab.
        activity.findViewById(R.id.profile_login).performClick();
        Intent login = nextStarted(AccountKitActivity.class);
        AccountKitActivity screen = run(AccountKitActivity.class, login);
        ((EditText) screen.findViewById(android.R.id.input)).setText(phone);
        screen.findViewById(android.R.id.button1).performClick();
        returnFrom(login, screen);
    }

    /** The first names the birthday list shows, once it has reloaded. */
    private List<String> listed() throws Exception {
        // The same wait as in start, so the list is read only after any progress dialog from a
        // reload has closed.
        await(() -> !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowAlertDialog.getLatestDialog().isShowing());
        SectionFriendAdapter adapter = (SectionFriendAdapter) ((android.widget.ListView) activity.findViewById(R.id.birthdaysList)).getAdapter();
        List<String> names = new ArrayList<>();
        // The loop starts at 1, so adapter position 0 is not read as a friend; the names are
        // sorted so the checks do not depend on list order.
        for (int i = 1; i < adapter.getCount(); i++) {
            names.add(adapter.getFriendAt(i).getFirstName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    private static BirthdayRepository db() {
        // Each call opens a new repository and leaves it open; the tests use it for direct inserts
        // and deletes.
        BirthdayRepository db = new BirthdayRepository(RuntimeEnvironment.getApplication());
        db.open();
        return db;
    }

    @Test
    public void newAccountFillsInItsProfileFirst() throws Exception {
        // A plain Intent opens the main screen with no link data, as the launcher does.
        start(new Intent());
        assertTrue(shown(R.id.profile_unregistered_wrapper));
        logIn();

        Intent started = nextStarted(EditProfileActivity.class);
        // The default is true, so the check fails unless the extra is present and false for a new
        // account.
        assertFalse(started.getBooleanExtra("is_existing_profile", true));
        EditProfileActivity editor = run(EditProfileActivity.class, started);
        ((EditText) editor.findViewById(R.id.edit_profile_first_name_edit_text)).setText("Ada");
        ((EditText) editor.findViewById(R.id.edit_profile_last_name_edit_text)).setText("Lovelace");
        ((EditText) editor.findViewById(R.id.edit_profile_email_edit_text)).setText("ada@example.com");
        // Months count from 0 here, so 11 is December, which gives the Sagittarius sign checked
        // below.
        TestSupport.pickProfileBirthday(editor, 1990, 11, 10);
        editor.findViewById(R.id.edit_profile_done).performClick();
        returnFrom(started, editor);

        // The header: name, zodiac sign and the days left till the birthday.
        await(() -> shown(R.id.profile_registered_wrapper));
        assertFalse(shown(R.id.profile_unregistered_wrapper));
        assertEquals("Ada Lovelace", text(R.id.profile_name));
        assertEquals("Sagittarius", text(R.id.profile_sign));
        LocalDate today = LocalDate.now(), birthday = new LocalDate(today.getYear(), 12, 10);
        // Counts days to the next 10 December: if this year's date has passed, plusYears(1) moves
        // it to next year. On the day itself days is 0, and the header shows the birthday pattern
        // instead of a count. For example, 30 days before, the text reads "30 days till your
        // birthday".
        int days = Days.daysBetween(today, birthday.isBefore(today) ? birthday.plusYears(1) : birthday).getDays();
        assertEquals(days == 0 ? activity.getString(R.string.today_is_your_bday_pattern, "🎂", "Happy birthday!", "🎂")
                : days + " days till your birthday", text(R.id.profile_days_to_birthday));
    }

    @Test
    public void existingAccountShowsItsHeaderAndLogsOut() throws Exception {
        signedIn();
        // Logging out here leaves an account with a complete profile but no session, so the tab's
        // own login must find that profile.
        repository.logout();
        // Waits until the stored auth_cookie reads empty, so the screen opens logged out.
        await(() -> SecuredPreferenceStore.getSharedInstance().getString("auth_cookie", "").isEmpty());
        start(new Intent());
        assertFalse(menuShows(R.id.profile_logout));
        logIn();
        await(() -> "Ada Lovelace".equals(text(R.id.profile_name)) && shown(R.id.profile_registered_wrapper));
        // No editor was started, because an account whose profile is already complete goes
        // straight to its header.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(menu(R.id.profile_logout));
        await(() -> shown(R.id.profile_unregistered_wrapper));
        assertFalse(shown(R.id.profile_registered_wrapper));
        // Logout from the menu also clears the repository's current user id.
        assertNull(repository.getCurrentUserId());
        // Logged out, sharing asks to log in first.
        row(3);
        // Without a session, the share row shows a dialog asking to log in first.
        assertEquals(activity.getString(R.string.profile_must_login_first_share), message(dialog()));
    }

    @Test
    public void editsAndSavesTheProfileFromTheMenu() throws Exception {
        signedIn();
        start(new Intent());
        assertTrue(menu(R.id.profile_edit));
        Intent started = nextStarted(EditProfileActivity.class);
        EditProfileActivity editor = run(EditProfileActivity.class, started);
        EditText last = editor.findViewById(R.id.edit_profile_last_name_edit_text);
        // The editor fills this field after it opens, so the test waits for the loaded value
        // before typing over it.
        await(() -> "Lovelace".equals(last.getText().toString()));
        last.setText("King");
        editor.findViewById(R.id.edit_profile_done).performClick();
        await(editor::isFinishing);

        // The header update comes without returnFrom, so it does not depend on the editor's result
        // being handed back.
        await(() -> "Ada King".equals(text(R.id.profile_name)));
        // Fetches again from the server so the check reads the saved profile, not just what the
        // editor showed.
        repository.fetchProfile().blockingAwait();
        assertEquals("King", repository.observeProfile().blockingFirst().get().lastName());
    }

    @Test
    public void backsUpAsksBeforeReplacingAndRestores() throws Exception {
        signedIn();
        start(new Intent());
        row(2);
        // With no friends stored, backing up reports the empty-list error; no backup is made,
        // since the next real backup does not ask to replace one.
        pick(0);
        assertEquals(activity.getString(R.string.profile_empty_list_to_backup_error), message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // The friends are stored directly, and the counts in the messages below come from these
        // two.
        TestSupport.storeFriend(activity, "Grace", "Hopper", 1906, 11, 9);
        TestSupport.storeFriend(activity, "Alan", "Turing", 1912, 5, 23);
        row(2);
        pick(0);
        assertEquals("2 birthdays backed up", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // A second backup asks before replacing the first.
        row(2);
        pick(0);
        // Only the ending of this message is fixed; the rest is not checked.
        assertTrue(message(dialog()).endsWith("Replace it?"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2 birthdays backed up", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        // Restore replaces the friends on the device with the backup, and the list shows them.
        BirthdayRepository db = db();
        // The device list is changed to one different friend, so the restore result shows whether
        // the backup replaces or merges.
        db.deleteAll();
        db.insertFriend(TestSupport.newFriend("Linus", "Torvalds", 1969, 11, 28));
        row(2);
        // Item 1 restores: the first dialog asks for confirmation, and the result message follows
        // it.
        pick(1);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2 birthdays restored", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Only the two backed-up names remain, so the friend inserted before restoring was
        // removed.
        assertEquals("[Alan, Grace]", listed().toString());
    }

    @Test
    public void sharesTheListAndImportsItByTheLink() throws Exception {
        signedIn();
        TestSupport.storeFriend(RuntimeEnvironment.getApplication(), "Grace", "Hopper", 1906, 11, 9);
        TestSupport.storeFriend(RuntimeEnvironment.getApplication(), "Alan", "Turing", 1912, 5, 23);
        // Registers an app for plain-text ACTION_SEND, so the share has a target to offer.
        TestSupport.addApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "messenger");
        start(new Intent());

        // Share: me and my friends, all chosen, sent; the chooser offers the link.
        row(3);
        Intent started = nextStarted(ExportBirthdaysActivity.class);
        ExportBirthdaysActivity export = run(ExportBirthdaysActivity.class, started);
        RecyclerView choices = export.findViewById(R.id.choose_bd_recycler_view);
        // Three rows appear: the signed-in user plus the two stored friends.
        await(() -> choices.getChildCount() == 3);
        ((Toolbar) export.findViewById(R.id.export_bd_toolbar)).getMenu().performIdentifierAction(R.id.choose_all, 0);
        await(() -> export.findViewById(R.id.export_bd_send).isShown());
        // After choose all, the send button lists every chosen person, with the user first as
        // "You".
        assertEquals("You, Grace, Alan", ((TextView) export.findViewById(R.id.export_bd_send)).getText().toString());
        export.findViewById(R.id.export_bd_send).performClick();
        returnFrom(started, export);
        // The main screen starts the chooser once it receives the export result.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text doubles as the assertion message, so a mismatch shows it; 3 counts the user and
        // both friends.
        assertTrue(text, text.startsWith("Here are 3 birthdays for you:\n\nhappybday://sharer?url="));

        // Import: the app opened by the link lists the sender's friends and adds them.
        db().deleteAll();
        // The device list is emptied and the first main screen finished, so the import starts from
        // nothing and a fresh main screen handles the link.
        activity.finish();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("happybday://"))));
        assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        start(link);
        // The main screen hands the link on by starting the import screen.
        started = nextStarted(ImportListActivity.class);
        ImportListActivity importer = run(ImportListActivity.class, started);
        Toolbar toolbar = importer.findViewById(R.id.import_list_toolbar);
        await(() -> toolbar.getSubtitle() != null);
        assertEquals("From Ada Lovelace: 3 birthdays", toolbar.getSubtitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.add_selected, 0);
        assertEquals("3 birthdays imported", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        returnFrom(started, importer);
        // The import added all three, including the sender's own entry.
        assertEquals("[Ada, Alan, Grace]", listed().toString());
    }

    @Test
    public void linkClosedBeforeItsProfileLookupAnswersIsDropped() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver to a subscriber go to this handler instead of being thrown,
        // so a lookup answering after the screen is gone would be recorded here.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("happybday://sharer?url=abc"));
            // The screen is created, started, stopped and destroyed before the looper idles, so
            // any answer to the link's lookup arrives after teardown.
            Robolectric.buildActivity(MainActivity.class, link).create().start().postCreate(null).stop().destroy();
            idle();
        } finally {
            // Resets the global handler so it does not carry into later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
        // An empty list means the late answer was dropped without an error.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void unauthorizedAnswerLogsTheTabOut() throws Exception {
        signedIn();
        start(new Intent());
        assertTrue(shown(R.id.profile_registered_wrapper));
        // An unknown session cookie makes the next server call fail, as the sync error below
        // shows.
        SecuredPreferenceStore.getSharedInstance().edit().putString("auth_cookie", "session=unknown").commit();
        row(2);
        pick(1);
        // The restore fails with the generic sync error, and the tab then shows itself logged out
        // and hides the logout item.
        assertEquals(activity.getString(R.string.sync_error), message(dialog()));
        await(() -> shown(R.id.profile_unregistered_wrapper));
        assertFalse(menuShows(R.id.profile_logout));
    }

    @Test
    public void rowsOpenTheirScreensAndUpgradeShowsUntilPremium() throws Exception {
        signedIn();
        start(new Intent());
        row(0);
        nextStarted(ReminderPreferences.class);
        row(1);
        nextStarted(TemplateListViewerActivity.class);
        row(4);
        assertNotNull(repository.getCurrentUserId());
        // The settings screen gets the current user id as USER_ID_EXTRA; the non-null check above
        // stops a null equalling null from passing.
        assertEquals(repository.getCurrentUserId(), nextStarted(MainPreference.class).getStringExtra("USER_ID_EXTRA"));

        assertTrue(menuShows(R.id.profile_upgrade));
        assertTrue(menu(R.id.profile_upgrade));
        Intent upgrade = nextStarted(UpgradeActivity.class);
        // Premium is set before the result arrives, and even a RESULT_CANCELED result makes the
        // tab hide the upgrade item.
        TestSupport.setPremium(activity, true);
        shadowOf(activity).receiveResult(upgrade, Activity.RESULT_CANCELED, null);
        assertFalse(menuShows(R.id.profile_upgrade));
    }
}
