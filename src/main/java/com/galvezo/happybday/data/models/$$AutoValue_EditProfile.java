/*
 * Immutable snapshot of profile fields for editing, in which every field except the int
 * birthDayPrivacy may be null. The constructor accepts nulls without checks. equals and hashCode
 * treat null as a value of its own, so two instances that both lack a field still match on it.
 * Birth day, month and year are boxed Integers, so each can be absent on its own.
 */
package com.galvezo.happybday.data.models;

abstract class $$AutoValue_EditProfile extends EditProfile {

  private final String uid;
  private final String firstName;
  private final String lastName;
  private final String emailAddress;
  private final String remotePictureToken;
  private final String fbUserID;
  private final Integer day;
  private final Integer month;
  private final Integer year;
  /**
   * Primitive, so unlike the other fields it cannot be absent; equals compares it with == and
   * hashCode XORs it in as it is.
   */
  private final int birthDayPrivacy;

   $$AutoValue_EditProfile(
      String uid,
      String firstName,
      String lastName,
      String emailAddress,
      String remotePictureToken,
      String fbUserID,
      Integer day,
      Integer month,
      Integer year,
      int birthDayPrivacy) {
    // No null checks here: any of the nine reference fields may arrive null, and the accessors
    // hand that null back to callers unchanged.
    this.uid = uid;
    this.firstName = firstName;
    this.lastName = lastName;
    this.emailAddress = emailAddress;
    this.remotePictureToken = remotePictureToken;
    this.fbUserID = fbUserID;
    this.day = day;
    this.month = month;
    this.year = year;
    this.birthDayPrivacy = birthDayPrivacy;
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
  public Integer day() {
    return day;
  }

  @Override
  public Integer month() {
    return month;
  }

  @Override
  public Integer year() {
    return year;
  }

  @Override
  public int birthDayPrivacy() {
    return birthDayPrivacy;
  }

  @Override
  public String toString() {
    return "EditProfile{"
        + "uid=" + uid + ", "
        + "firstName=" + firstName + ", "
        + "lastName=" + lastName + ", "
        + "emailAddress=" + emailAddress + ", "
        + "remotePictureToken=" + remotePictureToken + ", "
        + "fbUserID=" + fbUserID + ", "
        + "day=" + day + ", "
        + "month=" + month + ", "
        + "year=" + year + ", "
        + "birthDayPrivacy=" + birthDayPrivacy
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EditProfile) {
      EditProfile that = (EditProfile) o;
      // Each field is compared null-safely: null matches only null, and otherwise equals() is
      // used, so a null uid on one side and "abc" on the other gives false rather than throwing.
      // The Integer fields also use equals(), not ==, so boxed values such as year 1990 compare by
      // value even outside the small cached range.
      return (this.uid == null ? that.uid() == null : this.uid.equals(that.uid()))
           && (this.firstName == null ? that.firstName() == null : this.firstName.equals(that.firstName()))
           && (this.lastName == null ? that.lastName() == null : this.lastName.equals(that.lastName()))
           && (this.emailAddress == null ? that.emailAddress() == null : this.emailAddress.equals(that.emailAddress()))
           && (this.remotePictureToken == null ? that.remotePictureToken() == null : this.remotePictureToken.equals(that.remotePictureToken()))
           && (this.fbUserID == null ? that.fbUserID() == null : this.fbUserID.equals(that.fbUserID()))
           && (this.day == null ? that.day() == null : this.day.equals(that.day()))
           && (this.month == null ? that.month() == null : this.month.equals(that.month()))
           && (this.year == null ? that.year() == null : this.year.equals(that.year()))
           && (this.birthDayPrivacy == that.birthDayPrivacy());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null field contributes 0 before the next multiply, which matches equals, where null equals
    // null.
    h$ ^= (this.uid == null) ? 0 : this.uid.hashCode();
    h$ *= 1000003;
    h$ ^= (this.firstName == null) ? 0 : this.firstName.hashCode();
    h$ *= 1000003;
    h$ ^= (this.lastName == null) ? 0 : this.lastName.hashCode();
    h$ *= 1000003;
    h$ ^= (this.emailAddress == null) ? 0 : this.emailAddress.hashCode();
    h$ *= 1000003;
    h$ ^= (this.remotePictureToken == null) ? 0 : this.remotePictureToken.hashCode();
    h$ *= 1000003;
    h$ ^= (this.fbUserID == null) ? 0 : this.fbUserID.hashCode();
    h$ *= 1000003;
    h$ ^= (this.day == null) ? 0 : this.day.hashCode();
    h$ *= 1000003;
    h$ ^= (this.month == null) ? 0 : this.month.hashCode();
    h$ *= 1000003;
    h$ ^= (this.year == null) ? 0 : this.year.hashCode();
    h$ *= 1000003;
    // birthDayPrivacy is mixed in last; with every reference field null, the result depends only
    // on the chain of multipliers and this int.
    h$ ^= birthDayPrivacy;
    return h$;
  }

}
