/*
 * Immutable user profile in which first and last name are required, while uid, email address,
 * picture token and fbUserID may be null and the four birthday values are plain ints. The
 * constructor throws NullPointerException for a null first or last name and stores the rest
 * unchecked. equals and hashCode handle the nullable fields with null-safe comparisons and a 0
 * hash, and use the required ones directly.
 */
package com.galvezo.happybday.data.models;

abstract class $$AutoValue_Profile extends Profile {

  private final String uid;
  private final String firstName;
  private final String lastName;
  private final String emailAddress;
  private final String remotePictureToken;
  private final String fbUserID;
  /**
   * Day, month, year and privacy are primitive ints, so they have no absent state here, and no
   * range is checked for any of them.
   */
  private final int bdDay;
  private final int bdMonth;
  private final int bdYear;
  private final int bdPrivacy;

   $$AutoValue_Profile(
      String uid,
      String firstName,
      String lastName,
      String emailAddress,
      String remotePictureToken,
      String fbUserID,
      int bdDay,
      int bdMonth,
      int bdYear,
      int bdPrivacy) {
    // uid is assigned before any check, so a null uid is accepted, while a null first name still
    // aborts construction.
    this.uid = uid;
    if (firstName == null) {
      throw new NullPointerException("Null firstName");
    }
    this.firstName = firstName;
    if (lastName == null) {
      throw new NullPointerException("Null lastName");
    }
    this.lastName = lastName;
    this.emailAddress = emailAddress;
    this.remotePictureToken = remotePictureToken;
    this.fbUserID = fbUserID;
    this.bdDay = bdDay;
    this.bdMonth = bdMonth;
    this.bdYear = bdYear;
    this.bdPrivacy = bdPrivacy;
  }

  @Override
  public String uid() {
    return uid;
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

  @Override
  public String toString() {
    return "Profile{"
        + "uid=" + uid + ", "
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
    if (o instanceof Profile) {
      Profile that = (Profile) o;
      // The required names are compared with equals() directly because the constructor has already
      // rejected null for them; the optional strings fall back to a null-matches-null test. For
      // example, two profiles with a null uid and identical other fields are equal.
      return (this.uid == null ? that.uid() == null : this.uid.equals(that.uid()))
           && (this.firstName.equals(that.firstName()))
           && (this.lastName.equals(that.lastName()))
           && (this.emailAddress == null ? that.emailAddress() == null : this.emailAddress.equals(that.emailAddress()))
           && (this.remotePictureToken == null ? that.remotePictureToken() == null : this.remotePictureToken.equals(that.remotePictureToken()))
           && (this.fbUserID == null ? that.fbUserID() == null : this.fbUserID.equals(that.fbUserID()))
           && (this.bdDay == that.bdDay())
           && (this.bdMonth == that.bdMonth())
           && (this.bdYear == that.bdYear())
           && (this.bdPrivacy == that.bdPrivacy());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1 and, for each field in declaration order, multiplies by 1000003 and
    // XORs in that field's hash. A null optional field contributes 0, and each int is used as its
    // own hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (this.uid == null) ? 0 : this.uid.hashCode();
    h$ *= 1000003;
    h$ ^= firstName.hashCode();
    h$ *= 1000003;
    h$ ^= lastName.hashCode();
    h$ *= 1000003;
    h$ ^= (this.emailAddress == null) ? 0 : this.emailAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (this.remotePictureToken == null) ? 0 : this.remotePictureToken.hashCode();
    h$ *= 1000003;
    h$ ^= (this.fbUserID == null) ? 0 : this.fbUserID.hashCode();
    h$ *= 1000003;
    h$ ^= bdDay;
    h$ *= 1000003;
    h$ ^= bdMonth;
    h$ *= 1000003;
    h$ ^= bdYear;
    h$ *= 1000003;
    h$ ^= bdPrivacy;
    return h$;
  }

}
