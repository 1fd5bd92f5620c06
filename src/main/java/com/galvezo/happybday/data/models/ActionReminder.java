/*
 * Holds one action reminder as a plain mutable bean, in which every field has a getter and a
 * setter and the full constructor fills all ten fields in declaration order. AlarmReceiver loads a
 * reminder by id and handles it only while expired is unset. It uses occasionId to find the friend
 * and the title as the notification title. After handling, it sets expired and passes the reminder
 * to the repository's saveReminder.
 */
package com.galvezo.happybday.data.models;

import java.util.Date;

/**
 * Entity class which represents a "remind me" reminder set on a celebration category of an
 * occasion. A new reminder has id -1, so the repository inserts it on save.
 */
public class ActionReminder {

    private long id = -1;
    /**
     * AlarmReceiver looks up the friend through this id. If no friend is found, no notification is
     * posted, but the reminder is still marked expired.
     */
    private long occasionId;
    /**
     * Becomes the notification title when AlarmReceiver fires this reminder.
     */
    private String title;
    private String sku;
    private int hour;
    private int minute;
    private int daysBefore;
    /**
     * Set by AlarmReceiver once it has handled the reminder. AlarmReceiver posts nothing for a
     * reminder that already has this flag.
     */
    private boolean expired;
    private Date createdAt;
    private Date triggerDate;

    public ActionReminder() {
    }

    /**
     * Takes the id as well, so passing a stored row id gives an object the repository treats as
     * existing rather than new.
     */
    public ActionReminder(long id, long occasionId, String title, String sku, int hour, int minute,
                          int daysBefore, boolean expired, Date createdAt, Date triggerDate) {
        this.id = id;
        this.occasionId = occasionId;
        this.title = title;
        this.sku = sku;
        this.hour = hour;
        this.minute = minute;
        this.daysBefore = daysBefore;
        this.expired = expired;
        this.createdAt = createdAt;
        this.triggerDate = triggerDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOccasionId() {
        return occasionId;
    }

    public void setOccasionId(long occasionId) {
        this.occasionId = occasionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getDaysBefore() {
        return daysBefore;
    }

    public void setDaysBefore(int daysBefore) {
        this.daysBefore = daysBefore;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getTriggerDate() {
        return triggerDate;
    }

    public void setTriggerDate(Date triggerDate) {
        this.triggerDate = triggerDate;
    }
}
