/*
 * Creates the friends table with contact, social and image fields, and adds the remote_image_key
 * and remote_user_id columns to databases older than schema version 29.
 */
package com.galvezo.happybday.data;

import android.database.sqlite.SQLiteDatabase;

public class FriendsTable {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table friends( _id integer primary key autoincrement, first_name text, last_name text, contact_id integer, facebook_id text," +
                "square_image_url text, big_image_url text, image_source integer, twitter_name text, remote_image_key text, remote_user_id text, thumbnail blob);");
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Fresh installs already get both columns from createTable, so only upgrades from version
        // 28 or below run these ALTER statements.
        if(oldVersion < 29) {
            if(oldVersion < newVersion) {
                db.execSQL("ALTER TABLE friends ADD COLUMN remote_image_key TEXT");
                db.execSQL("ALTER TABLE friends ADD COLUMN remote_user_id TEXT");
            }
        }
    }

}
