/*
 * Immutable profile record made of identity strings, a details flag and four boxed Integer
 * birthday parts. Nothing is validated on construction, so any reference field may be null.
 * Accessors hand back the stored references, and equals, hashCode and toString each walk the
 * fields in declared order. That keeps equal profiles hashing alike.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_ProfileDto extends ProfileDto {

  private final String uid;
  /**
   * The only primitive field here, so it can never be null, and equals compares it with == rather
   * than equals.
   */
  private final boolean needsProfileDetails;
  private final String firstName;
  private final String lastName;
  private final String emailAddress;
  private final String remotePictureToken;
  private final String fbUserID;
  /**
   * These day, month, year and privacy parts are boxed Integers, so any of them may hold null. In
   * equals a null matches only another null.
   */
  private final Integer bdDay;
  private final Integer bdMonth;
  private final Integer bdYear;
  private final Integer bdPrivacy;

  /**
   * Arguments bind by position. Several same-typed strings sit next to each other, so swapping
   * firstName and lastName at a call site compiles but stores them in the wrong fields.
   */
  $$AutoValue_ProfileDto(
      String uid,
      boolean needsProfileDetails,
      String firstName,
      String lastName,
      String emailAddress,
      String remotePictureToken,
      String fbUserID,
      Integer bdDay,
      Integer bdMonth,
      Integer bdYear,
      Integer bdPrivacy) {
    this.uid = uid;
    this.needsProfileDetails = needsProfileDetails;
    this.firstName = firstName;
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
  public boolean needsProfileDetails() {
    return needsProfileDetails;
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
  public Integer bdDay() {
    return bdDay;
  }

  @Override
  public Integer bdMonth() {
    return bdMonth;
  }

  @Override
  public Integer bdYear() {
    return bdYear;
  }

  @Override
  public Integer bdPrivacy() {
    return bdPrivacy;
  }

  /**
   * Prints every field as name=value in declared order, with null fields shown as the text null,
   * for example bdYear=null.
   */
  @Override
  public String toString() {
    return "ProfileDto{"
        + "uid=" + uid + ", "
        + "needsProfileDetails=" + needsProfileDetails + ", "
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

  /**
   * Accepts any ProfileDto implementation by reading its accessors. Each reference field is
   * compared null-safely and the flag with ==, and the first mismatch short-circuits to false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProfileDto) {
      ProfileDto that = (ProfileDto) o;
      return (this.uid == null ? that.uid() == null : this.uid.equals(that.uid()))
           && (this.needsProfileDetails == that.needsProfileDetails())
           && (this.firstName == null ? that.firstName() == null : this.firstName.equals(that.firstName()))
           && (this.lastName == null ? that.lastName() == null : this.lastName.equals(that.lastName()))
           && (this.emailAddress == null ? that.emailAddress() == null : this.emailAddress.equals(that.emailAddress()))
           && (this.remotePictureToken == null ? that.remotePictureToken() == null : this.remotePictureToken.equals(that.remotePictureToken()))
           && (this.fbUserID == null ? that.fbUserID() == null : this.fbUserID.equals(that.fbUserID()))
           && (this.bdDay == null ? that.bdDay() == null : this.bdDay.equals(that.bdDay()))
           && (this.bdMonth == null ? that.bdMonth() == null : this.bdMonth.equals(that.bdMonth()))
           && (this.bdYear == null ? that.bdYear() == null : this.bdYear.equals(that.bdYear()))
           && (this.bdPrivacy == null ? that.bdPrivacy() == null : this.bdPrivacy.equals(that.bdPrivacy()));
    }
    return false;
  }

  /**
   * Each step multiplies h by the odd 1000003 and then XORs in one field's hash: 0 for null, and
   * 1231 or 1237 for the flag, the values Boolean.hashCode uses. Both operations are reversible in
   * 32-bit arithmetic. So two profiles that differ only in needsProfileDetails always end with
   * different hashes.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (uid == null) ? 0 : this.uid.hashCode();
    h *= 1000003;
    h ^= needsProfileDetails ? 1231 : 1237;
    h *= 1000003;
    h ^= (firstName == null) ? 0 : this.firstName.hashCode();
    h *= 1000003;
    h ^= (lastName == null) ? 0 : this.lastName.hashCode();
    h *= 1000003;
    h ^= (emailAddress == null) ? 0 : this.emailAddress.hashCode();
    h *= 1000003;
    h ^= (remotePictureToken == null) ? 0 : this.remotePictureToken.hashCode();
    h *= 1000003;
    h ^= (fbUserID == null) ? 0 : this.fbUserID.hashCode();
    h *= 1000003;
    h ^= (bdDay == null) ? 0 : this.bdDay.hashCode();
    h *= 1000003;
    h ^= (bdMonth == null) ? 0 : this.bdMonth.hashCode();
    h *= 1000003;
    h ^= (bdYear == null) ? 0 : this.bdYear.hashCode();
    h *= 1000003;
    h ^= (bdPrivacy == null) ? 0 : this.bdPrivacy.hashCode();
    return h;
  }

}
