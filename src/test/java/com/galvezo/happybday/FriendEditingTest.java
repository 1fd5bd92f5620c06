package com.galvezo.happybday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each contact has one raw contact, its id times ten, and no birthday event yet.
            if (!projection[0].equals(ContactsContract.Data._ID))
                cursor.addRow(new Object[]{Long.parseLong(args[0]) * 10});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    private BirthdayRepository repository;

    @Before
    public void setUp() throws Exception {
        // The dispatcher is one per process; each test has a new application and database.
        Field instance = DataDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FakeContacts.inserted.clear();
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        repository = new BirthdayRepository(RuntimeEnvironment.getApplication());
    }

    /** The screens close the one shared database after each use, so it is opened for each read. */
    private BirthdayRepository db() {
        repository.open();
        return repository;
    }

    private Friend saveFriend(String first, String last, int year, int month, int day, boolean showYear) {
        Friend friend = TestSupport.newFriend(first, last, year, month, day);
        friend.getOccasions().get(0).setShowYear(showYear);
        return db().getFriendById(db().insertFriend(friend));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The edit screen on the dispatcher's selected friend, as the list's "Edit" opens it. */
    private static EditFriendActivity edit(Friend friend) {
        DataDispatcher.getInstance(RuntimeEnvironment.getApplication()).setSelectedFriend(friend);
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
        return menu(activity).performIdentifierAction(R.id.friend_editor_menu_done, 0);
    }

    private static void pickDate(EditFriendActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.edit_friend_birthday_label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Picks the picture option with this label from the avatar's dialog. */
    private static void choosePicture(EditFriendActivity activity, int label) {
        activity.findViewById(R.id.edit_friend_avatar).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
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
        assertFalse(pressDone(activity));
        field(activity, R.id.edit_friend_first_name).setText("Ada");
        field(activity, R.id.edit_friend_last_name).setText("Lovelace");
        assertTrue(menu(activity).findItem(R.id.friend_editor_menu_done).isEnabled());

        // A handle typed with a character Twitter does not allow is dropped whole.
        EditText handle = field(activity, R.id.edit_friend_twitter_handle);
        handle.setText("ada-l");
        assertEquals("", handle.getText().toString());
        handle.setText("ada_l1");

        pickDate(activity, 1990, 2, 5);
        ((View) activity.findViewById(R.id.edit_friend_show_year_switch).getParent()).performClick();
        assertTrue(pressDone(activity));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        long id = shadowOf(activity).getResultIntent().getLongExtra("NEW_FRIEND_CREATED_EXTRA", 0);
        Friend saved = db().getFriendById(id);
        assertEquals("Ada Lovelace ada_l1", saved.getFirstName() + " " + saved.getLastName() + " " + saved.getTwitterName());
        Occasion birthday = saved.getOccasions().get(0);
        assertEquals("1990-2-5 true", birthday.getYear() + "-" + birthday.getMonth() + "-" + birthday.getDay() + " " + birthday.isShowYear());
    }
}
