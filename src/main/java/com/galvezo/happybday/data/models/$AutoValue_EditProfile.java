/*
 * Supplies the with-methods of EditProfile: each returns a new AutoValue_EditProfile that copies
 * every current field through the accessors and replaces only the named one, leaving the receiver
 * unchanged. The constructor forwards its ten arguments in the same order to
 * $$AutoValue_EditProfile.
 */
package com.galvezo.happybday.data.models;

abstract class $AutoValue_EditProfile extends $$AutoValue_EditProfile {

  $AutoValue_EditProfile(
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
    super(
        uid,
        firstName,
        lastName,
        emailAddress,
        remotePictureToken,
        fbUserID,
        day,
        month,
        year,
        birthDayPrivacy);
  }

  /**
   * Declared final, so subclasses cannot alter the copy; withFirstName("new") returns a fresh
   * object whose first name is "new" while the receiver keeps its old name.
   */
  @Override
  public final EditProfile withFirstName(String val) {
    return new AutoValue_EditProfile(
        uid(),
        val,
        lastName(),
        emailAddress(),
        remotePictureToken(),
        fbUserID(),
        day(),
        month(),
        year(),
        birthDayPrivacy());
  }

  @Override
  public final EditProfile withLastName(String val) {
    return new AutoValue_EditProfile(
        uid(),
        firstName(),
        val,
        emailAddress(),
        remotePictureToken(),
        fbUserID(),
        day(),
        month(),
        year(),
        birthDayPrivacy());
  }

  @Override
  public final EditProfile withEmailAddress(String val) {
    return new AutoValue_EditProfile(
        uid(),
        firstName(),
        lastName(),
        val,
        remotePictureToken(),
        fbUserID(),
        day(),
        month(),
        year(),
        birthDayPrivacy());
  }

  @Override
  public final EditProfile withBirthDayPrivacy(int val) {
    return new AutoValue_EditProfile(
        uid(),
        firstName(),
        lastName(),
        emailAddress(),
        remotePictureToken(),
        fbUserID(),
        day(),
        month(),
        year(),
        val);
  }

  /**
   * The bare names day, month and year are the parameters, which shadow the accessors; the other
   * fields come from the accessor calls with parentheses. All three date parts are replaced
   * together, and nulls are passed through unchecked.
   */
  @Override
  public final EditProfile withDayAndMonthAndYear(
      Integer day,
      Integer month,
      Integer year) {
    return new AutoValue_EditProfile(
        uid(),
        firstName(),
        lastName(),
        emailAddress(),
        remotePictureToken(),
        fbUserID(),
        day,
        month,
        year,
        birthDayPrivacy());
  }

  @Override
  public final EditProfile withRemotePictureToken(String val) {
    return new AutoValue_EditProfile(
        uid(),
        firstName(),
        lastName(),
        emailAddress(),
        val,
        fbUserID(),
        day(),
        month(),
        year(),
        birthDayPrivacy());
  }
}
