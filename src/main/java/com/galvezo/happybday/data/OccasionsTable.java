/*
 * Creates the occasions table with date parts, type, next occurrence, reminder flags and calendar
 * type, and adds calendar_type to older databases.
 */
package com.galvezo.happybday.data;

import android.database.sqlite.SQLiteDatabase;

public class OccasionsTable {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table occasions( _id integer primary key autoincrement, " +
                "year integer, month integer, day integer, type integer, show_year integer, " +
                "next_occurance long,main_reminder boolean,secondary_reminder boolean,calendar_type integer);");
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < newVersion){
            // calendar_type was introduced in schema version 28
            if(oldVersion < 28){
                // DEFAULT 0 fills the new column for rows already stored, so an upgrade from 27
                // gives every existing occasion a calendar_type of 0.
                db.execSQL("ALTER TABLE occasions ADD COLUMN calendar_type INTEGER DEFAULT 0");
            }
        }
    }

}
