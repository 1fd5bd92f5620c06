/*
 * Concrete Profile value that can cross Android component boundaries as a Parcelable, passing all
 * ten fields up to $AutoValue_Profile. writeToParcel writes uid, firstName, lastName,
 * emailAddress, remotePictureToken and fbUserID, then the four birthday ints, and createFromParcel
 * reads them back in that sequence. uid, emailAddress, remotePictureToken and fbUserID carry an
 * int marker, 0 before a present value and 1 for null, whereas the names and ints are written
 * bare.
 */
package com.galvezo.happybday.data.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Profile extends $AutoValue_Profile {

    AutoValue_Profile(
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
        super(uid, firstName, lastName, emailAddress,
                remotePictureToken, fbUserID, bdDay, bdMonth, bdYear, bdPrivacy);
    }

    public static final Parcelable.Creator<AutoValue_Profile> CREATOR =
            new Parcelable.Creator<AutoValue_Profile>() {
                @Override
                public AutoValue_Profile createFromParcel(Parcel in) {
                    // Arguments are evaluated left to right, matching writeToParcel; a field
                    // written with a marker must be read with one, or every later value shifts by
                    // one slot.
                    return new AutoValue_Profile(
                            in.readInt() == 0 ? in.readString() : null,
                            in.readString(),
                            in.readString(),
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt(), in.readInt(), in.readInt(), in.readInt());
                }

                @Override
                public AutoValue_Profile[] newArray(int size) {
                    return new AutoValue_Profile[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (uid() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(uid());
        }

        dest.writeString(firstName());
        dest.writeString(lastName());

        if (emailAddress() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(emailAddress());
        }

        if (remotePictureToken() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(remotePictureToken());
        }

        if (fbUserID() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(fbUserID());
        }

        // Birthday fields are primitive ints, so no null marker is needed; they are read back as
        // bdDay, bdMonth, bdYear and bdPrivacy.
        dest.writeInt(bdDay());
        dest.writeInt(bdMonth());
        dest.writeInt(bdYear());
        dest.writeInt(bdPrivacy());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
