/*
 * Holds eleven values as one immutable value: firstName, lastName, remoteImageKey, the fbUserID,
 * twitterHandle and userID strings, a notes list, the showAge flag, and the bdDay, bdMonth and
 * bdYear ints. The constructor accepts null for every reference field, so equals and hashCode
 * guard each one, and toString prints an absent field as "null". Equality and hashing walk the
 * fields in the order they are declared.
 */
package com.galvezo.happybday.data.models.dto;

import java.util.List;

abstract class $$AutoValue_BirthdayDto extends BirthdayDto {

    private final String firstName;
    private final String lastName;
    private final String remoteImageKey;
    private final String fbUserID;
    private final String twitterHandle;
    private final String userID;
    private final List<NoteDto> notes;
    private final boolean showAge;
    private final int bdDay;
    private final int bdMonth;
    private final int bdYear;

    /**
     * No argument is checked here, so any String or the notes list may be null. The list reference
     * is stored as given, without a copy, so later changes to the caller's list show through
     * notes(), equals and hashCode.
     */
    $$AutoValue_BirthdayDto(
            final String firstName,
            final String lastName,
            final String remoteImageKey,
            final String fbUserID,
            final String twitterHandle,
            final String userID,
            final List<NoteDto> notes,
            final boolean showAge,
            final int bdDay,
            final int bdMonth,
            final int bdYear) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.remoteImageKey = remoteImageKey;
        this.fbUserID = fbUserID;
        this.twitterHandle = twitterHandle;
        this.userID = userID;
        this.notes = notes;
        this.showAge = showAge;
        this.bdDay = bdDay;
        this.bdMonth = bdMonth;
        this.bdYear = bdYear;
    }

    @Override
    public String firstName() {
        return firstName;
    }

    @Override
    public String lastName() {
        return lastName;
    }

    @Override
    public String remoteImageKey() {
        return remoteImageKey;
    }

    @Override
    public String fbUserID() {
        return fbUserID;
    }

    @Override
    public String twitterHandle() {
        return twitterHandle;
    }

    @Override
    public String userID() {
        return userID;
    }

    @Override
    public List<NoteDto> notes() {
        return notes;
    }

    @Override
    public boolean showAge() {
        return showAge;
    }

    @Override
    public int bdDay() {
        return bdDay;
    }

    @Override
    public int bdMonth() {
        return bdMonth;
    }

    @Override
    public int bdYear() {
        return bdYear;
    }

    @Override
    public String toString() {
        return "BirthdayDto{"
                + "firstName=" + firstName + ", "
                + "lastName=" + lastName + ", "
                + "remoteImageKey=" + remoteImageKey + ", "
                + "fbUserID=" + fbUserID + ", "
                + "twitterHandle=" + twitterHandle + ", "
                + "userID=" + userID + ", "
                + "notes=" + notes + ", "
                + "showAge=" + showAge + ", "
                + "bdDay=" + bdDay + ", "
                + "bdMonth=" + bdMonth + ", "
                + "bdYear=" + bdYear
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any BirthdayDto, not just this class, and reads the other side through its
        // accessors. Two instances of different subclasses with equal values therefore compare
        // equal.
        if (o instanceof BirthdayDto) {
            BirthdayDto that = (BirthdayDto) o;
            // Each nullable field counts as equal when both sides are null or when equals agrees.
            // notes uses List equality, which compares elements in order.
            return ((this.firstName == null) ? (that.firstName() == null) : this.firstName.equals(that.firstName()))
                    && ((this.lastName == null) ? (that.lastName() == null) : this.lastName.equals(that.lastName()))
                    && ((this.remoteImageKey == null) ? (that.remoteImageKey() == null) : this.remoteImageKey.equals(that.remoteImageKey()))
                    && ((this.fbUserID == null) ? (that.fbUserID() == null) : this.fbUserID.equals(that.fbUserID()))
                    && ((this.twitterHandle == null) ? (that.twitterHandle() == null) : this.twitterHandle.equals(that.twitterHandle()))
                    && ((this.userID == null) ? (that.userID() == null) : this.userID.equals(that.userID()))
                    && ((this.notes == null) ? (that.notes() == null) : this.notes.equals(that.notes()))
                    && (this.showAge == that.showAge())
                    && (this.bdDay == that.bdDay())
                    && (this.bdMonth == that.bdMonth())
                    && (this.bdYear == that.bdYear());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then
        // XORs in that field's hash; a null reference contributes 0. Int overflow simply wraps,
        // which keeps the result deterministic.
        int h = 1;
        h *= 1000003;
        h ^= (this.firstName == null) ? 0 : this.firstName.hashCode();
        h *= 1000003;
        h ^= (this.lastName == null) ? 0 : this.lastName.hashCode();
        h *= 1000003;
        h ^= (this.remoteImageKey == null) ? 0 : this.remoteImageKey.hashCode();
        h *= 1000003;
        h ^= (this.fbUserID == null) ? 0 : this.fbUserID.hashCode();
        h *= 1000003;
        h ^= (this.twitterHandle == null) ? 0 : this.twitterHandle.hashCode();
        h *= 1000003;
        h ^= (this.userID == null) ? 0 : this.userID.hashCode();
        h *= 1000003;
        h ^= (this.notes == null) ? 0 : this.notes.hashCode();
        h *= 1000003;
        // Uses 1231 for true and 1237 for false, the same values Boolean.hashCode gives, so the
        // flag alters the hash in either state.
        h ^= this.showAge ? 1231 : 1237;
        h *= 1000003;
        // The int date parts are XORed in directly; for bdDay 5 this step is h ^= 5.
        h ^= this.bdDay;
        h *= 1000003;
        h ^= this.bdMonth;
        h *= 1000003;
        h ^= this.bdYear;
        return h;
    }

}
