/*
 * Holds the fields of a profile edit as an immutable value: firstName, lastName, emailAddress,
 * remotePictureToken, fbUserID, the bdDay, bdMonth and bdYear ints, and bdPrivacy. Only the two
 * names are checked for null. The other three strings may be null, and equals and hashCode guard
 * exactly those three, while the four ints are compared and hashed as plain values.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_EditProfileDto extends EditProfileDto {

    private final String firstName;
    private final String lastName;
    private final String emailAddress;
    private final String remotePictureToken;
    private final String fbUserID;
    private final int bdDay;
    private final int bdMonth;
    private final int bdYear;
    private final int bdPrivacy;

    $$AutoValue_EditProfileDto(
            final String firstName,
            final String lastName,
            final String emailAddress,
            final String remotePictureToken,
            final String fbUserID,
            final int bdDay,
            final int bdMonth,
            final int bdYear,
            final int bdPrivacy) {
        // firstName is checked before lastName, so when both are null the exception names
        // firstName.
        if (firstName == null) {
            throw new NullPointerException("Null firstName");
        }
        this.firstName = firstName;
        if (lastName == null) {
            throw new NullPointerException("Null lastName");
        }
        this.lastName = lastName;
        // The three optional strings are stored unchecked, so an instance can be built with the
        // names only.
        this.emailAddress = emailAddress;
        this.remotePictureToken = remotePictureToken;
        this.fbUserID = fbUserID;
        // The int fields take any value; day, month and year get no range checks here.
        this.bdDay = bdDay;
        this.bdMonth = bdMonth;
        this.bdYear = bdYear;
        this.bdPrivacy = bdPrivacy;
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
    public String emailAddress() {
        return emailAddress;
    }

    @Override
    public String remotePictureToken() {
        return remotePictureToken;
    }

    @Override
    public String fbUserID() {
        return fbUserID;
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
    public int bdPrivacy() {
        return bdPrivacy;
    }

    /**
     * Prints every field in full, including emailAddress, and shows any absent optional string as
     * "null".
     */
    @Override
    public String toString() {
        return "EditProfileDto{"
                + "firstName=" + firstName + ", "
                + "lastName=" + lastName + ", "
                + "emailAddress=" + emailAddress + ", "
                + "remotePictureToken=" + remotePictureToken + ", "
                + "fbUserID=" + fbUserID + ", "
                + "bdDay=" + bdDay + ", "
                + "bdMonth=" + bdMonth + ", "
                + "bdYear=" + bdYear + ", "
                + "bdPrivacy=" + bdPrivacy
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EditProfileDto) {
            EditProfileDto that = (EditProfileDto) o;
            // The required names are compared with String.equals directly. Each optional string
            // counts as equal when both sides are null or when both are equal.
            return (this.firstName.equals(that.firstName()))
                    && (this.lastName.equals(that.lastName()))
                    && ((this.emailAddress == null) ? (that.emailAddress() == null) : this.emailAddress.equals(that.emailAddress()))
                    && ((this.remotePictureToken == null) ? (that.remotePictureToken() == null) : this.remotePictureToken.equals(that.remotePictureToken()))
                    && ((this.fbUserID == null) ? (that.fbUserID() == null) : this.fbUserID.equals(that.fbUserID()))
                    && (this.bdDay == that.bdDay())
                    && (this.bdMonth == that.bdMonth())
                    && (this.bdYear == that.bdYear())
                    && (this.bdPrivacy == that.bdPrivacy());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.firstName.hashCode();
        h *= 1000003;
        h ^= this.lastName.hashCode();
        h *= 1000003;
        h ^= (this.emailAddress == null) ? 0 : this.emailAddress.hashCode();
        h *= 1000003;
        h ^= (this.remotePictureToken == null) ? 0 : this.remotePictureToken.hashCode();
        h *= 1000003;
        h ^= (this.fbUserID == null) ? 0 : this.fbUserID.hashCode();
        h *= 1000003;
        // Ints are XORed in as they are. The multiply before each step makes the result depend on
        // which field holds which number, so swapping the bdDay and bdMonth values usually changes
        // the hash.
        h ^= this.bdDay;
        h *= 1000003;
        h ^= this.bdMonth;
        h *= 1000003;
        h ^= this.bdYear;
        h *= 1000003;
        h ^= this.bdPrivacy;
        return h;
    }

}
