/*
 * Opens happybday.db at schema version 31. A fresh install builds all eight tables; otherwise each
 * upgrade goes to the per-table upgrade methods, which compare oldVersion against their own
 * thresholds.
 */
package com.galvezo.happybday.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "happybday.db", null, 31);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install runs only onCreate, so every column that an upgrade adds must also
        // appear in these create statements.
        FriendsTable.createTable(db);
        OccasionsTable.createTable(db);
        FriendsOccasionsTable.createTable(db);
        FriendImageTable.createTable(db);
        PartialBrokerEntriesTable.createTable(db);
        HistoryItemTable.createTable(db);
        NotesTable.createTable(db);
        ActionRemindersTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table checks oldVersion itself: an upgrade from 29, for example, leaves friends and
        // occasions alone but creates notes and action_reminders.
        FriendsTable.upgrade(db, oldVersion, newVersion);
        OccasionsTable.upgrade(db, oldVersion, newVersion);
        FriendsOccasionsTable.upgrade(db, oldVersion, newVersion);
        FriendImageTable.upgrade(db, oldVersion, newVersion);
        PartialBrokerEntriesTable.upgrade(db, oldVersion, newVersion);
        HistoryItemTable.upgrade(db, oldVersion, newVersion);
        NotesTable.upgrade(db, oldVersion, newVersion);
        ActionRemindersTable.upgrade(db, oldVersion, newVersion);
    }
}
