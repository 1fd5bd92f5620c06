/*
 * Exercises BirthdayRepository against the app's database under Robolectric: saving and reading
 * back a friend with its occasion, notes and action reminders; editing and deleting a friend; and
 * merging contacts imported from the device. A repository is opened before each test and closed
 * after it, so every test body can call it directly. The contact helper is public and static, so
 * it can be called from outside this class.
 */
package com.galvezo.happybday.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvezo.happybday.TestSupport;
import com.galvezo.happybday.brokers.BrokerType;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.Note;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.enums.ImageSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BirthdayRepositoryTest {

    private BirthdayRepository repository;

    @Before
    public void setUp() {
        repository = new BirthdayRepository(RuntimeEnvironment.getApplication());
        repository.open();
    }

    @After
    public void tearDown() {
        repository.close();
    }

    @Test
    public void savesFriendWithOccasionNoteAndReminder() {
        Friend friend = TestSupport.newFriend("Ada", "Lovelace", 1990, 11, 10);
        Note note = new Note();
        note.setNote("likes books");
        // The note is attached to the occasion before insert, so insertFriend stores it in the
        // same call. It is read back later by the occasion id the repository assigned.
        friend.getOccasions().get(0).addNote(note);
        long id = repository.insertFriend(friend);

        Friend read = repository.getFriendById(id);
        Occasion occasion = read.getOccasions().get(0);
        assertEquals("Ada", read.getFirstName());
        // Month 11 comes back as 11, so the repository stores the 0-based month as given.
        assertEquals(11, occasion.getMonth());
        assertEquals(10, occasion.getDay());
        List<Note> notes = repository.getNotes(occasion.getId());
        assertEquals(1, notes.size());
        assertEquals("likes books", notes.get(0).getNote());

        ActionReminder reminder = new ActionReminder();
        reminder.setOccasionId(occasion.getId());
        reminder.setTitle("Send flowers");
        reminder.setSku("flowers");
        reminder.setDaysBefore(2);
        reminder.setHour(9);
        // A fixed creation time lets the test check that the Date read back equals the one saved.
        reminder.setCreatedAt(new Date(1500000000000L));
        assertTrue(repository.saveReminder(reminder));
        List<ActionReminder> reminders = repository.getRemindersForOccasion(occasion.getId());
        assertEquals(1, reminders.size());
        assertEquals("flowers", reminders.get(0).getSku());
        assertEquals(2, reminders.get(0).getDaysBefore());
        assertEquals(new Date(1500000000000L), reminders.get(0).getCreatedAt());
    }

    @Test
    public void editsAndDeletesFriend() {
        long id = repository.insertFriend(TestSupport.newFriend("Alan", "Turing", 1980, 5, 23));
        Friend friend = repository.getFriendById(id);
        friend.setLastName("Mathison");
        friend.getOccasions().get(0).setDay(24);
        // Both change flags are set by hand before saving; the test relies on them to have both
        // the last name and the occasion day written.
        friend.setFriendDataChanged(true);
        friend.setFriendOccasionDataChanged(true);
        repository.saveFriendChanges(friend);

        Friend read = repository.getFriendById(id);
        assertEquals("Mathison", read.getLastName());
        assertEquals(24, read.getOccasions().get(0).getDay());

        repository.deleteFriend(read);
        // After deletion, getFriendById gives null rather than throwing. A count of zero also
        // assumes the test began with an empty friends table.
        assertNull(repository.getFriendById(id));
        assertEquals(0, repository.countFriends());
    }

    /**
     * Builds a device-contact entry. A null birthday gives a contact with no date and yearKnown
     * false, like the second contact in the merge test.
     */
    public static Contact contact(long id, String first, String last, GregorianCalendar birthday) {
        Contact contact = new Contact();
        contact.setId(id);
        contact.setFirstName(first);
        contact.setLastName(last);
        contact.setImageSource(ImageSource.CONTACTS);
        contact.setBrokerType(BrokerType.CONTACTS);
        contact.setYearKnown(birthday != null);
        contact.setBirthday(birthday == null ? null : birthday.getTime());
        return contact;
    }

    @Test
    public void mergesContactsImportAsTheListDoes() {
        Contact grace = contact(7, "Grace", "Hopper", new GregorianCalendar(1976, 11, 9));
        Contact partial = contact(8, "Linus", "Pauling", null);

        repository.mergeBrokerEntries(new Contact[]{grace});
        // Partial entries for contacts are cleared before the new ones are merged, so a run
        // replaces rather than adds to them.
        repository.deletePartialBrokerEntries(BrokerType.CONTACTS);
        repository.mergePartialBrokerEntries(new Contact[]{partial}, BrokerType.CONTACTS);
        // A second import of the same contact does not add it twice.
        repository.mergeBrokerEntries(new Contact[]{grace});
        // Recomputes upcoming dates once all merging is done.
        repository.refreshNextOccurrences();

        List<Friend> friends = repository.getAllFriends();
        // Only the contact with a birthday becomes a friend, stored once despite two merges; the
        // one without a birthday stays a partial entry.
        assertEquals(1, friends.size());
        assertEquals(7, friends.get(0).getContactId());
        assertEquals(11, friends.get(0).getOccasions().get(0).getMonth());
        List<Contact> partials = repository.getPartialBrokerEntries(BrokerType.CONTACTS, true);
        assertEquals(1, partials.size());
        assertEquals("Linus", partials.get(0).getFirstName());
        // Partial entries carry their row id in entryId and the device contact id in id.
        assertEquals(8, partials.get(0).getId());

        repository.deletePartialBrokerEntry(partials.get(0));
        // Deleting that one partial entry leaves none for the contacts broker.
        assertTrue(repository.getPartialBrokerEntries(BrokerType.CONTACTS, true).isEmpty());
    }
}
