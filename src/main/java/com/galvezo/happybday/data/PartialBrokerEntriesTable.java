/*
 * Creates the partial_broker_entries table, whose columns match friends except for the two remote
 * columns, plus a source integer; upgrades leave it unchanged.
 */
package com.galvezo.happybday.data;

import android.database.sqlite.SQLiteDatabase;

public class PartialBrokerEntriesTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table partial_broker_entries( _id integer primary key autoincrement, first_name text, last_name text, contact_id integer, facebook_id text," +
                "square_image_url text, big_image_url text, image_source integer, twitter_name text, thumbnail blob,source integer);");
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
