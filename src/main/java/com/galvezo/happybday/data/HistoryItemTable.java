/*
 * Creates the history_item table, whose rows are tied to an occasion_id with a timestamp, message,
 * image_id and channel; upgrades leave it unchanged.
 */
package com.galvezo.happybday.data;

import android.database.sqlite.SQLiteDatabase;

public class HistoryItemTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table history_item( _id integer primary key autoincrement, occasion_id integer, timestamp long, message text, image_id text, channel integer );");

    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
