/*
 * Concrete CelebrationChild that adds Parcelable support. writeToParcel writes the seven strings,
 * and CREATOR reads them back in the same order to rebuild an instance through the null-checking
 * constructor.
 */
package com.galvezo.happybday.data.models.celebration;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_CelebrationChild extends $AutoValue_CelebrationChild {

    AutoValue_CelebrationChild(
            String appURL,
            String icon,
            String promoImage,
            String sku,
            String subTitle,
            String title,
            String webURL) {
        super(appURL, icon, promoImage, sku, subTitle, title, webURL);
    }

    public static final Parcelable.Creator<AutoValue_CelebrationChild> CREATOR
            = new Parcelable.Creator<AutoValue_CelebrationChild>() {
        @Override
        public AutoValue_CelebrationChild createFromParcel(Parcel in) {
            // The reads map positionally to constructor parameters, so their order must match
            // writeToParcel exactly.
            return new AutoValue_CelebrationChild(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString()
            );
        }

        @Override
        public AutoValue_CelebrationChild[] newArray(int size) {
            return new AutoValue_CelebrationChild[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appURL());
        dest.writeString(icon());
        dest.writeString(promoImage());
        dest.writeString(sku());
        dest.writeString(subTitle());
        dest.writeString(title());
        dest.writeString(webURL());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
