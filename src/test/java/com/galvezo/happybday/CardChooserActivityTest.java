/*
 * Drives CardChooserActivity as a user would and checks what comes out of it. setUp resets shared
 * state, stores one friend and selects it in the dispatcher. start launches the screen with a
 * channel and its argument. Each test then picks text through chooseText, optionally picks a card,
 * presses send, and inspects the next started intent, the result code, the latest toast or the
 * history stored for the friend's first occasion.
 */
package com.galvezo.happybday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.HistoryItem;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.utilities.ImageEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardChooserActivityTest {

    private Friend friend;

    @Before
    public void setUp() throws Exception {
        // Runs first, before anything below obtains the dispatcher or writes data for this test's
        // application.
        TestSupport.resetSingletons();
        friend = TestSupport.storeFriend(RuntimeEnvironment.getApplication(), "Ada", "Lovelace", 1990, 11, 10);
        // The launch intent carries no friend, so the friend selected here is the one the screen
        // works on. It must be set before start.
        DataDispatcher.getInstance(RuntimeEnvironment.getApplication()).setSelectedFriend(friend);
    }

    private CardChooserActivity start(WishChannel channel, String argument) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardChooserActivity.class);
        // Both extras are read back by the screen under these keys. The argument may be null, as
        // in the WhatsApp and Messenger tests.
        intent.putExtra("channel_type", (Integer) channel.getChannelValue());
        intent.putExtra("channel_argument", argument);
        // setup() carries the activity through create, start and resume, so its views exist for
        // findViewById right away.
        return Robolectric.buildActivity(CardChooserActivity.class, intent).setup().get();
    }

    /** Picks the text as a user does: through the wish chooser and back. */
    private static void chooseText(CardChooserActivity activity, String wish) {
        // Tapping the text starts the wish chooser for a result. receiveResult then delivers
        // RESULT_OK with the "wish" extra, as if that screen had returned it.
        activity.findViewById(R.id.card_chooser_text).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call in the test sees
        // only the send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WishesChooserActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("wish", wish));
    }

    private static ListView cards(Activity activity) {
        return (ListView) activity.findViewById(R.id.card_chooser_list);
    }

    private List<HistoryItem> history() {
        // Uses a separate repository opened on the same application, so it reads what the activity
        // wrote during send.
        BirthdayRepository repository = new BirthdayRepository(RuntimeEnvironment.getApplication());
        repository.open();
        // History is kept per occasion, and the stored friend's first occasion is the birthday the
        // screen wished for.
        return repository.getHistoryItems(friend.getOccasions().get(0).getId());
    }

    @Test
    public void whatsAppWishGoesOutWithTextAndCardAndIsRecorded() {
        CardChooserActivity activity = start(WishChannel.WHATSAPP, null);
        chooseText(activity, "Happy birthday Ada!");
        // Position 0 is "no card", so position 1 is the first free card, whose image id is "50"
        // (see the count check below).
        cards(activity).performItemClick(null, 1, 1);
        activity.findViewById(R.id.card_chooser_send).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Happy birthday Ada!", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(sent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        // The chooser reports RESULT_OK once the send intent has gone out.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<HistoryItem> items = history();
        assertEquals(1, items.size());
        assertEquals(WishChannel.WHATSAPP, items.get(0).getChannel());
        // Exactly one history item is recorded, carrying the channel and the chosen card's id.
        assertEquals("50", items.get(0).getImageId());
    }

    @Test
    public void facebookWishWithoutCardOpensThePeopleSearch() {
        // For Facebook, the argument is the name that the people-search view intent carries in its
        // data.
        CardChooserActivity activity = start(WishChannel.FACEBOOK, "Ada Lovelace");
        chooseText(activity, "Happy birthday!");
        activity.findViewById(R.id.card_chooser_send).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertTrue(sent.getDataString().contains("Ada Lovelace"));
        // Without a card there is no image id, but the wish is still recorded in history.
        assertNull(history().get(0).getImageId());
    }

    @Test
    public void facebookWishWithCardGoesThroughTheShareDialog() {
        CardChooserActivity activity = start(WishChannel.FACEBOOK, "Ada Lovelace");
        chooseText(activity, "Happy birthday!");
        cards(activity).performItemClick(null, 1, 1);
        activity.findViewById(R.id.card_chooser_send).performClick();

        // No Facebook app here: the SDK's own activity answers with an error, which the callback
        // turns into a notice while the chooser stays open.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        // The send goes through the SDK's own activity rather than a view intent.
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog intent is run in its own activity so that its result code and intent can be
        // handed back to the chooser.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, dialog).setup().get();
        shadowOf(activity).receiveResult(dialog, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertEquals(activity.getString(R.string.no_app_for_channel), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void textMessageWithoutAnAppForItSaysSo() {
        // With no activity registered for the message intent, send shows the notice toast instead
        // of finishing.
        CardChooserActivity activity = start(WishChannel.MMS, "5550100");
        chooseText(activity, "Happy birthday!");
        activity.findViewById(R.id.card_chooser_send).performClick();
        assertEquals(activity.getString(R.string.no_app_for_channel), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void freeCardsOnlyWithoutPremiumAndBuyAllLeadsToUpgrade() {
        ListView cards = cards(start(WishChannel.MESSENGER, null));
        // No card, the three free cards, buy all.
        assertEquals(5, cards.getAdapter().getCount());
        // The entry at position 1 is the first free card, with image id "50".
        assertEquals("50", ((ImageEntry) cards.getAdapter().getItem(1)).getImageId());
        // Position 4 is the last entry, "buy all", which starts UpgradeActivity instead of
        // selecting a card.
        cards.performItemClick(null, 4, 4);
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf((Activity) cards.getContext()).getNextStartedActivity().getComponent().getClassName());

        // A new activity is started after switching premium on, because the count is checked on a
        // freshly built list. It rises from 5 to 9.
        TestSupport.setPremium(RuntimeEnvironment.getApplication(), true);
        assertEquals(9, cards(start(WishChannel.MESSENGER, null)).getAdapter().getCount());
    }

    @Test
    public void defaultCardAndTextArePreselected() {
        // commit() writes synchronously, so the stored defaults (card "84" and the template_2
        // text) are in place before start reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("default_image_specific_preference_key", true)
                .putString("specific_image_res_id_preference_key", "84")
                .putBoolean("default_template_specific_preference_key", true)
                .putString("specific_template_res_id_preference_key", String.valueOf(R.string.template_2))
                .commit();
        CardChooserActivity activity = start(WishChannel.MESSENGER, null);
        // The template is filled with the selected friend's first name.
        assertEquals("Ada, many happy returns of the day!",
                ((TextView) activity.findViewById(R.id.card_chooser_wish)).getText().toString());
        activity.findViewById(R.id.card_chooser_send).performClick();
        // Sending without touching the card list records the preselected card "84".
        assertEquals("84", history().get(0).getImageId());
    }
}
