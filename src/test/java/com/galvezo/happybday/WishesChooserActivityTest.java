/*
 * Opens the wish chooser for a stored friend selected through DataDispatcher and checks what the
 * list offers and what it returns. The "use_twitter" extra switches to templates that name the
 * friend's handle. Picking a row finishes the screen with the filled wish in the "wish" extra.
 * Without premium, the language menu item opens the upgrade screen; with premium, set as a
 * preference through TestSupport, it opens a language dialog. The template viewer is checked
 * separately for highlighting where the name goes.
 */
package com.galvezo.happybday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.widget.ListView;
import android.widget.TextView;

import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.dispatcher.DataDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WishesChooserActivityTest {

    private Friend friend;

    @Before
    public void setUp() throws Exception {
        // Singletons are cleared first so DataDispatcher is rebuilt for this test's application
        // and holds the friend set below.
        TestSupport.resetSingletons();
        friend = TestSupport.storeFriend(RuntimeEnvironment.getApplication(), "Ada", "Lovelace", 1990, 11, 10);
        // The handle is set only on the in-memory friend handed to the dispatcher; it is not
        // written back to the database.
        friend.setTwitterName("ada");
        DataDispatcher.getInstance(RuntimeEnvironment.getApplication()).setSelectedFriend(friend);
    }

    private Activity start(boolean useTwitter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishesChooserActivity.class);
        intent.putExtra("use_twitter", useTwitter);
        return Robolectric.buildActivity(WishesChooserActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    @Test
    public void pickedWishGoesBackWithTheFriendsName() {
        Activity activity = start(false);
        ListView list = list(activity);
        assertEquals(5, list.getAdapter().getCount());
        // Clicking position 1 is expected to return the second template with the friend's first
        // name filled in.
        list.performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ada, many happy returns of the day!", shadowOf(activity).getResultIntent().getStringExtra("wish"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twitterWishesNameTheHandle() {
        String wish = (String) list(start(true)).getAdapter().getItem(0);
        assertEquals("Happy birthday, @ada! Wishing you a wonderful year ahead.", wish);
    }

    @Test
    public void languageNeedsPremium() {
        TestSupport.setPremium(RuntimeEnvironment.getApplication(), false);
        Activity activity = start(false);
        shadowOf(activity).clickMenuItem(R.id.change_language_menu_item);
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** With premium, picks the language from the menu and reads the second wish as shown. */
    private String secondWishIn(String language) {
        TestSupport.setPremium(RuntimeEnvironment.getApplication(), true);
        Activity activity = start(false);
        shadowOf(activity).clickMenuItem(R.id.change_language_menu_item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // Clicks every entry whose label equals the requested one. An unknown label clicks
        // nothing, and the list keeps its current language.
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            if (language.equals(String.valueOf(languages.getAdapter().getItem(i)))) {
                languages.performItemClick(null, i, i);
            }
        }
        // Lets the click's posted work run so the list is rebuilt in the chosen language before
        // the row is read.
        ShadowLooper.idleMainLooper();
        ListView list = list(activity);
        // Passing no recycled view makes the adapter build a fresh row for position 1.
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.wish_item_textvView);
        return row.getText().toString();
    }

    @Test
    public void premiumLanguageSwitchShowsTheOtherLanguage() {
        assertEquals("Ada, nice mutlu yıllara!", secondWishIn("Turkish"));
        assertEquals("Ada，祝你生日快樂，萬事如意！", secondWishIn("Chinese (TR)"));
    }

    @Test
    public void templatesViewerHighlightsTheNamesPlace() {
        Activity activity = Robolectric.buildActivity(TemplateListViewerActivity.class).setup().get();
        ListView list = list(activity);
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.wish_item_textvView);
        assertEquals("Happy birthday, name! Wishing you a wonderful year ahead.", row.getText().toString());
        Spanned text = (Spanned) row.getText();
        // The placeholder word carries exactly one character style span, the highlight. Unstyled
        // text would give zero spans.
        assertEquals(1, text.getSpans(0, text.length(), CharacterStyle.class).length);
    }
}
