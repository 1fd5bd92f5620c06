/*
 * Stores and reads the app's friends, their birthday occasions, friend images, wish history,
 * notes, action reminders and staged broker entries in one SQLite database. Every method works on
 * the single SQLiteDatabase that open() takes from the application's shared helper, so open() must
 * run before any other call. Friends link to occasions through the friends_occasions table, and
 * the readers rebuild Friend objects by joining friends, that link table and occasions, attaching
 * each occasion's latest history item. Broker imports either stage rows in partial_broker_entries,
 * skipping keys already held by friends, or merge straight into friends by matching ids, then name
 * and birthday, before updating or inserting. Months are stored one less than Joda's
 * month-of-year, and batch writes run inside a single transaction each.
 */
package com.galvezo.happybday.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galvezo.happybday.HappyBdayApplication;
import com.galvezo.happybday.brokers.BrokerType;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.DayMonthDate;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.HistoryItem;
import com.galvezo.happybday.data.models.Note;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.ImageSource;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.utilities.DateFormats;
import com.galvezo.happybday.utilities.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.galvezo.happybday.utilities.DebugLog;

import org.joda.time.DateTime;

public class BirthdayRepository {

    /**
     * Taken from the application's getDataStore(), so every repository built from the same
     * application shares it; it is also the lock object for open() and close().
     */
    private DatabaseHelper openHelper;
    /**
     * Null until open() and again after close(). Every data method dereferences it directly, so
     * calling one while it is null throws NullPointerException.
     */
    private SQLiteDatabase database;

    /**
     * Only caches the helper and opens nothing. The application context must be a
     * HappyBdayApplication, or the cast throws ClassCastException.
     */
    public BirthdayRepository(Context context) {
        openHelper = ((HappyBdayApplication) context.getApplicationContext()).getDataStore();
    }

    /**
     * Methods below use the database field directly, so open() must run first. Every repository
     * shares the helper's one database: open() takes a reference on it and close() gives that
     * reference back, so one repository's close leaves the others' database open. Locking on the
     * shared helper serialises open and close across repositories.
     */
    public void open() throws SQLException {
        synchronized (openHelper) {
            // The null check makes a second open() on the same repository a no-op, so one
            // repository holds at most one extra reference at a time.
            if (database == null) {
                database = openHelper.getWritableDatabase();
                database.acquireReference();
            }
        }
    }

    public void close() {
        synchronized (openHelper) {
            if (database != null)
            database.close();
            // Clearing the field lets a later open() take a fresh reference, and makes a repeated
            // close() skip the release.
            database = null;
        }
    }

    /**
     * Delegates to replaceFriendImage using the friend's row id. The friend must already be
     * stored, or the image row points at no friend.
     */
    public void saveFriendImage(Friend friend, byte[] rawBigImage) {
        replaceFriendImage(friend.getId(), rawBigImage);
    }

    /**
     * Deleting before inserting leaves at most one image row for the friend. A null image removes
     * any stored one and inserts nothing.
     */
    private void replaceFriendImage(long id, byte[] rawBigImage) {
        database.delete("frind_image", "friend_id = ?", new String[]{String.valueOf(id)});
        if (rawBigImage != null) {
            ContentValues values = new ContentValues();
            values.put("friend_id", id);
            values.put("image", rawBigImage);
            database.insert("frind_image", null, values);
        }
    }

    /**
     * Returns the blob from the first matching row. It returns null when no row exists or when
     * reading the blob throws, and the failure is logged.
     */
    public byte[] getFriendImage(Friend friend) {
        byte[] result = null;
        Cursor cursor = database.rawQuery("SELECT image FROM frind_image WHERE friend_id = ?;",
                new String[] {String.valueOf(friend.getId())});
        cursor.moveToNext();
        // A fresh cursor's moveToNext lands on the first row. An empty cursor reports isAfterLast,
        // so result stays null.
        if ( !cursor.isAfterLast() ) {
            try {
                result = cursor.getBlob(0);
            } catch (Exception e){
                DebugLog.logError(e, "Failed to get friend image");
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Selects friends owning at least one occasion whose secondary_reminder flag is 1 on the given
     * day and month, whatever its year. The IN subquery returns each such friend once, even when
     * several occasions match. The month must be on the stored one-less scale. Friends come back
     * without occasions, because readFriend fills only friend columns.
     */
    public List<Friend> getSecondaryReminderFriends(DayMonthDate dayMonthDate) {
        Cursor cursor = database.rawQuery("SELECT * FROM friends WHERE _id" +
                        " IN (SELECT friend_id FROM friends_occasions WHERE occasion_id IN " +
                        "(SELECT _id FROM occasions WHERE secondary_reminder = 1 AND day = ?" +
                        " AND month = ?));",
                new String[] {String.valueOf(dayMonthDate.getDay()), String.valueOf(dayMonthDate.getMonth())});
        List<Friend> output = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Friend friend = new Friend();
            readFriend(friend, cursor, 0);
            output.add(friend);
            cursor.moveToNext();
        }
        cursor.close();
        return output;
    }

    /**
     * Same selection as getSecondaryReminderFriends, but filtered on the main_reminder flag. Each
     * matching friend appears once and has no occasions attached.
     */
    public List<Friend> getMainReminderFriends(DayMonthDate dayMonthDate) {
        Cursor cursor = database.rawQuery("SELECT * FROM friends WHERE _id" +
                " IN (SELECT friend_id FROM friends_occasions WHERE occasion_id IN " +
                "(SELECT _id FROM occasions WHERE main_reminder = 1 AND day = ?" +
                " AND month = ?));",
                new String[]{String.valueOf(dayMonthDate.getDay()), String.valueOf(dayMonthDate.getMonth())});

        List<Friend> output = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Friend friend = new Friend();
            readFriend(friend, cursor, 0);
            output.add(friend);
            cursor.moveToNext();
        }
        cursor.close();
        return output;
    }

    /**
     * The timestamp is stored as epoch milliseconds and the channel as its channel value, which
     * readHistoryItem maps back with WishChannel.fromInteger. Insert reports failure by returning
     * -1, which gives false. On success the new row id is narrowed to int and written into the
     * item.
     */
    public boolean insertHistoryItem(HistoryItem historyItem) {
        ContentValues values = new ContentValues();
        values.put("occasion_id", historyItem.getOccasionId());
        values.put("timestamp", historyItem.getTimestamp().getTime());
        values.put("message", historyItem.getMessage());
        values.put("image_id", historyItem.getImageId());
        values.put("channel", historyItem.getChannel().getChannelValue());
        long insertId = database.insert("history_item", null, values);
        if (insertId < 0) return false;
        historyItem.setId((int) insertId);
        return true;
    }

    public void deleteHistoryItem(int historyItemId) {
        database.delete("history_item", "_id =?",
                new String[]{String.valueOf(historyItemId)});
    }

    /**
     * Takes only the newest row for the occasion and then applies the age window. It returns null
     * when there is no row or the newest one is too old.
     */
    public HistoryItem getLatestHistoryItem(long occasionId) {
        HistoryItem history = null;
        Cursor cursor = database.rawQuery("SELECT * FROM history_item WHERE occasion_id" +
                "=? ORDER BY timestamp DESC LIMIT 1",
                new String[]{String.valueOf(occasionId)});
        if (cursor.moveToNext()) {
            HistoryItem item = new HistoryItem();
            readHistoryItem(item, cursor, 0);
            // only an item from the last 29 whole days counts as the latest one
            long diff = (new Date().getTime() - item.getTimestamp().getTime()) / DateUtils.DAY_IN_MILLIS;
            // Integer division truncates. An item 29 days and 23 hours old gives 29 and is kept,
            // while one exactly 30 days old gives 30 and is dropped. A timestamp in the future
            // gives a negative diff and is kept.
            if (diff <= 29)
                history = item;
        }
        cursor.close();
        return history;
    }

    /**
     * There is no ORDER BY, so items come back in whatever order SQLite returns them. An occasion
     * without history gives an empty list.
     */
    public List<HistoryItem> getHistoryItems(long occasionId) {
        List<HistoryItem> items = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * from history_item where occasion_id=?;",
                new String[]{String.valueOf(occasionId)});
        while (cursor.moveToNext()) {
            HistoryItem historyItem = new HistoryItem();
            readHistoryItem(historyItem, cursor, 0);
            items.add(historyItem);
        }
        cursor.close();
        return items;
    }

    /**
     * Reads by position, which relies on SELECT * yielding _id, occasion_id, timestamp, message,
     * image_id and channel in that order. A change to the table's column order breaks every
     * history read. The offset advances after each column.
     */
    private void readHistoryItem(HistoryItem item, Cursor cursor, int offset) {
        item.setId(cursor.getInt(offset++));
        item.setOccasionId(cursor.getLong(offset++));
        item.setTimestamp(new Date(cursor.getLong(offset++)));
        item.setMessage(cursor.getString(offset++));
        item.setImageId(cursor.getString(offset++));
        item.setChannel(WishChannel.fromInteger(cursor.getInt(offset++)));
    }

    /**
     * Each dirty flag is handled on its own and cleared only after its write. Only the first
     * occasion is written, so a friend with no occasions and the occasion flag set throws
     * IndexOutOfBoundsException.
     */
    public void saveFriendChanges(Friend friend) {
        if (friend.isFriendDataChanged()) {
            updateFriendRow(friend);
            friend.setFriendDataChanged(false);
        }

        if(friend.isFriendOccasionDataChanged()) {
            updateOccasion(friend.getOccasions().get(0));
            friend.setFriendOccasionDataChanged(false);
        }

        if(friend.isFriendImageDataChanged()) {
            // A FACEBOOK, TWITTER or EMPTY image source removes the stored image row. Any other
            // source keeps it, and the flag is cleared in both cases.
            switch (friend.getImageSource()) {
                case FACEBOOK:
                case TWITTER:
                case EMPTY:
                    database.delete("frind_image", "friend_id = ?",
                            new String[] {String.valueOf(friend.getId())});
                    break;
                default:
                    break;
            }

            friend.setFriendImageDataChanged(false);
        }
    }

    /**
     * Rewrites every column, including the thumbnail blob. image_source is stored as the enum
     * ordinal and read back by indexing ImageSource.values(), so reordering that enum changes the
     * meaning of rows already stored.
     */
    private void updateFriendRow(Friend friend) {
        ContentValues values = new ContentValues();
        values.put("first_name",friend.getFirstName());
        values.put("last_name",friend.getLastName());
        values.put("contact_id",friend.getContactId());
        values.put("facebook_id",friend.getFacebookId());
        values.put("square_image_url",friend.getSquareImageUrl());
        values.put("big_image_url",friend.getBigImageUrl());
        values.put("image_source",friend.getImageSource().ordinal());
        values.put("twitter_name",friend.getTwitterName());
        values.put("remote_image_key",friend.getRemoteImageKey());
        values.put("remote_user_id",friend.getRemoteUserId());
        values.put("thumbnail",friend.getRawSquareImage());
        database.update("friends", values, "_id=?", new String[]{String.valueOf(friend.getId())});
    }

    /**
     * Wraps all the inserts in one transaction. SQLiteDatabase.insert reports a failed row by
     * returning -1 rather than throwing, so such a row neither stops the loop nor rolls back the
     * batch.
     */
    public void insertFriends(List<Friend> friends) {
        database.beginTransaction();
        for (Friend friend : friends) {
            insertFriend(friend);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Writes four things in order: the friend row, one occasion built from the friend's first
     * occasion, the link row joining the two new ids, and then the occasion's notes. At least one
     * occasion is required. The stored type is always BIRTHDAY, whatever the occasion's own type.
     * The new friend row id is returned and is not written back into the friend.
     */
    public long insertFriend(Friend friend) {
        Occasion occasion = friend.getOccasions().get(0);

        ContentValues values = new ContentValues();
        values.put("first_name",friend.getFirstName());
        values.put("last_name",friend.getLastName());
        values.put("contact_id",friend.getContactId());
        values.put("facebook_id",friend.getFacebookId());
        values.put("square_image_url",friend.getSquareImageUrl());
        values.put("big_image_url",friend.getBigImageUrl());
        values.put("image_source",friend.getImageSource().ordinal());
        values.put("twitter_name",friend.getTwitterName());
        values.put("thumbnail",friend.getRawSquareImage());
        values.put("remote_image_key",friend.getRemoteImageKey());
        values.put("remote_user_id",friend.getRemoteUserId());

        long friendId = database.insert("friends", null, values);

        values = new ContentValues();
        values.put("year", occasion.getYear());
        values.put("month", occasion.getMonth());
        values.put("day", occasion.getDay());
        values.put("type", Occasion.OccasionType.BIRTHDAY.ordinal());
        values.put("show_year", occasion.isShowYear());
        // The stored month is one less than Joda's month, so one is added first. For year 1990,
        // month 0 and day 15 the DateTime is 15 January 1990, keeping the current time of day, and
        // getNextOccurrence derives the upcoming date from it.
        values.put("next_occurance", DateUtility.getNextOccurrence(new DateTime().withYear(occasion.getYear())
                .withMonthOfYear(occasion.getMonth() + 1).withDayOfMonth(occasion.getDay()).toDate()).getTime());
        values.put("main_reminder", occasion.isMainReminderOn());
        values.put("secondary_reminder", occasion.isSecondaryReminderOn());

        long occasionId = database.insert("occasions", null, values);

        values = new ContentValues();
        values.put("friend_id", friendId);
        values.put("occasion_id", occasionId);

        database.insert("friends_occasions", null, values);

        // Each note gets the new occasion id before saveNote runs. saveNote updates rows for notes
        // whose id is zero or more and inserts the rest.
        for (Note note : occasion.getNotes()) {
            note.setOccasionId(occasionId);
            saveNote(note);
        }

        return friendId;
    }

    /**
     * The ORDER BY clause is built only from two fixed column names. For example, sortByFirstName
     * set to true gives ORDER BY first_name,last_name. The thumbnail column at index 9 is selected
     * but not read. An image_source or source value outside the enum ranges throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<Contact> getPartialBrokerEntries(BrokerType brokerType, boolean sortByFirstName) {
        String query = "SELECT  _id, first_name, last_name, contact_id, facebook_id, square_image_url, " +
                "big_image_url, image_source, twitter_name, thumbnail, source" +
                " FROM partial_broker_entries" +
                " WHERE source =? ORDER BY " + (sortByFirstName ? "first_name" : "last_name") +
                        "," + (sortByFirstName ? "last_name" : "first_name");
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(brokerType.ordinal())});
        ArrayList<Contact> entries = new ArrayList<>();
        while (cursor.moveToNext()) {
            Contact contact = new Contact();
            // _id goes to entryId and contact_id to id; the other columns go to the like-named
            // fields. Any change here must match mergePartialBrokerEntries and deletePartialBrokerEntry.
            contact.setEntryId(cursor.getInt(0));
            contact.setFirstName(cursor.getString(1));
            contact.setLastName(cursor.getString(2));
            contact.setId(cursor.getLong(3));
            contact.setFacebookId(cursor.getString(4));
            contact.setSquareImageUrl(cursor.getString(5));
            contact.setBigImageUrl(cursor.getString(6));
            contact.setImageSource(ImageSource.values()[cursor.getInt(7)]);
            contact.setTwitterName(cursor.getString(8));
            contact.setBrokerType(BrokerType.values()[cursor.getInt(10)]);

            entries.add(contact);
        }
        cursor.close();

        return entries;
    }

    /**
     * Uses the same column mapping as getPartialBrokerEntries. When no row has the id it returns a
     * freshly built Contact rather than null.
     */
    public Contact getPartialBrokerEntry(long id) {
        String query = "SELECT  _id, first_name, last_name, contact_id, facebook_id, square_image_url, " +
                "big_image_url, image_source, twitter_name, thumbnail, source" +
                " FROM partial_broker_entries" +
                " WHERE _id =?";
        Cursor cursor = database.rawQuery(query, new String[] {String.valueOf(id)});
        Contact contact = new Contact();
        if (cursor.moveToNext()) {

            contact.setEntryId(cursor.getInt(0));
            contact.setFirstName(cursor.getString(1));
            contact.setLastName(cursor.getString(2));
            contact.setId(cursor.getLong(3));
            contact.setFacebookId(cursor.getString(4));
            contact.setSquareImageUrl(cursor.getString(5));
            contact.setBigImageUrl(cursor.getString(6));
            contact.setImageSource(ImageSource.values()[cursor.getInt(7)]);
            contact.setTwitterName(cursor.getString(8));
            contact.setBrokerType(BrokerType.values()[cursor.getInt(10)]);
        }
        cursor.close();

        return contact;
    }

    public void deletePartialBrokerEntry(Contact contact) {
        // The row _id is held in the contact's entryId, as set by getPartialBrokerEntries, not
        // in getId().
        database.delete("partial_broker_entries", "_id=?",
                new String[] {String.valueOf(contact.getEntryId())});
    }

    /**
     * Removes every staged row whose source is the broker type's ordinal, leaving other brokers'
     * rows in place.
     */
    public void deletePartialBrokerEntries(BrokerType brokerType) {
        database.delete("partial_broker_entries", "source =?",
                new String[]{String.valueOf(brokerType.ordinal())});
    }

    /**
     * The key map is read before the transaction starts. Each inserted row stores the entry's own
     * broker type as its source, not requestedType. Only friends rows are consulted, so entries
     * already staged are inserted again.
     */
    public void mergePartialBrokerEntries(Contact[] entriesToMerge, BrokerType requestedType) {
        HashMap<String, String> existingBrokerEntries = getExistingBrokerKeys(requestedType);
        database.beginTransaction();
        try {

            // A broker entry is skipped when its key already belongs to a stored friend: for
            // FACEBOOK the Facebook id is matched against friends.facebook_id, for CONTACTS the id
            // is matched against friends.contact_id. For any other broker type the key map is
            // empty, so nothing is skipped.
            for (Contact broker : entriesToMerge) {
                if (requestedType == BrokerType.FACEBOOK && existingBrokerEntries.containsKey(broker.getFacebookId()))
                    continue;
                if (requestedType == BrokerType.CONTACTS && existingBrokerEntries.containsKey(String.valueOf(broker.getId())))
                    continue;
                ContentValues values = new ContentValues();
                values.put("first_name", broker.getFirstName());
                values.put("last_name", broker.getLastName());
                values.put("contact_id", broker.getId());
                values.put("facebook_id", broker.getFacebookId());
                values.put("square_image_url", broker.getSquareImageUrl());
                values.put("big_image_url", broker.getBigImageUrl());
                values.put("image_source", broker.getImageSource().ordinal());
                values.put("twitter_name", broker.getTwitterName());
                values.put("source", broker.getBrokerType().ordinal());
                database.insert("partial_broker_entries", null, values);
            }

            // If anything above throws, this line is skipped and endTransaction rolls back every
            // insert from this call. The error is logged and not rethrown.
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            DebugLog.logError(e, "Failed to merge entries");
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * The map serves only as a set of keys, since every value is "". For CONTACTS the contact_id
     * is read as an int and turned into a string, so a stored 42 becomes "42" and matches
     * String.valueOf of a broker id of 42. Any other broker type gives an empty map.
     */
    private HashMap<String,String> getExistingBrokerKeys(BrokerType requestedType) {
        Cursor keysCursor = database.rawQuery("SELECT facebook_id,contact_id FROM friends",
                new String[]{});

        HashMap<String,String> output = new HashMap<>();
        try {
            while (keysCursor.moveToNext()) {
                if (requestedType == BrokerType.FACEBOOK)
                    output.put(keysCursor.getString(0), "");
                else if (requestedType == BrokerType.CONTACTS)
                    output.put(String.valueOf(keysCursor.getInt(1)), "");
            }
        } finally {
            keysCursor.close();
        }
        return output;
    }

    /**
     * Creates a friend row, one BIRTHDAY occasion and their link row. Both reminder flags are
     * switched on, and no thumbnail or remote fields are written. show_year follows whether the
     * broker knows the year.
     */
    private void insertFriendFromBroker(Contact broker) {

        ContentValues values = new ContentValues();
        values.put("first_name", broker.getFirstName());
        values.put("last_name", broker.getLastName());
        values.put("contact_id", broker.getId());
        values.put("facebook_id", broker.getFacebookId());
        values.put("square_image_url", broker.getSquareImageUrl());
        values.put("big_image_url", broker.getBigImageUrl());
        values.put("image_source", broker.getImageSource().ordinal());
        values.put("twitter_name", broker.getTwitterName());

        long friendId = database.insert("friends", null, values);

        // Joda reads the birthday in the default time zone, so the day and month stored here are
        // those of that zone.
        DateTime occasionDate = new DateTime(broker.getBirthday());
        values = new ContentValues();
        values.put("year", occasionDate.getYear());
        // The stored month is one less than getMonthOfYear(). mergeBrokerEntry compares it the same way.
        values.put("month", occasionDate.getMonthOfYear()-1);
        values.put("day", occasionDate.getDayOfMonth());
        values.put("type", Occasion.OccasionType.BIRTHDAY.ordinal());
        values.put("show_year",broker.isYearKnown());
        values.put("next_occurance",DateUtility.getNextOccurrence(broker.getBirthday()).getTime());
        values.put("main_reminder",true);
        values.put("secondary_reminder", true);
        long occasionId = database.insert("occasions",null,values);

        values = new ContentValues();
        values.put("friend_id",friendId);
        values.put("occasion_id",occasionId);

        database.insert("friends_occasions", null, values);
    }

    /**
     * Reads by position, relying on SELECT * from occasions returning _id, year, month, day, type,
     * show_year, next_occurance, main_reminder and secondary_reminder in that order. It also runs
     * one history query for each occasion read, to attach the latest item.
     */
    private void readOccasion(Occasion occasion, Cursor cursor, int offset) {
        occasion.setId(cursor.getLong(offset++));
        occasion.setYear(cursor.getInt(offset++));
        occasion.setMonth(cursor.getInt(offset++));
        occasion.setDay(cursor.getInt(offset++));
        occasion.setType(Occasion.OccasionType.values()[cursor.getInt(offset++)]);
        occasion.setShowYear((cursor.getInt(offset++) != 0)) ;
        occasion.setNextOccurance(cursor.getLong(offset++));
        occasion.setMainReminderOn(cursor.getInt(offset++) > 0);
        occasion.setSecondaryReminderOn(cursor.getInt(offset++) > 0);
        occasion.setLatestHistoryItem(getLatestHistoryItem(occasion.getId()));
    }

    /**
     * Looks every column up by name, so any query that includes these columns works and offset is
     * ignored. A missing column makes getColumnIndexOrThrow throw IllegalArgumentException, which
     * is why the callers select * from friends.
     */
    private void readFriend(Friend friend, Cursor cursor, int offset) {
        friend.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        friend.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow("first_name")));
        friend.setLastName(cursor.getString(cursor.getColumnIndexOrThrow("last_name")));
        friend.setContactId(cursor.getLong(cursor.getColumnIndexOrThrow("contact_id")));
        friend.setFacebookId(cursor.getString(cursor.getColumnIndexOrThrow("facebook_id")));
        friend.setSquareImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("square_image_url")));
        friend.setBigImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("big_image_url")));
        friend.setImageSource(ImageSource.values()[cursor.getInt(cursor.getColumnIndexOrThrow("image_source"))]);
        friend.setTwitterName(cursor.getString(cursor.getColumnIndexOrThrow("twitter_name")));
        friend.setRawSquareImage(cursor.getBlob(cursor.getColumnIndexOrThrow("thumbnail")));
        friend.setRemoteImageKey(cursor.getString(cursor.getColumnIndexOrThrow("remote_image_key")));
        friend.setRemoteUserId(cursor.getString(cursor.getColumnIndexOrThrow("remote_user_id")));
    }

    /**
     * The friend list is read once before the loop. A friend inserted for one entry is therefore
     * not matched by a later entry in the same array, so two entries for one person in a single
     * call produce two friends. Any exception rolls back the whole batch and is only logged.
     */
    public void mergeBrokerEntries(Contact[] entriesToMerge) {
        List<Friend> existingFriends = getAllFriends();

        database.beginTransaction();
        try {
            for (Contact broker : entriesToMerge) {
                mergeBrokerEntry(broker, existingFriends);
            }

            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            DebugLog.logError(e, "Failed to merge entries");
        }
        finally {
             database.endTransaction();
        }
    }

    private void mergeBrokerEntry(Contact broker, List<Friend> existingFriends) {
        Friend entryToMerge = null;
        // Facebook ids match without regard to case, and friends without a Facebook id are
        // skipped. A null broker Facebook id makes equalsIgnoreCase return false, so no friend
        // matches on id.
        if (broker.getBrokerType() == BrokerType.FACEBOOK) {
            for (Friend friend : existingFriends) {
                if (friend.getFacebookId() == null)
                    continue;
                if (friend.getFacebookId().equalsIgnoreCase(broker.getFacebookId())) {
                    entryToMerge = friend;
                    break;
                }
            }
        }
        else if (broker.getBrokerType() == BrokerType.CONTACTS) {
            for (Friend friend : existingFriends) {
                // Contact ids are primitive longs compared with ==. The first friend holding the
                // broker's id wins.
                if (friend.getContactId() == broker.getId()) {
                    entryToMerge = friend;
                    break;
                }
            }
        }

        // The fallback match needs the same first and last name plus a BIRTHDAY occasion on the
        // same day and month. The stored month is compared with one less than getMonthOfYear(), the
        // same offset used when broker rows are written.
        if (entryToMerge == null) {
            for (Friend friend : existingFriends) {
                if (DateFormats.areEqual(friend.getFirstName(), broker.getFirstName()) &&
                        DateFormats.areEqual(friend.getLastName(), broker.getLastName())) {
                    for (Occasion o : friend.getOccasions()) {
                        DateTime occasionDate = new DateTime(broker.getBirthday());
                        int day = occasionDate.getDayOfMonth();
                        int month = occasionDate.getMonthOfYear() - 1;
                        if (o.getType() == Occasion.OccasionType.BIRTHDAY && o.getDay() == day &&
                                o.getMonth() == month) {
                            entryToMerge = friend;
                            break;
                        }
                    }

                    // The inner break leaves only the occasion loop, so this check stops the scan
                    // over friends once a match is found.
                    if (entryToMerge != null)
                        break;
                }
            }
        }

        // With no id match and no name-and-birthday match, the entry becomes a new friend with its
        // own birthday occasion.
        if (entryToMerge == null) {
            insertFriendFromBroker(broker);
        }
        else
        {
            // The friend row is merged first from a fresh database read. After that the in-memory
            // occasion decides whether the occasion row changes too.
            mergeBrokerIntoFriend(entryToMerge.getId(), broker);
            DateTime occasionDate = new DateTime(broker.getBirthday());
            // getAllFriends adds exactly one occasion to each friend it returns, so get(0) is that
            // friend's single occasion.
            Occasion occasion = entryToMerge.getOccasions().get(0);
            // The stored occasion is updated only when the broker has a Facebook id, the day and
            // month agree, the broker knows the year and the occasion does not show one yet. So a
            // year already shown is never overwritten.
            boolean changed = true;
            if (!broker.hasFacebookId())
                changed = false;
            // A broker birthday of 7 March 1990 gives month 2 and day 7. It passes only if the
            // stored occasion also holds month 2 and day 7.
            if (occasionDate.getMonthOfYear() - 1 != occasion.getMonth() ||
                    occasionDate.getDayOfMonth() != occasion.getDay())
                changed = false;
            if (!broker.isYearKnown() || occasion.isShowYear()) {
                changed = false;
            }
            if (changed)
                mergeBrokerIntoOccasion(occasion.getId(), broker);
        }
    }

    /**
     * Re-reads the occasion row so that the update starts from stored values, not the in-memory
     * copy. applyBrokerDate changes only the year, show_year and next occurrence, and day and
     * month keep their stored values.
     */
    private void mergeBrokerIntoOccasion(long id, Contact broker) {
        Cursor cursor = database.rawQuery("SELECT * FROM occasions WHERE _id = ?;",
                new String[]{String.valueOf(id)});
        cursor.moveToFirst();
        Occasion occasion = new Occasion();
        if (!cursor.isAfterLast()) {
            readOccasion(occasion, cursor, 0);
        }
        cursor.close();
        applyBrokerDate(occasion, broker);
        updateOccasion(occasion);
    }

    /**
     * The type column is not written, so this method cannot change an occasion's type. An id with
     * no matching row updates nothing and raises no error.
     */
    public void updateOccasion(Occasion occasion) {
        ContentValues values = new ContentValues();
        values.put("year", occasion.getYear());
        values.put("month", occasion.getMonth());
        values.put("day", occasion.getDay());
        values.put("show_year",occasion.isShowYear());
        values.put("next_occurance",occasion.getNextOccurance());
        values.put("main_reminder",occasion.isMainReminderOn());
        values.put("secondary_reminder",occasion.isSecondaryReminderOn());
        database.update("occasions", values, "_id=?", new String[]{String.valueOf(occasion.getId())});
    }

    /**
     * Each comparison only guards its setter, so the result is the same as assigning the broker's
     * values outright. The next occurrence is always recomputed from the broker's birthday, not
     * from the stored date.
     */
    private void applyBrokerDate(Occasion occasion, Contact broker) {
        DateTime occasionDate = new DateTime(broker.getBirthday());
        if (occasionDate.getYear() != occasion.getYear()) {
            occasion.setYear(occasionDate.getYear());
        }
        if (broker.isYearKnown()!= occasion.isShowYear()) {
            occasion.setShowYear(broker.isYearKnown());
        }
        long nextOc = DateUtility.getNextOccurrence(occasionDate.toDate()).getTime();
        if (nextOc != occasion.getNextOccurance()) {
            occasion.setNextOccurance(nextOc);
        }
    }

    /**
     * Reads the stored row, applies the broker's fields and writes back every column. Fields the
     * broker does not supply, such as remote keys and the thumbnail, keep their stored values.
     */
    private void mergeBrokerIntoFriend(long id, Contact broker) {
        Cursor cursor = database.rawQuery("SELECT * FROM friends WHERE _id = ?;",
                new String[]{String.valueOf(id)});
        cursor.moveToFirst();
        Friend friend = new Friend();
        if (!cursor.isAfterLast()) {
            readFriend(friend,cursor,0);
        }
        cursor.close();

        applyBrokerFields(friend,broker);

        ContentValues values = new ContentValues();
        values.put("first_name",friend.getFirstName());
        values.put("last_name",friend.getLastName());
        values.put("contact_id",friend.getContactId());
        values.put("facebook_id",friend.getFacebookId());
        values.put("square_image_url",friend.getSquareImageUrl());
        values.put("big_image_url",friend.getBigImageUrl());
        values.put("image_source",friend.getImageSource().ordinal());
        values.put("twitter_name",friend.getTwitterName());
        values.put("remote_image_key",friend.getRemoteImageKey());
        values.put("remote_user_id",friend.getRemoteUserId());
        values.put("thumbnail",friend.getRawSquareImage());
        database.update("friends", values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * For FACEBOOK the id is always replaced, but image URLs are replaced only by non-empty
     * values. A non-empty Twitter name is copied for any broker type. The contact id is
     * set only for CONTACTS.
     */
    private void applyBrokerFields(Friend friend, Contact broker) {
        if (broker.getBrokerType() == BrokerType.FACEBOOK) {
            friend.setFacebookId(broker.getFacebookId());
            if (!TextUtils.isEmpty(broker.getSquareImageUrl()))
                friend.setSquareImageUrl(broker.getSquareImageUrl());
            if (!TextUtils.isEmpty(broker.getBigImageUrl()))
                friend.setBigImageUrl(broker.getBigImageUrl());
        }
        if (!TextUtils.isEmpty(broker.getTwitterName()))
            friend.setTwitterName(broker.getTwitterName());
        if (broker.getBrokerType() == BrokerType.CONTACTS)
            friend.setContactId(broker.getId());
    }

    /**
     * Deletes the friend row and, when the friend has occasions, the first occasion with its notes
     * and action reminders. Other occasions in the list are left in place. The image row is
     * deleted only when the image source is not EMPTY.
     */
    public void deleteFriend(Friend friend) {
        long id = friend.getId();
        System.out.println("Friend deleted with id: " + id);
        database.delete("friends", "_id = ?", new String[]{String.valueOf(id)});

        if (friend.getOccasions().size() > 0) {
            Occasion occasion = friend.getOccasions().get(0);
            long occasionId = occasion.getId();
            System.out.println("Occasion deleted with id: " + occasionId);
            database.delete("occasions", "_id = ?", new String[]{String.valueOf(occasionId)});
            database.delete("notes", "occasion_id = ?", new String[]{String.valueOf(occasionId)});
            database.delete("action_reminders","occasion_id = ?", new String[]{String.valueOf(occasionId)});
        }

        if (friend.getImageSource() != ImageSource.EMPTY) {
            System.out.println("Friend Big Image deleted with id: " + id);
            database.delete("frind_image", "friend_id = ?", new String[] {String.valueOf(id)});
        }
    }

    /**
     * Empties all eight tables one by one, outside any transaction, and keeps the schema.
     */
    public void deleteAll() {
        database.delete("friends", null,null);
        database.delete("occasions", null,null);
        database.delete("friends_occasions",null,null);
        database.delete("frind_image",null,null);
        database.delete("history_item",null,null);
        database.delete("notes", null, null);
        database.delete("action_reminders", null, null);
        database.delete("partial_broker_entries", null, null);
    }

    /**
     * COUNT always yields one row, so moveToNext reaches it, and an empty table gives 0.
     */
    public int countFriends() {
        Cursor cursor = database.rawQuery("SELECT COUNT (*) FROM friends", null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Loads every occasion and link row into maps first, then walks the friends. A friend with no
     * link row, or whose linked occasion is missing, is logged and left out of the result. Each
     * friend returned carries exactly one occasion.
     */
    public List<Friend> getAllFriends() {

        Cursor cursor = database.rawQuery("SELECT * FROM friends",null);

        List<Friend> friends = new ArrayList<>();
        HashMap<Long,Occasion> occasionMap = getOccasionMap();
        HashMap<Long,Long> friendOccasionMap = getFriendOccasionMap();

        while(cursor.moveToNext()) {
            Friend friend = new Friend();
            readFriend(friend,cursor,0);
            if (friendOccasionMap.containsKey(friend.getId())) {
                Long occasionId = friendOccasionMap.get(friend.getId());
                if (occasionMap.containsKey(occasionId)) {
                    friend.addOccasion(occasionMap.get(occasionId));
                    friends.add(friend);
                }
                else
                    DebugLog.logWarning("Occasion could not be found though it appear on map: " + occasionId);
            }
            else
                DebugLog.logWarning("friend has no occasion mapped to it: " + friend.getCompositeName(DisplayOrder.FIRST_NAME_LAST_NAME) + " id: " + friend.getId());
        }
        cursor.close();

        return friends;
    }

    /**
     * -1 marks that no link row was found, and null is returned in that case. When several link
     * rows name the occasion, the last one read decides the friend.
     */
    public Friend getFriendByOccasionId(long occasionId) {
        Cursor cursor = database.rawQuery("SELECT friend_id FROM friends_occasions" +
                " WHERE occasion_id =?", new String[]{String.valueOf(occasionId)});

        long friendId = -1;
        while (cursor.moveToNext())
            friendId = cursor.getLong(cursor.getColumnIndexOrThrow("friend_id"));

        cursor.close();

        if (friendId < 0)
            return null;

        return getFriendById(friendId);
    }

    /**
     * Reads columns 1 and 2 of SELECT * as the friend id and the occasion id. A friend with
     * several link rows keeps only the last occasion returned, because put overwrites.
     */
    private HashMap<Long, Long> getFriendOccasionMap() {
        Cursor cursor = database.rawQuery("SELECT * FROM friends_occasions",null);
        HashMap<Long,Long> friendOccasionMap = new HashMap<>();
        while(cursor.moveToNext()) {
            friendOccasionMap.put(new Long(cursor.getLong(1)),new Long(cursor.getLong(2)));
        }
        cursor.close();
        return friendOccasionMap;
    }

    /**
     * Keyed by occasion id. Each occasion also carries its latest history item through
     * readOccasion.
     */
    private HashMap<Long, Occasion> getOccasionMap() {
        HashMap<Long, Occasion> occasionMap = new HashMap<>();
        Cursor cursor = database.rawQuery("SELECT * from occasions;",new String[] {});
        while (cursor.moveToNext()) {
            Occasion occasion = new Occasion();
            readOccasion(occasion, cursor, 0);
            occasionMap.put(new Long(occasion.getId()), occasion);
        }
         cursor.close();
        return occasionMap;
    }

    /**
     * Runs its reads inside a transaction and attaches every linked occasion, unlike
     * getAllFriends. It returns null when the friend row is missing, when it has no link rows,
     * when any linked occasion row is missing, or on any exception. Early returns still pass
     * through finally, which ends the transaction.
     */
    public Friend getFriendById(long friendId) {
        Friend friend = new Friend();

        database.beginTransaction();
        Cursor cursor;
        try {
            cursor = database.rawQuery("SELECT * FROM friends WHERE _id = ?;",
                    new String[]{String.valueOf(friendId)});
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            readFriend(friend, cursor, 0);
            cursor.close();

            cursor = database.rawQuery("SELECT occasion_id FROM friends_occasions WHERE friend_id = ?;",
                    new String[]{String.valueOf(friendId)});

            // An empty cursor reports isAfterLast before any move, so a friend with no link rows
            // returns null here.
            if (cursor.isAfterLast()) {
                cursor.close();
                return null;
            }

            while (cursor.moveToNext()) {
                long o_id = cursor.getLong(0);

                Cursor cur = database.rawQuery("SELECT * FROM occasions WHERE _id = ?;",
                        new String[]{String.valueOf(o_id)});
                if (!cur.moveToFirst()) {
                    cur.close();
                    cursor.close();
                    return null;
                }
                Occasion occasion = new Occasion();
                readOccasion(occasion, cur, 0);
                cur.close();
                friend.addOccasion(occasion);
            }

            cursor.close();
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            DebugLog.logError(e, "Failed to get friend by id");
            return null;
        }
        finally {
            database.endTransaction();
        }

        return friend;
    }

    /**
     * The compiled statement is closed by try-with-resources, even if the query throws.
     */
    public boolean hasFriends() {
        try (SQLiteStatement statement = database.compileStatement("select count(*) from friends")) {
            return statement.simpleQueryForLong() > 0;
        }
    }

    /**
     * Cache keys are the day and month, such as "15_0" for day 15 of month 0. Occasions sharing a
     * key reuse the date computed for the first one seen, whatever their year. An exception rolls
     * back every update and is only logged.
     */
    public void refreshNextOccurrences() {
        List<Occasion> occasions = getAllOccasions();
        database.beginTransaction();
        HashMap<String,Date> nextOccurrences = new HashMap<>();
        try {
            for (Occasion o : occasions) {
                String key = o.getDay() + "_" + o.getMonth();
                if (!nextOccurrences.containsKey(key)) {
                    nextOccurrences.put(key,DateUtility.getNextOccurrence(o.getOccasionDate()));
                }
                Date occurrence = nextOccurrences.get(key);
                o.setNextOccurance(occurrence.getTime());
                updateNextOccurrence(o);
            }

            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            DebugLog.logError(e, "Failed to update occasions");
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * Writes only next_occurance and leaves the other columns of the occasion untouched.
     */
    private void updateNextOccurrence(Occasion occasion) {
        ContentValues values = new ContentValues();
        values.put("next_occurance",occasion.getNextOccurance());
        database.update("occasions",values,"_id=?",new String[]{String.valueOf(occasion.getId())});
    }

    /**
     * Selects only the columns readOccasionDate expects, in its order. The resulting occasions
     * have no type, reminder flags or history item.
     */
    private List<Occasion> getAllOccasions() {
        List<Occasion> occasions = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT _id , day , month , year , show_year FROM occasions;",
                new String[]{});
        while (cursor.moveToNext()) {
            Occasion occasion = new Occasion();
            readOccasionDate(occasion,cursor,0);
            occasions.add(occasion);
        }
        cursor.close();
        return occasions;
    }

    /**
     * The column order here is _id, day, month, year, show_year. This differs from readOccasion
     * and must match the SELECT in getAllOccasions.
     */
    private void readOccasionDate(Occasion occasion, Cursor cursor, int offset) {
        occasion.setId(cursor.getLong(offset++));
        occasion.setDay(cursor.getInt(offset++));
        occasion.setMonth(cursor.getInt(offset++));
        occasion.setYear(cursor.getInt(offset++));
        occasion.setShowYear((cursor.getInt(offset++) != 0));
    }

    /**
     * Returns the notes in the order SQLite returns them, or an empty list when the occasion has
     * none.
     */
    public List<Note> getNotes(long occasionId) {
        Cursor cursor = database.rawQuery("SELECT * FROM notes WHERE occasion_id = ?",
                new String[] {String.valueOf(occasionId)});

        List<Note> notes = new ArrayList<>();
        while ( cursor.moveToNext() ) {
            Note note = new Note();
            readNote(note,cursor,0);
            notes.add(note);
        }

        cursor.close();

        return notes;
    }

    /**
     * Looks columns up by name and ignores offest. A created_at or updated_at value of 0 or less
     * leaves that date unset on the note.
     */
    private void readNote(Note note, Cursor cursor, int offest) {
        note.setNoteId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        note.setOccasionId(cursor.getLong(cursor.getColumnIndexOrThrow("occasion_id")));
        note.setNote(cursor.getString(cursor.getColumnIndexOrThrow("text")));
        long createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"));
        if (createdAt > 0)
            note.setCreatedAt(new Date(createdAt));
        long updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
        if (updatedAt > 0)
            note.setUpdatedAt(new Date(updatedAt));
    }

    /**
     * A note id of zero or more means an existing row to update. Null dates are left out, so the
     * stored values stay. A negative id inserts through insertNote, which stamps both dates as
     * now, ignores the note's own dates and does not write the new id back into the passed note.
     */
    public boolean saveNote(Note note) {
        if (note.getNoteId() >= 0) {
            ContentValues values = new ContentValues();
            values.put("occasion_id", note.getOccasionId());
            values.put("text", note.getNote());
            if (note.getCreatedAt() != null)
                values.put("created_at", note.getCreatedAt().getTime());
            if (note.getUpdatedAt() != null)
                values.put("updated_at", note.getUpdatedAt().getTime());
            long affectedRows = database.update("notes", values, "_id=?", new String[]{String.valueOf(note.getNoteId())});
            return affectedRows > 0;
        }
        else {
            Note inserted = insertNote(note.getOccasionId(),note.getNote());
            return inserted != null;
        }
    }

    /**
     * Both dates are set to the same instant. It returns null when the insert reports -1, and
     * otherwise a new Note carrying the row id.
     */
    public Note insertNote(long occasionId, String text) {
        Date now = new Date();
        ContentValues values = new ContentValues();
        values.put("occasion_id", occasionId);
        values.put("text", text);
        values.put("created_at", now.getTime());
        values.put("updated_at",now.getTime());

        long noteId = database.insert("notes", null, values);
        if (noteId < 0)
            return null;

        return new Note(noteId,occasionId,now,now,text);
    }


    /**
     * True only when a row with that id existed and was removed.
     */
    public boolean deleteNote(long noteId) {
        long noteRowsdeleted = database.delete("notes", "_id = ?", new String[] {String.valueOf(noteId)});
        return noteRowsdeleted > 0;
    }
    /**
     * expired is stored as 0 or 1, so this keeps rows written with 0. Rows sort by trigger_date
     * ascending, so a reminder saved without a trigger date, stored as -1, comes first.
     */
    public List<ActionReminder> getActiveReminders() {
        Cursor cursor = database.rawQuery("SELECT * FROM action_reminders WHERE expired" +
                " <= ? ORDER BY trigger_date ASC",new String[] {String.valueOf(0)});
        List<ActionReminder> reminders = new ArrayList<>();
        while (cursor.moveToNext()) {
            ActionReminder reminder = new ActionReminder();
            readReminder(reminder,cursor,0);
            reminders.add(reminder);
        }
        cursor.close();
        return reminders;
    }

    /**
     * Includes expired reminders. The order follows SQLite's row order.
     */
    public List<ActionReminder> getRemindersForOccasion(long occasionId) {
        Cursor cursor = database.rawQuery("SELECT * FROM action_reminders WHERE occasion_id = ?", new String[] {String.valueOf(occasionId)});
        List<ActionReminder> reminders = new ArrayList<>();
        while (cursor.moveToNext()) {
            ActionReminder reminder = new ActionReminder();
            readReminder(reminder,cursor,0);
            reminders.add(reminder);
        }
        cursor.close();
        return reminders;
    }

    public boolean deleteReminder(long id) {
        long remindersDeleted = database.delete("action_reminders", "_id = ?", new String[] {String.valueOf(id)});
        return remindersDeleted > 0;
    }

    /**
     * Looks columns up by name, and the camelCase names daysBefore and createdAt must match the
     * table exactly. A createdAt or trigger_date of 0 or less, such as the -1 written by
     * saveReminder, leaves that date unset.
     */
    private void readReminder(ActionReminder reminder, Cursor cursor, int offset) {
        reminder.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        reminder.setOccasionId(cursor.getLong(cursor.getColumnIndexOrThrow("occasion_id")));
        reminder.setDaysBefore(cursor.getInt(cursor.getColumnIndexOrThrow("daysBefore")));
        reminder.setExpired(cursor.getInt(cursor.getColumnIndexOrThrow("expired")) > 0);
        reminder.setHour(cursor.getInt(cursor.getColumnIndexOrThrow("hour")));
        reminder.setMinute(cursor.getInt(cursor.getColumnIndexOrThrow("minute")));
        reminder.setSku(cursor.getString(cursor.getColumnIndexOrThrow("sku")));
        reminder.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        long createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("createdAt"));
        if (createdAt > 0)
            reminder.setCreatedAt(new Date(createdAt));
        long triggerDate = cursor.getLong(cursor.getColumnIndexOrThrow("trigger_date"));
        if (triggerDate > 0)
            reminder.setTriggerDate(new Date(triggerDate));
    }

    /**
     * Dates arrive as epoch milliseconds. In the returned object, values of 0 or less become null,
     * matching how readReminder reads the same row back.
     */
    public ActionReminder insertReminder(long occasionId, String title, String sku, int daysBefore, int hour, int minute, boolean expired, long createdAt, long triggerDate) {
        ContentValues values = new ContentValues();
        values.put("occasion_id", occasionId);
        values.put("title", title);
        values.put("sku", sku);
        values.put("daysBefore",daysBefore);
        values.put("hour",hour);
        values.put("minute",minute);
        values.put("expired",expired ? 1 : 0);
        values.put("createdAt",createdAt);
        values.put("trigger_date",triggerDate);

        long reminderId = database.insert("action_reminders", null, values);
        if (reminderId < 0)
            return null;
        return new ActionReminder(reminderId,occasionId,title,sku,hour,minute,daysBefore,expired,
                createdAt > 0 ? new Date(createdAt) : null,triggerDate > 0 ? new Date(triggerDate) : null);
    }

    /**
     * An id of zero or more updates every column of the existing row. Otherwise the reminder is
     * inserted. On both paths a null date is written as -1, and the new id from an insert is not
     * copied back into the reminder.
     */
    public boolean saveReminder(ActionReminder reminder) {
        if (reminder.getId() >= 0) {
            ContentValues values = new ContentValues();
            values.put("occasion_id", reminder.getOccasionId());
            values.put("title", reminder.getTitle());
            values.put("sku", reminder.getSku());
            values.put("daysBefore",reminder.getDaysBefore());
            values.put("hour",reminder.getHour());
            values.put("minute",reminder.getMinute());
            values.put("expired", reminder.isExpired() ? 1 : 0);
            if (reminder.getCreatedAt() != null)
                values.put("createdAt", reminder.getCreatedAt().getTime());
            else
                values.put("createdAt",-1);
            if (reminder.getTriggerDate() != null)
                values.put("trigger_date", reminder.getTriggerDate().getTime());
            else
                values.put("trigger_date",-1);

            long affectedRows = database.update("action_reminders", values, "_id=?", new String[]{String.valueOf(reminder.getId())});
            return affectedRows > 0;
        }
        else {
            ActionReminder inserted = insertReminder(reminder.getOccasionId(),reminder.getTitle(),reminder.getSku(),reminder.getDaysBefore(),reminder.getHour(),reminder.getMinute(),reminder.isExpired(),
                    reminder.getCreatedAt() != null ? reminder.getCreatedAt().getTime() : -1, reminder.getTriggerDate() != null ? reminder.getTriggerDate().getTime() : -1);
            return inserted != null;
        }
    }

    /**
     * Collects every row matching the id but returns only the first, or null when none matches.
     */
    public ActionReminder getReminder(long reminderId) {
        Cursor cursor = database.rawQuery("SELECT * FROM action_reminders WHERE _id = ?", new String[] {String.valueOf(reminderId)});
        List<ActionReminder> reminders = new ArrayList<>();
        while (cursor.moveToNext()) {
            ActionReminder reminder = new ActionReminder();
            readReminder(reminder,cursor,0);
            reminders.add(reminder);
        }
        cursor.close();
        return reminders.size() > 0 ? reminders.get(0) : null;
    }
}
