/*
 * Drives the profile editor against the server the class rule runs, signing a new account in
 * through SyncRepository before each test. It checks when Done is enabled, that saving uploads a
 * gallery picture with the profile and finishes with RESULT_OK, and that back on an edited profile
 * asks before discarding and leaves the server copy as it was. Saves and loads run asynchronously,
 * so the tests wait on TestSupport.await or block on the repository's Rx results.
 */
package com.galvezo.happybday.features.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.galvezo.happybday.HappyBdayApplication;
import com.galvezo.happybday.R;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.data.models.EditProfile;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.providers.SyncRepository;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    /**
     * As a class rule the server starts before the first test and stops after the last one.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    /**
     * JUnit builds a new instance for each test, so the counter is static; it gives each login in
     * a run its own code, edit-profile-1, edit-profile-2 and so on.
     */
    private static int codes;
    private SyncRepository repository;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        repository = ((HappyBdayApplication) RuntimeEnvironment.getApplication()).getAppComponent().syncRepository();
        // A new account, signed in as the profile tab does it.
        assertTrue(repository.login("edit-profile-" + (++codes)).blockingGet());
    }

    private static EditProfileActivity open(boolean existing) {
        return Robolectric.buildActivity(EditProfileActivity.class,
                EditProfileActivity.createIntent(RuntimeEnvironment.getApplication(), existing)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void doneOnlyWhenNamesBirthdayAndEmailAreValid() {
        EditProfileActivity activity = open(false);
        android.view.View done = activity.findViewById(R.id.edit_profile_done);
        assertFalse(done.isEnabled());
        type(activity, R.id.edit_profile_first_name_edit_text, "Ada");
        type(activity, R.id.edit_profile_last_name_edit_text, "Lovelace");
        // "ada@" has no domain, so Done stays off even after the birthday is picked.
        type(activity, R.id.edit_profile_email_edit_text, "ada@");
        TestSupport.pickProfileBirthday(activity, 1990, 11, 10);
        assertFalse(done.isEnabled());
        type(activity, R.id.edit_profile_email_edit_text, "ada@example.com");
        assertTrue(done.isEnabled());
        // A single space counts as an empty last name.
        type(activity, R.id.edit_profile_last_name_edit_text, " ");
        assertFalse(done.isEnabled());
    }

    @Test
    public void saveUploadsThePhotoAndTheProfile() throws Exception {
        final EditProfileActivity activity = open(false);
        type(activity, R.id.edit_profile_first_name_edit_text, "Ada");
        type(activity, R.id.edit_profile_last_name_edit_text, "Lovelace");
        type(activity, R.id.edit_profile_email_edit_text, "ada@example.com");
        TestSupport.pickProfileBirthday(activity, 1990, 11, 10);

        // A picture from the gallery (no camera here, so it is the only choice).
        activity.findViewById(R.id.edit_profile_change_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The picker is started for a result inside a chooser; the GET_CONTENT request sits in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            // A 900 by 900 PNG is written to the cache dir, and its file Uri is returned as the
            // chosen picture.
            Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picture loads asynchronously; waiting for the avatar drawable makes sure Done saves
        // with it.
        TestSupport.await(() -> ((android.widget.ImageView) activity.findViewById(R.id.edit_profile_avatar)).getDrawable() != null);

        activity.findViewById(R.id.edit_profile_done).performClick();
        // Saving is asynchronous, so the test waits until the screen finishes before reading its
        // result.
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The server now has the profile and the picture.
        repository.fetchProfile().blockingAwait();
        // fetchProfile refreshes the local copy from the server first, so observeProfile's first
        // value is what was uploaded; get fails if no profile is present.
        Profile saved = repository.observeProfile().blockingFirst().get();
        // Day 10, month 11, year 1990 match the birthday picked above.
        assertEquals("Ada Lovelace ada@example.com 10/11/1990", saved.firstName() + " " + saved.lastName() + " "
                + saved.emailAddress() + " " + saved.bdDay() + "/" + saved.bdMonth() + "/" + saved.bdYear());
        // A remote picture token shows the picture reached the server along with the profile.
        assertNotNull(saved.remotePictureToken());
    }

    @Test
    public void backWithChangesAsksBeforeDiscarding() throws Exception {
        // The profile is put on the server first, so opening the editor on an existing profile
        // fills the fields from it.
        repository.updateProfile(EditProfile.create(
                Profile.create(null, "Ada", "Lovelace", "ada@example.com", null, null, 10, 11, 1990, 2))).blockingAwait();
        final EditProfileActivity unchanged = open(true);
        // Back is pressed only once the fields show the loaded name, so it is compared against the
        // loaded profile and not against empty fields.
        TestSupport.await(() -> "Ada".equals(((EditText) unchanged.findViewById(R.id.edit_profile_first_name_edit_text)).getText().toString()));
        unchanged.onBackPressed();
        // With nothing changed, back finishes at once without a dialog.
        assertTrue(unchanged.isFinishing());

        final EditProfileActivity activity = open(true);
        TestSupport.await(() -> "Ada".equals(((EditText) activity.findViewById(R.id.edit_profile_first_name_edit_text)).getText().toString()));
        type(activity, R.id.edit_profile_first_name_edit_text, "Augusta");
        activity.onBackPressed();
        // An edited name keeps the screen open behind a discard dialog.
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the positive button the screen finishes as cancelled, and the server still has
        // "Ada".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        repository.fetchProfile().blockingAwait();
        assertEquals("Ada", repository.observeProfile().blockingFirst().get().firstName());
    }
}
