/*
 * Creates the notes table, which holds text tied to an occasion_id with created and updated times,
 * and adds the table when upgrading from below version 30.
 */
package com.galvezo.happybday.data;

import android.database.sqlite.SQLiteDatabase;

public class NotesTable {
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table notes( _id integer primary key autoincrement, " +
                "occasion_id long, created_at long, updated_at long, text text);");

    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 30) {
            if(oldVersion < newVersion) {
                createTable(db);
            }
        }
    }
}
