/*
 * Fills the database with two friends and three wish history entries, selects one friend through
 * the DataDispatcher singleton, then opens the wish history screen and reads its list. The test
 * expects only the selected friend's two entries, each row showing the channel's label in text1
 * and the date, formatted by DateUtility, in text2.
 */
package com.galvezo.happybday;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.BirthdayRepositoryTest;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.HistoryItem;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.utilities.DateUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WishHistoryActivityTest {

    @Test
    public void listsTheSelectedFriendsWishesWithChannelAndDate() {
        Application app = RuntimeEnvironment.getApplication();
        BirthdayRepository repository = new BirthdayRepository(app);
        repository.open();
        Friend friend = repository.getFriendById(
                repository.insertFriend(TestSupport.newFriend("Ada", "Lovelace", 1990, 11, 10)));
        Friend other = repository.getFriendById(
                repository.insertFriend(TestSupport.newFriend("Alan", "Turing", 1991, 5, 23)));
        // One fixed timestamp is shared by all entries, so the expected date text can be built
        // from the same value.
        Date sent = new Date(1700000000000L);
        insert(repository, friend, WishChannel.PHONE_CALL, sent);
        insert(repository, friend, WishChannel.EMAIL, sent);
        // This entry belongs to the other friend's occasion and must not appear in the list.
        insert(repository, other, WishChannel.TWITTER, sent);
        repository.close();
        DataDispatcher.getInstance(app).setSelectedFriend(friend);

        WishHistoryActivity activity = Robolectric.buildActivity(WishHistoryActivity.class,
                new Intent(app, WishHistoryActivity.class)).setup().get();

        ListView list = activity.findViewById(R.id.wish_history_list);
        assertEquals(2, list.getAdapter().getCount());
        // The assertions expect the e-mail entry at position 1, after the phone-call entry
        // inserted before it with the same timestamp.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("E-mail", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(DateUtility.formatDate(sent, true, app),
                ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    /**
     * Links the entry to the friend's first occasion, not to the friend, using the occasion id the
     * repository assigned. The friend must therefore be one read back from the repository, not a
     * freshly built one.
     */
    private static void insert(BirthdayRepository repository, Friend friend, WishChannel channel, Date sent) {
        HistoryItem item = new HistoryItem();
        item.setOccasionId(friend.getOccasions().get(0).getId());
        item.setChannel(channel);
        item.setTimestamp(sent);
        repository.insertHistoryItem(item);
    }
}
