/*
 * Creates the frind_image table, whose rows hold an image blob tagged with a friend_id; its
 * upgrade step does nothing for any version.
 */
package com.galvezo.happybday.data;

import android.database.sqlite.SQLiteDatabase;

public class FriendImageTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table frind_image( _id integer primary key autoincrement, friend_id integer, image blob);");

    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
