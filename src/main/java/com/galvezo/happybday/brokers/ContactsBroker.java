/*
 * Reads and writes the device's contacts through the ContentResolver. loadContacts starts a new
 * thread that walks the visible contacts from queryVisibleContacts and builds each Contact with
 * loadContact, which scans all of that contact's Data rows for name and birthday. It reports
 * progress to the listener per contact and ends with one onCompleted call carrying the contacts
 * with and without a birthday. saveBirthday inserts a birthday event per raw contact, while
 * updateBirthday rewrites existing birthday events or, when none exist, inserts one on the raw
 * contact picked by findRawContactId. The email, phone and static photo loaders are separate
 * single-contact reads.
 */
package com.galvezo.happybday.brokers;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Pair;

import com.galvezo.happybday.brokers.display.BrokerListener;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.enums.ImageSource;
import com.galvezo.happybday.utilities.DateUtility;
import com.crashlytics.android.Crashlytics;

import com.galvezo.happybday.utilities.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactsBroker extends Broker {

    /**
     * Fixes the type to CONTACTS; context supplies the ContentResolver for every query and
     * listener receives the loadContacts callbacks.
     */
    public ContactsBroker(Context context, BrokerListener listener) {
        super(BrokerType.CONTACTS, context, listener);
    }


    /**
     * Returns the address of each email Data row of the contact, in provider order with duplicates
     * kept, or an empty list when there are none; id and MIME type are bound as selection
     * arguments.
     */
    public List<String> loadEmails(long contactId) {
        // the cursor
        Cursor cursor;
        // where we keep all data
        List<String> emails = new ArrayList<String>();
        // get the cursor
        cursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Email.DATA },
                       ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + " =?",
                       new String[] { String.valueOf(contactId), String.valueOf(ContactsContract.CommonDataKinds.Email
                                                                                        .CONTENT_ITEM_TYPE) }, null);
        // iterate on all emails of this contact
        while (cursor.moveToNext()) {
            // Column 0 is the only projected column, Email.DATA.
            emails.add(cursor.getString(0));
        }
        // close the cursor
        cursor.close();
        return emails;
    }


    /**
     * Returns one (number, type label) pair per phone Data row of the contact, using the same
     * id-and-MIME selection as loadEmails; empty when the contact has no phones.
     */
    public List<Pair<String, String>> loadPhones(long contactId) {
        // the cursor
        Cursor cursor;
        // where we keep all data
        List<Pair<String, String>> phones = new ArrayList<Pair<String, String>>();
        // get the cursor
        cursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                       new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
                                      ContactsContract.CommonDataKinds.Phone.TYPE }, ContactsContract.Data
                               .CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + " =? ",
                       new String[] { String.valueOf(contactId), String.valueOf(ContactsContract
                                                                                        .CommonDataKinds.Phone
                                                                                        .CONTENT_ITEM_TYPE) }, null);
        // iterate on all phones of this contact
        while (cursor.moveToNext()) {
            // getTypeLabel turns the numeric TYPE in column 1 into readable text from the app's
            // resources; the third argument is the custom label, passed empty here.
            String type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                                                                                       cursor.getInt(1), "");
            phones.add(new Pair<String, String>(cursor.getString(0), type));
        }
        // close the cursor
        cursor.close();
        return phones;
    }

    /**
     * Adds a new birthday event row to every raw contact of the aggregate contact without looking
     * for existing ones, so a second call adds more rows. Returns false if reading the raw ids
     * threw or any insert threw or returned null, but inserts that succeeded are kept; a contact
     * with no raw contacts returns true with nothing written.
     */
    public boolean saveBirthday(long contactId, Date birthday) {
        // query raw contact ID
        boolean errorsOccurred = false;
        final ArrayList<Long> idContacts = new ArrayList<Long>();
        // One aggregate contact can join several raw contacts, so all their ids are gathered
        // first.
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID },
                       ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) },
                       null);
        try {
            while (cursor.moveToNext()) {
                idContacts.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            errorsOccurred = true;
        } finally {
            cursor.close();
        }

        // If reading the ids failed partway, no insert is attempted at all.
        if (!errorsOccurred) {
            for (Long rawContactId : idContacts) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);

                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
                values.put(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.CommonDataKinds.Event.LABEL, "");
                // Formatted in the default time zone, e.g. a Date at local noon on 7 March 1990 is
                // stored as 1990-03-07.
                values.put(ContactsContract.CommonDataKinds.Event.START_DATE,
                           new SimpleDateFormat("yyyy-MM-dd").format(birthday));


                try {
                    Uri newEventUri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    // A null URI means the provider created no row; it counts as failure, but the
                    // loop still tries the remaining raw contacts.
                    if (null == newEventUri) {
                        errorsOccurred = true;
                    }

                } catch (Exception e) {
                    errorsOccurred = true;
                }
            }
        }
        // true only if every birthday event was inserted
        return !errorsOccurred;
    }

    /**
     * Returns the raw contact id from the first Data row of the contact, or -1 when it has none;
     * with several raw contacts the pick depends on provider row order, as no sort order is given.
     */
    public long findRawContactId(long contactId) {
        long rawContactId = -1;
        String[] projection = new String[] { ContactsContract.Data.RAW_CONTACT_ID };
        String selection = ContactsContract.Data.CONTACT_ID + "=?";
        String[] selectionArgs = new String[] { String.valueOf(contactId) };
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection,
                                                      selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        return rawContactId;
    }

    /**
     * When birthday event rows exist, all their start dates are rewritten in one batch; otherwise
     * one birthday row is inserted on the raw contact from findRawContactId. Returns true only if
     * the batch ran without throwing or the insert returned a URI.
     */
    public boolean updateBirthday(long contactId, Date birthday) {
        // query birthday event IDs

        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID },
                       ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE +
                               "= 'vnd.android.cursor.item/contact_event' AND " +
                               ContactsContract.Contacts.Data.DATA2 + " = " + ContactsContract.CommonDataKinds
                               .Event.TYPE_BIRTHDAY, new String[] { String.valueOf(contactId) }, null);
        // The query above matches event rows by literal MIME type and compares DATA2, the
        // event-type column on such rows, with TYPE_BIRTHDAY, so only the contact id is bound;
        // their row ids are collected here.
        final ArrayList<Long> idEvents = new ArrayList<Long>();

        while (cursor.moveToNext()) {
            idEvents.add(cursor.getLong(0));
        }
        cursor.close();

        if (idEvents.size() > 0) {

            // One update per event id, each selecting its row by _ID, all sent together to the
            // contacts authority by applyBatch.
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            try {

                for (Long eventId : idEvents) {
                    ops.add(
                            ContentProviderOperation
                                    .newUpdate(ContactsContract.Data.CONTENT_URI)
                                    .withSelection(ContactsContract.CommonDataKinds.Event._ID + "=?",
                                                   new String[] { String.valueOf(eventId) })

                                    .withValue(ContactsContract.CommonDataKinds.Event.START_DATE,
                                               new SimpleDateFormat("yyyy-MM-dd").format(birthday))

                                    .build());
                }

                context.getContentResolver()
                        .applyBatch(ContactsContract.AUTHORITY, ops);
                // Success is reported once applyBatch returns; the per-operation results are not
                // inspected.
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }

            return false;
        } else {
            // no event was found, need to insert new CommonDataKinds.Event object


            ContentValues values = new ContentValues();

            // An aggregate with several raw contacts gets the new row on whichever one
            // findRawContactId returns.
            values.put(ContactsContract.Data.RAW_CONTACT_ID, findRawContactId(contactId));

            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);

            values.put(ContactsContract.CommonDataKinds.Event.START_DATE,
                       new SimpleDateFormat("yyyy-MM-dd").format(birthday));

            values.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);

            // True when the provider returned a URI for the new row.
            return context.getContentResolver()
                    .insert(ContactsContract.Data.CONTENT_URI, values) != null;
        }
    }

    // load specific contact

    /**
     * LoadContact
     *
     * @param id - contact id
     * @return Contact object
     */
    private Contact loadContact(long id) {
        // Loads one contact from all of its Data rows. Generic columns mean different things per
        // MIME type: on name rows columns 1 and 2 are given and family name, on event rows column
        // 4 (DATA1) is the start date and column 6 (DATA2) the event type, so each row is read by
        // its MIME type in column 5.
        Cursor contactsCursor;
        Contact contact;
        // get the cursor
        contactsCursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID,
                                                                         ContactsContract.CommonDataKinds.StructuredName
                                                                                 .GIVEN_NAME,
                                                                         ContactsContract.CommonDataKinds.StructuredName
                                                                                 .FAMILY_NAME,
                                                                         ContactsContract.CommonDataKinds.StructuredName
                                                                                 .DISPLAY_NAME,

                                                                         ContactsContract.Data.DATA1, // event start date
                                                                         ContactsContract.Data.MIMETYPE,
                                                                         ContactsContract.Data.DATA2
                },
                       ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=?",
                       new String[] { String.valueOf(id) }, null);
        // Set before any row is read, so a contact with no matching rows still returns with its id
        // but null names and birthday.
        contact = new Contact();
        contact.setBrokerType(BrokerType.CONTACTS);
        contact.setImageSource(ImageSource.CONTACTS);
        contact.setId(id);
        // A null Facebook id makes hasFacebookId() false for every contact loaded here.
        contact.setFacebookId(null);
        // iterate on all data rows of this contact
        while (contactsCursor.moveToNext()) {
            // Rows come in query order; with several birthday or name rows, the last one read
            // successfully wins.
            String mime = contactsCursor.getString(5);
            int type = contactsCursor.getInt(6);

            // if it's a birthday record
            if (mime != null && mime.equalsIgnoreCase("vnd.android.cursor.item/contact_event") &&
                    type == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
                // Three formats are tried in turn: full date, year-less month-day, then numeric
                // timestamp.
                String dateString = contactsCursor.getString(4);

                // string with day includes year
                if (dateString != null &&
                        dateString.length() >= 10 &&
                        dateString.charAt(4) == '-' &&
                        dateString.charAt(7) == '-') {
                    // Used when the value has at least ten characters with dashes at index 4 and
                    // 7; Locale.US fixes the parsing locale whatever the device setting.
                    SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                    try {
                        // Only the first ten characters are parsed, e.g. 1985-04-12T00:00:00 gives
                        // 12 April 1985, passed through DateUtility.startOfDay and marked as
                        // having a known year.
                        contact.setBirthday(DateUtility.startOfDay(iso8601DateFormat.parse(dateString.substring
                                                                                                   (0, 10))));
                        contact.setYearKnown(true);
                    } catch (ParseException e) {
                        // A failed parse is only printed; the birthday keeps an earlier row's
                        // value or stays null.
                        e.printStackTrace();
                    }
                } else if (dateString != null &&
                        dateString.length() >= 5 &&
                        dateString.matches(".*[0-9]{2}-[0-9]{2}")) {
                    // string with day without year
                    SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                    try {
                        // For a value ending in two digits, dash, two digits, such as --04-12, the
                        // last five characters become 2000-04-12; 2000 being a leap year, 02-29
                        // also parses, and the year is marked unknown.
                        Date date = iso8601DateFormat.parse("2000-" + dateString.substring(dateString.length() - 5,
                                                                                         dateString.length()));
                        contact.setBirthday(DateUtility.startOfDay(date));
                        contact.setYearKnown(false);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any other value is read from DATA1 as a number and treated as milliseconds
                    // since the epoch.
                    long contactBirthday = contactsCursor.getLong(4);

                    // values this small are not taken as a timestamp
                    if (contactBirthday > 100000)
                    {
                        // Reached only for values above 100000; zero, negative or smaller values
                        // leave the birthday unset.
                        contact.setBirthday(DateUtility.startOfDay(new Date(contactBirthday)));
                        contact.setYearKnown(true);
                    }
                }
            } else if (mime != null && mime.equalsIgnoreCase("vnd.android.cursor.item/name")) {


                // Name rows supply given and family name from columns 1 and 2, either of which may
                // be null.
                contact.setFirstName(contactsCursor.getString(1));
                contact.setLastName(contactsCursor.getString(2));
            }
        }

        contactsCursor.close();
        return contact;
    }

    // load all visible contacts, split by whether they have a birthday

    /**
     * Loads the contacts on a background thread.
     */
    public void loadContacts() {
        // The work runs on a new thread, so the method returns at once and onProgress and
        // onCompleted are called on that thread.
        new Thread() {
            @Override
            public void run() {
                ArrayList<Contact> contactsWithBirthday = new ArrayList<Contact>();
                ArrayList<Contact> contactsWithoutBirthday = new ArrayList<Contact>();
                // the cursor

                Cursor contactsCursor = queryVisibleContacts();
                int numberOfContacts = contactsCursor.getCount();
                if (numberOfContacts == 0) {
                    // An empty result is sent to Crashlytics as a non-fatal report; processing
                    // continues and onCompleted fires with two empty arrays.
                    Crashlytics.logException(new Exception("zero contacts"));
                }
                int pos = 0;
                // iterate on all contacts
                while (contactsCursor.moveToNext()) {
                    // Pre-increment makes the first call report 1 of N; each call comes before
                    // that contact is loaded, so with 3 contacts the calls report 1, 2 and 3.
                    listener.onProgress(ContactsBroker.this, BrokerState.PROCESSING, ++pos, numberOfContacts);
                    // get contact ID
                    long id = contactsCursor.getLong(0);

                    // load contact information from device
                    Contact contact = loadContact(id);
                    ArrayList<Contact> list;
                    // The birthday picks the target list; the name check below decides whether the
                    // contact is added at all.
                    if (contact.getBirthday() != null) {
                        // contact has birthday, lets see who's
                        list = contactsWithBirthday;
                    } else {
                        // contact has no birthday
                        list = contactsWithoutBirthday;
                    }

                    // A contact without given or family name falls back to the display name in
                    // column 1 of the visible-contacts query; one with none of these is dropped,
                    // so the arrays can hold fewer contacts than the count reported.
                    if ((contact.getFirstName() != null && contact.getFirstName().length() != 0) ||
                            (contact.getLastName() != null && contact.getLastName().length() != 0)) {
                        // contact has first or last name
                        list.add(contact);
                    } else {
                        // contact has no first or last name,
                        // use the display name as first name if there is one
                        String displayName = contactsCursor.getString(1);
                        if (displayName != null && displayName.length() > 0) {
                            contact.setFirstName(displayName);
                            list.add(contact);
                        }
                    }
                } // end of while()

                // close the cursor
                contactsCursor.close();
                // The single completion call hands over both lists as arrays, in cursor order.
                listener.onCompleted(ContactsBroker.this, contactsWithBirthday.toArray(
                        new Contact[contactsWithBirthday.size()]), contactsWithoutBirthday.toArray(new
                                                                                                          Contact[contactsWithoutBirthday.size()]));
            }
        }.start();
    }

    /**
     * Reads the photo via openContactPhotoInputStream, which gives the thumbnail for a contact
     * URI, and returns its bytes; null when the contact has no photo or an exception occurs, which
     * is logged through DebugLog.
     */
    public static byte[] loadPhoto(long contactId, Context context) {
        byte[] photo = null;
        try {
            Uri contactUri = ContentUris
                    .withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(context.getContentResolver(), contactUri);
            if (input != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                // Copies in 16 KB chunks until read returns -1; writing only len bytes keeps a
                // short last chunk from adding old buffer data.
                for (int len = 0; (len = input.read(buffer, 0, buffer.length)) != -1; ) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byteArrayOutputStream.flush();
                photo = byteArrayOutputStream.toByteArray();
                input.close();
            }
        } catch (Exception e) {
            DebugLog.log(e, "failed to fetch image");
        }
        return photo;
    }

    /**
     * Reads the PHOTO blob from the first row of the contact's photo sub-directory; returns null
     * when there is no cursor, no row, or an exception, the last being logged through DebugLog.
     */
    public static byte[] loadPhotoBlob(long contactId, Context context) {


        byte[] photoData = null;
        try {
            Uri photoUri = Uri.withAppendedPath(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            final Cursor cursor = context.getContentResolver().query(photoUri,
                                                                     new String[] { ContactsContract.CommonDataKinds
                                                                             .Photo.PHOTO }, null, null, null);


            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    photoData = cursor.getBlob(0);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            photoData = null;
            DebugLog.log(e, "error getting image for contact");
        }

        return photoData;
    }

    /**
     * One row per contact in a visible group, with id in column 0 and display name in column 1 as
     * loadContacts reads them; no sort order is given.
     */
    private Cursor queryVisibleContacts() {
        return context.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI,
                       new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                       ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'", null, null);
    }
}
