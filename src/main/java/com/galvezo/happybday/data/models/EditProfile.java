/*
 * Editable form of a Profile: create copies an existing Profile or starts from empty values,
 * isValid reports whether the fields are complete, and toProfile passes the fields back to
 * Profile.create. Birth day, month and year are nullable Integers here, unlike the ints read from
 * Profile, so an unset date stays null until it is filled.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EditProfile implements Parcelable {

  /**
   * With a Profile, every field is copied and the int birthday parts are boxed into Integers; with
   * null, all nine nullable fields are null and birthDayPrivacy is 2.
   */
  public static EditProfile create(Profile profile) {
    if (profile != null) {
      return new AutoValue_EditProfile(profile.uid(), profile.firstName(), profile.lastName(),
          profile.emailAddress(), profile.remotePictureToken(), profile.fbUserID(),
          profile.bdDay(), profile.bdMonth(), profile.bdYear(), profile.bdPrivacy());
    }
    return new AutoValue_EditProfile(null, null, null, null, null, null, null, null, null,
        2);
  }

  public abstract String uid();

  public abstract String firstName();

  public abstract String lastName();

  public abstract String emailAddress();

  @Nullable
  public abstract String remotePictureToken();

  public abstract String fbUserID();

  @Nullable
  public abstract Integer day();

  @Nullable
  public abstract Integer month();

  @Nullable
  public abstract Integer year();

  public abstract int birthDayPrivacy();

  public abstract EditProfile withFirstName(String firstName);

  public abstract EditProfile withLastName(String lastName);

  public abstract EditProfile withEmailAddress(String email);

  public abstract EditProfile withRemotePictureToken(String remotePictureToken);

  public abstract EditProfile withDayAndMonthAndYear(@Nullable Integer day,
      @Nullable Integer month, @Nullable Integer year);

  public abstract EditProfile withBirthDayPrivacy(int birthDayPrivacy);

  /**
   * All four checks must pass: both names non-empty, day, month and year all set, and an email
   * matching Android's Patterns.EMAIL_ADDRESS. For example, a value with names and email but year
   * null returns false. No range check is made on the date parts.
   */
  public boolean isValid() {
    final boolean validFirstName = !TextUtils.isEmpty(firstName());
    final boolean validLastName = !TextUtils.isEmpty(lastName());
    final boolean validBirthDate = day() != null && month() != null && year() != null;
    final String emailAddress = emailAddress();
    final boolean validEmailAddress =
        emailAddress != null && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    return validFirstName && validLastName && validBirthDate && validEmailAddress;
  }

  public Profile toProfile() {
    return Profile.create(uid(), firstName(), lastName(), emailAddress(), remotePictureToken(),
        fbUserID(), day(), month(), year(), birthDayPrivacy());
  }
}
