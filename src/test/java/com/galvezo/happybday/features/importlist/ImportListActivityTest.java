/*
 * Checks the shared-list import screen when adding the received birthdays fails. A signed-in
 * account shares one friend through the sync repository, and the link's url query parameter opens
 * the import screen. Adding the selection must then end in the generic sync error message.
 */
package com.galvezo.happybday.features.importlist;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v7.widget.Toolbar;

import com.galvezo.happybday.HappyBdayApplication;
import com.galvezo.happybday.R;
import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.providers.SyncRepository;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The shared-list import screen, opened with a list shared to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ImportListActivityTest {

    @ClassRule
    public static final ExternalResource server = TestSupport.standInServer();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void aFailedSaveHidesTheLoadingAndSaysSo() throws Exception {
        SyncRepository repository = ((HappyBdayApplication) RuntimeEnvironment.getApplication()).getAppComponent().syncRepository();
        repository.login("phone:5550177").blockingGet();
        // The returned link carries the list's address in its url query parameter, which is the
        // value getStartIntent takes below.
        String link = repository.shareBirthdays(Collections.singletonList(
                TestSupport.newFriend("Grace", "Hopper", 1906, 11, 9)), false).blockingGet();
        ImportListActivity activity = Robolectric.buildActivity(ImportListActivity.class, ImportListActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), Uri.parse(link).getQueryParameter("url"))).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.import_list_toolbar);
        // The test waits for the subtitle, which this screen fills from the loaded shared list,
        // before it presses add.
        TestSupport.await(() -> toolbar.getSubtitle() != null);
        // The helper runs the add-selected action and returns the message then shown, which must
        // be the sync_error text rather than a success count.
        assertEquals(activity.getString(R.string.sync_error), TestSupport.messageAfterLockedSave(activity,
                () -> toolbar.getMenu().performIdentifierAction(R.id.add_selected, 0)));
    }
}
