/*
 * Immutable value for a shared birthday: four nullable strings, a showAge flag and three int date
 * parts. The constructor stores values unchecked. equals compares the strings null-safely and the
 * primitives with ==. hashCode folds the same fields in the same order, so equal values hash
 * alike.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_ShareBirthdayDto extends ShareBirthdayDto {

  private final String firstName;
  private final String lastName;
  private final String remoteImageKey;
  private final String userID;
  /**
   * This flag and the three date ints below are primitives, so unlike the Integer parts in
   * ProfileDto they can never be null.
   */
  private final boolean showAge;
  private final int bdDay;
  private final int bdMonth;
  private final int bdYear;

  /**
   * Parameters bind by position. The three int parts share a type, so passing month before day
   * compiles and silently swaps them.
   */
  $$AutoValue_ShareBirthdayDto(
      String firstName,
      String lastName,
      String remoteImageKey,
      String userID,
      boolean showAge,
      int bdDay,
      int bdMonth,
      int bdYear) {
    this.firstName = firstName;
    this.lastName = lastName;
    this.remoteImageKey = remoteImageKey;
    this.userID = userID;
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
  public String userID() {
    return userID;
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

  /**
   * Prints every field in declared order, for example ShareBirthdayDto{firstName=null, ...,
   * showAge=true, bdDay=5, bdMonth=3, bdYear=1990}.
   */
  @Override
  public String toString() {
    return "ShareBirthdayDto{"
        + "firstName=" + firstName + ", "
        + "lastName=" + lastName + ", "
        + "remoteImageKey=" + remoteImageKey + ", "
        + "userID=" + userID + ", "
        + "showAge=" + showAge + ", "
        + "bdDay=" + bdDay + ", "
        + "bdMonth=" + bdMonth + ", "
        + "bdYear=" + bdYear
        + "}";
  }

  /**
   * Works against any ShareBirthdayDto through its accessors. The strings are compared null-safely
   * and the flag and ints directly, stopping at the first difference.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ShareBirthdayDto) {
      ShareBirthdayDto that = (ShareBirthdayDto) o;
      return (this.firstName == null ? that.firstName() == null : this.firstName.equals(that.firstName()))
           && (this.lastName == null ? that.lastName() == null : this.lastName.equals(that.lastName()))
           && (this.remoteImageKey == null ? that.remoteImageKey() == null : this.remoteImageKey.equals(that.remoteImageKey()))
           && (this.userID == null ? that.userID() == null : this.userID.equals(that.userID()))
           && (this.showAge == that.showAge())
           && (this.bdDay == that.bdDay())
           && (this.bdMonth == that.bdMonth())
           && (this.bdYear == that.bdYear());
    }
    return false;
  }

  /**
   * Strings contribute their hash, or 0 when null, and the flag contributes 1231 or 1237. The ints
   * are XORed in as raw values, so a bdDay of 0 leaves h unchanged at that step apart from the
   * preceding multiplication.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (firstName == null) ? 0 : this.firstName.hashCode();
    h *= 1000003;
    h ^= (lastName == null) ? 0 : this.lastName.hashCode();
    h *= 1000003;
    h ^= (remoteImageKey == null) ? 0 : this.remoteImageKey.hashCode();
    h *= 1000003;
    h ^= (userID == null) ? 0 : this.userID.hashCode();
    h *= 1000003;
    h ^= showAge ? 1231 : 1237;
    h *= 1000003;
    h ^= this.bdDay;
    h *= 1000003;
    h ^= this.bdMonth;
    h *= 1000003;
    h ^= this.bdYear;
    return h;
  }

}
