/*
 * Abstract value type for one entry inside a celebration group; create builds the generated
 * subclass, which rejects null for every field.
 */
package com.galvezo.happybday.data.models.celebration;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CelebrationChild implements Parcelable {
    public abstract String appURL();

    public abstract String icon();

    public abstract String promoImage();

    public abstract String sku();

    public abstract String subTitle();

    public abstract String title();

    public abstract String webURL();

    public static CelebrationChild create(String appURL, String icon, String promoImage, String sku, String subTitle, String title, String webURL) {

        return new AutoValue_CelebrationChild(appURL, icon, promoImage, sku, subTitle, title, webURL);
    }
}
