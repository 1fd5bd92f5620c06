/*
 * Creates the action_reminders table, either on a fresh install or when upgrading a database from
 * a schema version below 31.
 */
package com.galvezo.happybday.data;

import android.database.sqlite.SQLiteDatabase;

public class ActionRemindersTable {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table action_reminders( _id integer primary key autoincrement, " +
                "occasion_id long, daysBefore integer, hour integer, minute integer, " +
                "expired boolean, sku text, title text, createdAt long, trigger_date long);");

    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For example, upgrading from 30 to 31 creates the table, while a database already at 31
        // or later skips it.
        if(oldVersion < 31) {
            if(oldVersion < newVersion) {
                createTable(db);
            }
        }
    }
}
