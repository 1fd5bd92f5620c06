/*
 * Drives EditFriendActivity, MergeActivity and PartialEntryListActivity through their real views,
 * toolbar menu and dialogs, then checks what BirthdayRepository stored. setUp clears the
 * dispatcher singleton by reflection, empties FakeContacts and registers it under the contacts
 * authority, and creates a repository for the new application. The helpers start a screen, open
 * the edit screen on the dispatcher's selected friend, press Done, pick a date and answer the
 * latest alert dialog. menu and answer idle the main looper first, so work posted to it has run
 * before anything is asserted.
 */
package com.galvezo.happybday;

import com.galvezo.happybday.data.BirthdayRepositoryTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.brokers.BrokerType;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.ImageSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The friend editing screens as the app starts them: create, edit, picture, merge, partial entries. */
@RunWith(RobolectricTestRunner.class)
public class FriendEditingTest {

    /** The device's contacts as far as the edit screen writes birthdays into them. */
    public static class FakeContacts extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance. Tests read every inserted row
         * from here, and setUp empties it.
         */
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Answers by the shape of the query, not by its URI. It returns rows only when there are
         * selection args and the first projected column is not Data._ID; everything else comes
         * back empty.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each contact has one raw contact, its id times ten, and no birthday event or photo yet.
            if (args != null && !projection[0].equals(ContactsContract.Data._ID))
                cursor.addRow(new Object[]{Long.parseLong(args[0]) * 10});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns a URI ending in the 1-based insert count, e.g. .../1 for the first insert.
            inserted.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Updates and deletes are ignored and report 0 rows. Only inserted rows are checked, at
         * the end of the import test.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    private BirthdayRepository repository;

    @Before
    public void setUp() throws Exception {
        // The dispatcher is one per process; each test has a new application and database.
        Field instance = DataDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a fresh dispatcher for
        // this test's application. setUp fails if no such field exists.
        instance.set(null, null);
        FakeContacts.inserted.clear();
        // Content resolver calls to the contacts authority reach FakeContacts from here on.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        repository = new BirthdayRepository(RuntimeEnvironment.getApplication());
    }

    /** Opens the repository for each read, as the screens do. */
    private BirthdayRepository db() {
        repository.open();
        return repository;
    }

    private Friend saveFriend(Friend friend) {
        // Inserts the friend and reads it back by the returned id, so it carries its database id
        // and occasion ids.
        return db().getFriendById(db().insertFriend(friend));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass overwrites any component already in the intent, so intents captured from other
        // screens can be started with the same helper.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The edit screen on the dispatcher's selected friend, as the list's "Edit" opens it. */
    private static EditFriendActivity edit(Friend friend) {
        DataDispatcher.getInstance(RuntimeEnvironment.getApplication()).setSelectedFriend(friend);
        // CreateMode false opens the screen in edit mode on the friend selected in the dispatcher.
        return start(EditFriendActivity.class, new Intent().putExtra("CreateMode", false));
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static Menu menu(EditFriendActivity activity) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.edit_friend_toolbar)).getMenu();
    }

    private static boolean pressDone(EditFriendActivity activity) {
        // Returns whether the item acted. A disabled Done returns false, as the first test checks.
        return menu(activity).performIdentifierAction(R.id.friend_editor_menu_done, 0);
    }

    private static void pickDate(EditFriendActivity activity, int year, int month, int day) {
        // Tapping the birthday label opens a DatePickerDialog. updateDate followed by the positive
        // button hands the date to the screen.
        activity.findViewById(R.id.edit_friend_birthday_label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void answer(int button) {
        // Acts on the most recently shown alert dialog, then idles so whatever the answer posts
        // has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Picks the picture option with this label from the avatar's dialog. */
    private static void choosePicture(EditFriendActivity activity, int label) {
        activity.findViewById(R.id.edit_friend_avatar).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Matches by label, so the helper does not depend on where an option sits in the list. It
        // throws if the option is not offered.
        CharSequence[] items = dialog.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(activity.getString(label))) {
                dialog.clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(activity.getString(label) + " not offered");
    }

    @Test
    public void createsFriendFromTheForm() {
        EditFriendActivity activity = start(EditFriendActivity.class, new Intent().putExtra("CreateMode", true));

        // Done stays disabled until there is a name.
        assertFalse(menu(activity).findItem(R.id.friend_editor_menu_done).isEnabled());
        // A disabled Done does nothing, and the press reports false.
        assertFalse(pressDone(activity));
        field(activity, R.id.edit_friend_first_name).setText("Ada");
        field(activity, R.id.edit_friend_last_name).setText("Lovelace");
        assertTrue(menu(activity).findItem(R.id.friend_editor_menu_done).isEnabled());

        // A handle typed with a character Twitter does not allow is dropped whole.
        EditText handle = field(activity, R.id.edit_friend_twitter_handle);
        handle.setText("ada-l");
        assertEquals("", handle.getText().toString());
        // A handle made only of letters, digits and underscore is kept.
        handle.setText("ada_l1");

        // The picker month is stored as given: month 2 saves as 2, as the final check shows. The
        // click on the switch's parent row turns show-year on.
        pickDate(activity, 1990, 2, 5);
        ((View) activity.findViewById(R.id.edit_friend_show_year_switch).getParent()).performClick();
        assertTrue(pressDone(activity));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new id comes back in the result extra. The default 0 would find no friend.
        long id = shadowOf(activity).getResultIntent().getLongExtra("NEW_FRIEND_CREATED_EXTRA", 0);
        Friend saved = db().getFriendById(id);
        // The fields are joined into one string so a single assertion checks them all.
        assertEquals("Ada Lovelace ada_l1", saved.getFirstName() + " " + saved.getLastName() + " " + saved.getTwitterName());
        Occasion birthday = saved.getOccasions().get(0);
        assertEquals("1990-2-5 true", birthday.getYear() + "-" + birthday.getMonth() + "-" + birthday.getDay() + " " + birthday.isShowYear());
    }

    @Test
    public void editsSelectedFriendAndAsksBeforeDiscarding() {
        Friend friend = saveFriend(TestSupport.newFriend("Alan", "Turing", 1912, 5, 23));
        EditFriendActivity unchanged = edit(friend);
        // Edit mode shows the merge row.
        assertEquals(View.VISIBLE, unchanged.findViewById(R.id.edit_friend_merge_wrapper).getVisibility());
        unchanged.onBackPressed();
        // With nothing changed, back leaves at once without asking.
        assertTrue(unchanged.isFinishing());

        // Back with a change asks first; Cancel stays, Discard leaves without saving.
        EditFriendActivity discarded = edit(db().getFriendById(friend.getId()));
        field(discarded, R.id.edit_friend_last_name).setText("Mathison");
        discarded.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(discarded.isFinishing());
        discarded.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(discarded.isFinishing());
        // The discarded change never reached the database.
        assertEquals("Turing", db().getFriendById(friend.getId()).getLastName());

        // Each screen is opened on a fresh read, so it starts from what is saved.
        EditFriendActivity saved = edit(db().getFriendById(friend.getId()));
        field(saved, R.id.edit_friend_last_name).setText("Mathison");
        // Changes the day from 23 to 24.
        pickDate(saved, 1912, 5, 24);
        assertTrue(pressDone(saved));
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
        Friend read = db().getFriendById(friend.getId());
        assertEquals("Mathison 24", read.getLastName() + " " + read.getOccasions().get(0).getDay());
        // A saved edit is also listed in the dispatcher's friends to edit, found by contains on
        // the re-read friend.
        assertTrue(DataDispatcher.getInstance(saved).getFriendsToEdit().contains(read));
    }

    @Test
    public void takesChoosesAndRemovesPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Both the camera feature and the permission are in place, so taking a picture goes
        // straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // An intent without CreateMode still saves a new friend whose id comes back in
        // NEW_FRIEND_CREATED_EXTRA.
        EditFriendActivity activity = start(EditFriendActivity.class, new Intent());
        field(activity, R.id.edit_friend_first_name).setText("Grace");
        AvatarImageView avatar = (AvatarImageView) activity.findViewById(R.id.edit_friend_avatar);
        // With no picture yet, the avatar shows the first letter of the name.
        assertEquals("G", avatar.getText());

        // The camera writes through the app's file provider.
        choosePicture(activity, R.string.take_picture);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output URI belongs to the app's own file provider.
        assertEquals("com.galvezo.happybday.provider", output.getAuthority());
        // The picture has to exist at the output URI before the result arrives, because the result
        // carries no data.
        try (OutputStream stream = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(avatar.getDrawable());

        choosePicture(activity, R.string.choose_picture);
        // The started intent is a chooser wrapping the GET_CONTENT request. No result is
        // delivered, so the camera picture stays.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.getAction() + " " + gallery.getType());

        assertTrue(pressDone(activity));
        Friend saved = db().getFriendById(shadowOf(activity).getResultIntent().getLongExtra("NEW_FRIEND_CREATED_EXTRA", 0));
        // The saved friend keeps the camera picture: source APP, raw bytes stored, and an image
        // readable back from the database.
        assertEquals(ImageSource.APP, saved.getImageSource());
        assertNotNull(saved.getRawSquareImage());
        assertNotNull(db().getFriendImage(saved));

        // The picture can be removed, and a friend from the contacts can use the contact's.
        saved.setContactId(8);
        // The contact id is set only on this in-memory friend. edit passes this same object to the
        // screen through the dispatcher, and the screen changes it in place, so the checks below
        // read saved.
        EditFriendActivity editing = edit(saved);
        avatar = (AvatarImageView) editing.findViewById(R.id.edit_friend_avatar);
        choosePicture(editing, R.string.remove_picture);
        assertEquals(ImageSource.EMPTY, saved.getImageSource());
        // Removing the picture sets the source to EMPTY and clears the drawable.
        assertNull(avatar.getDrawable());
        choosePicture(editing, R.string.contact_image);
        assertEquals(ImageSource.CONTACTS, saved.getImageSource());
        // After switching to the contact's picture, FakeContacts has no photo for contact 7 or 8,
        // so the avatar falls back to the initial "G".
        assertEquals("G", avatar.getText());
    }

    @Test
    public void writesChangedBirthdayIntoTheContact() {
        Friend friend = saveFriend(TestSupport.newFriend("Grace", "Hopper", 1906, 11, 9));
        // The contact id is set only in memory; it reaches the screen through the dispatcher.
        friend.setContactId(7);
        EditFriendActivity activity = edit(friend);
        pickDate(activity, 1906, 11, 10);
        // Done succeeds but does not finish yet: it first asks whether to write the new date into
        // the contact.
        assertTrue(pressDone(activity));

        // Yes asks for the permission to write contacts; the write and the save follow it.
        answer(DialogInterface.BUTTON_POSITIVE);
        // The screen requests the permission and stays open until the result arrives.
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());
        // The permission is granted before the result is delivered, so the screen finds it held
        // when it writes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        activity.onRequestPermissionsResult(1003, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});

        ContentValues event = FakeContacts.inserted.get(0);
        // Picker month 11 is written as 12: START_DATE is yyyy-MM-dd with the month counted from
        // 1.
        assertEquals("1906-12-10", event.getAsString(ContactsContract.CommonDataKinds.Event.START_DATE));
        // 70 is the raw contact FakeContacts reports for contact 7 (7 × 10).
        assertEquals(70L, (long) event.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        // The friend is saved only after the contact write, with day 10.
        assertEquals(10, db().getFriendById(friend.getId()).getOccasions().get(0).getDay());
        assertTrue(activity.isFinishing());
    }

    private static Contact partial(long deviceId, String first, String last) {
        // The first argument is the device contact id, 77 in the merge test; it comes back as the
        // friend's contact id.
        return BirthdayRepositoryTest.contact(deviceId, first, last, null);
    }

    @Test
    public void mergesAnotherFriendAndAContactIntoTheFriend() {
        Friend ada = TestSupport.newFriend("Ada", "Lovelace", 2000, 11, 10);
        // Ada starts without show-year and with her own APP picture, so the merge shows which
        // fields move across and which stay.
        ada.getOccasions().get(0).setShowYear(false);
        ada.setImageSource(ImageSource.APP);
        ada.setRawSquareImage(new byte[]{1, 2, 3});
        ada = saveFriend(ada);
        // The second friend has the same birthday day but a year, a Facebook id and picture URLs.
        Friend facebook = TestSupport.newFriend("Ada", "King", 1815, 11, 10);
        facebook.setFacebookId("fb-ada");
        facebook.setSquareImageUrl("http://127.0.0.1/square");
        facebook.setBigImageUrl("http://127.0.0.1/big");
        facebook = saveFriend(facebook);
        // Adds one partial contacts entry with device id 77 alongside the two friends.
        db().mergePartialBrokerEntries(new Contact[]{partial(77, "Augusta", "Byron")}, BrokerType.CONTACTS);

        EditFriendActivity editing = edit(ada);
        editing.findViewById(R.id.edit_friend_merge_wrapper).performClick();
        Intent mergeIntent = shadowOf(editing).getNextStartedActivityForResult().intent;
        assertEquals(MergeActivity.class.getName(), mergeIntent.getComponent().getClassName());

        // The other friend brings the year and the Facebook pictures; it is then deleted. The
        // friend keeps its own picture.
        MergeActivity merge = start(MergeActivity.class, mergeIntent);
        ListView candidates = (ListView) merge.findViewById(android.R.id.list);
        // The two candidates are the other friend and the partial contact entry. The friend is at
        // position 0 here.
        assertEquals(2, candidates.getAdapter().getCount());
        candidates.performItemClick(null, 0, 0);
        // The positive answer confirms the merge.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(merge).getResultCode());
        Friend merged = db().getFriendById(ada.getId());
        Occasion birthday = merged.getOccasions().get(0);
        // The year 1815 is taken over, show-year turns on, and the Facebook id and big picture URL
        // are added.
        assertEquals("1815 true fb-ada http://127.0.0.1/big", birthday.getYear() + " " + birthday.isShowYear() + " "
                + merged.getFacebookId() + " " + merged.getBigImageUrl());
        assertEquals(ImageSource.APP, merged.getImageSource());
        assertNull(db().getFriendById(facebook.getId()));
        // The deleted friend's id is queued in the dispatcher's friends to delete.
        assertTrue(DataDispatcher.getInstance(merge).getFriendsToDelete().contains(facebook.getId()));

        // The contact's entry brings its device contact id (not its row id) and is removed.
        merge = start(MergeActivity.class, mergeIntent);
        ((ListView) merge.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Once the friend is gone, position 0 is the contact entry.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(77, db().getFriendById(ada.getId()).getContactId());
        assertTrue(db().getPartialBrokerEntries(BrokerType.CONTACTS, true).isEmpty());

        // Handing the merge result back makes the edit screen show the merged show-year.
        shadowOf(editing).receiveResult(mergeIntent, Activity.RESULT_OK, null);
        assertTrue(((Switch) editing.findViewById(R.id.edit_friend_show_year_switch)).isChecked());
    }

    @Test
    public void completesImportedEntriesUntilNoneIsLeft() {
        db().mergePartialBrokerEntries(new Contact[]{partial(31, "Marie", "Curie"), partial(32, "Pierre", "Curie")},
                BrokerType.CONTACTS);
        // The broker type travels as its enum ordinal and also sets the list title.
        PartialEntryListActivity list = start(PartialEntryListActivity.class,
                new Intent().putExtra("brokerType", BrokerType.CONTACTS.ordinal()));
        assertEquals(list.getString(R.string.contacts), list.getTitle().toString());
        ListView entries = (ListView) list.findViewById(android.R.id.list);

        // Always taking item 0 works because each completed entry leaves the list, so the next
        // remaining one moves up.
        for (int left = 2; left > 0; left--) {
            Contact entry = (Contact) entries.getAdapter().getItem(0);
            entries.performItemClick(null, 0, 0);
            Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
            // getEntryId is the partial row's id and travels as partialId; getId is what becomes
            // the friend's contact id below.
            assertEquals(entry.getEntryId(), intent.getLongExtra("partialId", 0));

            EditFriendActivity editing = start(EditFriendActivity.class, intent);
            // The edit screen started from the list's intent is prefilled with the entry's name.
            assertEquals(entry.getFirstName(), field(editing, R.id.edit_friend_first_name).getText().toString());
            pickDate(editing, 1867, 10, 7);
            assertTrue(pressDone(editing));
            // The entry came from a contact: "No" saves without writing the contact.
            answer(DialogInterface.BUTTON_NEGATIVE);
            Intent result = shadowOf(editing).getResultIntent();
            assertEquals(entry.getId(), db().getFriendById(result.getLongExtra("NEW_FRIEND_CREATED_EXTRA", 0)).getContactId());

            // On the result the list drops the entry, and it finishes once none is left: with left
            // = 1, this pass leaves 0.
            shadowOf(list).receiveResult(intent, Activity.RESULT_OK, result);
            assertEquals(left - 1, db().getPartialBrokerEntries(BrokerType.CONTACTS, true).size());
            assertEquals(left == 1, list.isFinishing());
        }
        // Every pass answered "No", so nothing was written into the contacts.
        assertTrue(FakeContacts.inserted.isEmpty());
    }
}
