/*
 * Tests the settings screens that choose a default card image and wish template. Each is opened
 * from its main settings row, and its none, shuffle and specific checkboxes are driven through
 * TestSupport. The stored choice is then read back from shared preferences, by the notification
 * helper, and by the card chooser that sends a wish.
 */
package com.galvezo.happybday.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.galvezo.happybday.CardChooserActivity;
import com.galvezo.happybday.R;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.DefaultSelectionValue;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.utilities.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DefaultChoicePreferencesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of fetching the application used throughout.
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens a default-choice screen from its settings row, as the row's intent starts it. */
    private <T extends PreferenceActivity> T open(Class<T> type, String key) {
        // Built with a user id extra; the row's click then starts the default-choice screen, whose
        // recorded intent is reused to build it.
        MainPreference settings = Robolectric.buildActivity(MainPreference.class,
                new Intent(app, MainPreference.class).putExtra("USER_ID_EXTRA", "user-7")).setup().get();
        TestSupport.clickPreference(settings, key);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // Fails if the row starts any other screen.
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened).setup().get();
    }

    /** Checks "specific" and taps a row of the dialog it opens; returns that dialog. */
    private static AlertDialog chooseSpecific(PreferenceActivity screen, String key, int row) {
        // Clicking the specific checkbox opens the list dialog, and performItemClick with position
        // and id both set to row picks that entry as a tap would.
        TestSupport.clickPreference(screen, key);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getListView().performItemClick(null, row, row);
        return dialog;
    }

    @Test
    public void defaultCardAndTextAreStoredAndUsedByTheCardChooser() {
        // Without premium the dialog offers the free cards 50, 52, 84.
        chooseSpecific(open(DefaultImagePreference.class, "default_image_preference_key"),
                "default_image_specific_preference_key", 2);
        // Template row 1 gives the wish text checked in the card chooser below.
        chooseSpecific(open(DefaultTemplatePreference.class, "default_template_preference_key"),
                "default_template_specific_preference_key", 1);
        // Row 2 of those free cards is 84, stored as a string.
        assertEquals("84", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("specific_image_res_id_preference_key", null));

        // Opened again, the dialog preselects the stored card.
        AlertDialog dialog = chooseSpecific(open(DefaultImagePreference.class, "default_image_preference_key"),
                "default_image_specific_preference_key", 2);
        assertEquals(2, dialog.getListView().getCheckedItemPosition());

        Friend friend = TestSupport.storeFriend(app, "Ada", "Lovelace", 1990, 11, 10);
        // The card chooser works on the friend set in DataDispatcher, so the stored friend is
        // selected first.
        DataDispatcher.getInstance(app).setSelectedFriend(friend);
        // In the app the main screen's preference listener refreshes the reader on every change.
        NotificationHelper.getInstance(app).refresh(app);
        // Opened for the messenger channel, the chooser shows the chosen default template filled
        // with the friend's first name.
        CardChooserActivity chooser = Robolectric.buildActivity(CardChooserActivity.class,
                new Intent(app, CardChooserActivity.class)
                        .putExtra("channel_type", (Integer) WishChannel.MESSENGER.getChannelValue())).setup().get();
        assertEquals("Ada, many happy returns of the day!",
                ((TextView) chooser.findViewById(R.id.card_chooser_wish)).getText().toString());
        chooser.findViewById(R.id.card_chooser_send).performClick();
        BirthdayRepository repository = new BirthdayRepository(app);
        repository.open();
        // Sending records a history entry for the friend's first occasion carrying the default
        // card 84.
        assertEquals("84", repository.getHistoryItems(friend.getOccasions().get(0).getId()).get(0).getImageId());
    }

    @Test
    public void defaultCheckboxesAreMutuallyExclusive() {
        DefaultTemplatePreference screen = open(DefaultTemplatePreference.class, "default_template_preference_key");
        CheckBoxPreference none = (CheckBoxPreference) screen.findPreference("default_template_none_preference_key");
        CheckBoxPreference shuffle = (CheckBoxPreference) screen.findPreference("default_template_shuffle_preference_key");
        CheckBoxPreference specific = (CheckBoxPreference) screen.findPreference("default_template_specific_preference_key");
        // A fresh screen starts with none checked.
        assertTrue(none.isChecked());

        TestSupport.clickPreference(screen, "default_template_shuffle_preference_key");
        // Checking shuffle clears none, so only one box stays checked.
        assertFalse(none.isChecked());
        assertTrue(shuffle.isChecked());
        // Tapping the checked box leaves it checked.
        TestSupport.clickPreference(screen, "default_template_shuffle_preference_key");
        assertTrue(shuffle.isChecked());
        assertFalse(specific.isChecked());
        NotificationHelper.getInstance(app).refresh(app);
        // After a refresh, the helper reports the shuffle mode from the stored checkboxes.
        assertEquals(DefaultSelectionValue.SUFFLE, NotificationHelper.getInstance(app).getDefaultTemplateMode());

        // A stored state with two boxes checked is resolved when the screen comes back: the earlier box wins.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("default_image_none_preference_key", false)
                .putBoolean("default_image_shuffle_preference_key", true)
                .putBoolean("default_image_specific_preference_key", true).commit();
        // Built with no intent, so only the stored preference values decide the checkboxes.
        DefaultImagePreference images = Robolectric.buildActivity(DefaultImagePreference.class).setup().get();
        assertTrue(((CheckBoxPreference) images.findPreference("default_image_shuffle_preference_key")).isChecked());
        assertFalse(((CheckBoxPreference) images.findPreference("default_image_specific_preference_key")).isChecked());
    }
}
