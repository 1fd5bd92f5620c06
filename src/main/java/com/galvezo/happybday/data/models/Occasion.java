/*
 * Holds one birthday or anniversary (its date, type, reminder flags, notes and latest history
 * item) and works out the day counts for the next and last occurrence. The day counts and the age
 * come lazily from DateUtility and are cached in fields where -1 means not yet computed.
 * resetCahce clears those caches and setNextOccurance calls it, but setYear, setMonth and setDay
 * do not. The object travels between Android components as a Parcel: writeToParcel and
 * readFromParcel handle the same fields in the same order, cached values included.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvezo.happybday.utilities.DateUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class Occasion implements Parcelable {

    private int year;
    /**
     * Zero-based: getOccasionDate adds one before passing it to Joda, so 0 is January and 11 is
     * December.
     */
    private int month;
    private int day;
    private long id;

    private boolean showYear;
    private OccasionType type;
    /**
     * Epoch milliseconds; getDayToNexOccurance wraps it in a java.util.Date.
     */
    private long nextOccurance;
    /**
     * This cache and yearsSince and daysSinceLastOccurance hold -1 until their getter first
     * computes them.
     */
    private long daysToNexrOccurance;
    private long yearsSince;
    private boolean mainReminderOn;
    private boolean secondaryReminderOn;

    /**
     * When non-null, getOccasionDate returns it instead of building a date from year, month and
     * day; resetCahce sets it back to null.
     */
    private Date occasionDate;
    private long daysSinceLastOccurance;

    private List<Note> notes;
    private HistoryItem latestHistoryItem;

    public Occasion(Parcel in) {
        // readList fills an existing list
        this.notes = new ArrayList<>();
        readFromParcel(in);
    }

    public Occasion() {
        this.notes = new ArrayList<>();
        resetCahce();
    }

    public void addNote(Note note) {
        notes.add(note);
    }

    /**
     * Matches by getNoteId rather than equals, so a different Note instance with the same id
     * removes the stored one; stops at the first match and does nothing when no id matches.
     */
    public void removeNote(Note note) {
        Note match = null;
        for (Note target : notes) {
            if (target.getNoteId() == note.getNoteId()) {
                match = target;
                break;
            }
        }

        if (match != null) {
            notes.remove(match);
        }
    }

    /**
     * Returns the field itself, so callers that add or remove items change this occasion's notes
     * directly.
     */
    public List<Note> getNotes() {
        return notes;
    }

    public enum OccasionType {BIRTHDAY, ANNIVERSARY}

    /**
     * Puts every cached derived value back to its not-computed marker so the next getter call
     * recomputes from current data.
     */
    public void resetCahce() {
        this.daysToNexrOccurance = -1;
        this.yearsSince = -1;
        this.occasionDate = null;
        this.daysSinceLastOccurance = -1;
    }

    public long getNextOccurance() {
        return nextOccurance;
    }

    /**
     * Clears the caches because days-to-next is derived from this timestamp.
     */
    public void setNextOccurance(long nextOccurance) {
        this.nextOccurance = nextOccurance;
        resetCahce();
    }

    public boolean isMainReminderOn() {
        return mainReminderOn;
    }

    public void setMainReminderOn(boolean mainReminderOn) {
        this.mainReminderOn = mainReminderOn;
    }

    public boolean isSecondaryReminderOn() {
        return secondaryReminderOn;
    }

    public void setSecondaryReminderOn(boolean secondaryReminderOn) {
        this.secondaryReminderOn = secondaryReminderOn;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public OccasionType getType() {
        return type;
    }

    public void setType(OccasionType type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    public long getDaysSinceLastOccurance() {
        // A negative cache triggers the computation: take the previous occurrence of
        // getOccasionDate, then count the days since it, and store the result.
        return (daysSinceLastOccurance < 0L ? daysSinceLastOccurance = DateUtility.daysSince(DateUtility.getPreviousOccurrence(getOccasionDate())) : daysSinceLastOccurance);
    }

    public long getDayToNexOccurance() {
        // Counts the days until nextOccurance on the first call and keeps the count in
        // daysToNexrOccurance for later calls.
        return (daysToNexrOccurance < 0L ? daysToNexrOccurance = DateUtility.daysUntil(new Date(getNextOccurance())) : daysToNexrOccurance);
    }

    public Date getOccasionDate() {
        // Builds midnight in the default time zone from the stored parts. For example, year 1990,
        // month 4, day 12 gives 12 May 1990 00:00, because month 4 becomes 5 for Joda.
        return occasionDate == null ? new DateTime().withYear(getYear()).withMonthOfYear(getMonth() + 1).withDayOfMonth(getDay()).withTimeAtStartOfDay().toDate() : occasionDate;
    }

    public long getNextCelebratedOccasionYears() {
        // Cached in yearsSince. The value comes from DateUtility.ageAtNextOccurrence on the
        // occasion date.
        return (yearsSince < 0L ? yearsSince = DateUtility.ageAtNextOccurrence(getOccasionDate()) : yearsSince);
    }

    /**
     * Android uses this to rebuild an Occasion from a Parcel through the Parcel constructor, and
     * to allocate arrays of them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Occasion createFromParcel(Parcel in) {
            return new Occasion(in);
        }

        @Override
        public Occasion[] newArray(int size) {
            return new Occasion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must stay identical to readFromParcel; adding, removing or reordering a
        // write without the matching read shifts every later value.
        dest.writeLong(id);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        // Stored as the enum ordinal, so reordering OccasionType constants changes what earlier
        // parcels decode to.
        dest.writeInt(type.ordinal());
        dest.writeByte((byte) (showYear ? 1 : 0));
        dest.writeLong(nextOccurance);
        dest.writeLong(daysToNexrOccurance);
        dest.writeLong(yearsSince);
        dest.writeByte((byte) (mainReminderOn ? 1 : 0));
        dest.writeByte((byte) (secondaryReminderOn ? 1 : 0));
        dest.writeLong(daysSinceLastOccurance);

        dest.writeList(notes);
    }

    private void readFromParcel(Parcel in) {
        id = in.readLong();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        // Turns the ordinal back into a constant; an out-of-range number throws
        // ArrayIndexOutOfBoundsException.
        type = OccasionType.values()[in.readInt()];
        showYear = in.readByte() == 1;
        nextOccurance = in.readLong();
        daysToNexrOccurance = in.readLong();
        yearsSince = in.readLong();
        mainReminderOn = in.readByte() == 1;
        secondaryReminderOn = in.readByte() == 1;
        daysSinceLastOccurance = in.readLong();

        // Fills the list created in the constructor, using Note's class loader to rebuild each
        // element.
        in.readList(notes, Note.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Occasion occasion = (Occasion) o;

        if (id != occasion.id) return false;
        if (year != occasion.year) return false;
        if (month != occasion.month) return false;
        if (day != occasion.day) return false;
        if (showYear != occasion.showYear) return false;
        if (nextOccurance != occasion.nextOccurance) return false;
        if (daysToNexrOccurance != occasion.daysToNexrOccurance) return false;
        if (yearsSince != occasion.yearsSince) return false;
        if (mainReminderOn != occasion.mainReminderOn) return false;
        if (secondaryReminderOn != occasion.secondaryReminderOn) return false;
        if (daysSinceLastOccurance != occasion.daysSinceLastOccurance) return false;
        if (type != occasion.type) return false;
        return occasionDate != null ? occasionDate.equals(occasion.occasionDate) : occasion.occasionDate == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual multiply-by-31 scheme; each long
        // is folded to an int by XOR-ing its high and low 32 bits.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + year;
        result = 31 * result + month;
        result = 31 * result + day;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (showYear ? 1 : 0);
        result = 31 * result + (int) (nextOccurance ^ (nextOccurance >>> 32));
        result = 31 * result + (int) (daysToNexrOccurance ^ (daysToNexrOccurance >>> 32));
        result = 31 * result + (int) (yearsSince ^ (yearsSince >>> 32));
        result = 31 * result + (mainReminderOn ? 1 : 0);
        result = 31 * result + (secondaryReminderOn ? 1 : 0);
        result = 31 * result + (occasionDate != null ? occasionDate.hashCode() : 0);
        result = 31 * result + (int) (daysSinceLastOccurance ^ (daysSinceLastOccurance >>> 32));
        return result;
    }

    public HistoryItem getLatestHistoryItem() {
        return latestHistoryItem;
    }

    public void setLatestHistoryItem(HistoryItem latestHistoryItem) {
        this.latestHistoryItem = latestHistoryItem;
    }
}
