/*
 * Holds one note as a mutable bean and carries it through a Parcel. writeToParcel and CREATOR must
 * agree on a fixed order: the two ids, the two dates as millisecond longs, then the text. A null
 * date crosses the Parcel as the marker -1.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Entity class which represents a note kept on an occasion. A new note has id -1, so the
 * repository inserts it on save.
 */
public class Note implements Parcelable {

    private long noteId = -1;
    private long occasionId;
    private Date createdAt;
    private Date updatedAt;
    private String note;

    public Note() {
    }

    public Note(long noteId, long occasionId, Date createdAt, Date updatedAt, String note) {
        this.noteId = noteId;
        this.occasionId = occasionId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.note = note;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public long getOccasionId() {
        return occasionId;
    }

    public void setOccasionId(long occasionId) {
        this.occasionId = occasionId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(noteId);
        dest.writeLong(occasionId);
        // A null date is written as -1, which readDate maps back to null.
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
        dest.writeLong(updatedAt == null ? -1 : updatedAt.getTime());
        dest.writeString(note);
    }

    /**
     * Reads one date long written by writeToParcel.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in write order: noteId,
            // occasionId, createdAt, updatedAt, note. Reordering the constructor parameters would
            // silently swap values.
            return new Note(in.readLong(), in.readLong(), readDate(in), readDate(in), in.readString());
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
