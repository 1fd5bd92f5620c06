/*
 * Creates the friends_occasions table, whose rows pair a friend_id with an occasion_id; its
 * upgrade step leaves existing databases unchanged.
 */
package com.galvezo.happybday.data;

import android.database.sqlite.SQLiteDatabase;

public class FriendsOccasionsTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table friends_occasions( _id integer primary key autoincrement, friend_id integer, occasion_id integer);");

    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
