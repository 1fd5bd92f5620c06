/*
 * Holds nine required strings as one immutable value: appURL, webURL, icon, promoImage with
 * promoImageHeight and promoImageWidth, sku, title and subTitle. The constructor rejects null for
 * each of them, so equals, hashCode and toString use every field directly with no null branches.
 * Height and width are kept as strings, so any numeric handling is left to callers.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_CelebrationItemDto extends CelebrationItemDto {

    private final String appURL;
    private final String icon;
    private final String promoImage;
    private final String promoImageHeight;
    private final String promoImageWidth;
    private final String sku;
    private final String subTitle;
    private final String title;
    private final String webURL;

    $$AutoValue_CelebrationItemDto(
            final String appURL,
            final String icon,
            final String promoImage,
            final String promoImageHeight,
            final String promoImageWidth,
            final String sku,
            final String subTitle,
            final String title,
            final String webURL) {
        // Checks and assignments alternate, so the NullPointerException names the first null
        // argument in order (appURL, then icon, then promoImage and so on). No instance is ever
        // created with a missing field.
        if (appURL == null) {
            throw new NullPointerException("Null appURL");
        }
        this.appURL = appURL;
        if (icon == null) {
            throw new NullPointerException("Null icon");
        }
        this.icon = icon;
        if (promoImage == null) {
            throw new NullPointerException("Null promoImage");
        }
        this.promoImage = promoImage;
        // promoImageHeight and promoImageWidth are required like the rest even though they
        // describe sizes. An absent size must be passed as some non-null string, never null.
        if (promoImageHeight == null) {
            throw new NullPointerException("Null promoImageHeight");
        }
        this.promoImageHeight = promoImageHeight;
        if (promoImageWidth == null) {
            throw new NullPointerException("Null promoImageWidth");
        }
        this.promoImageWidth = promoImageWidth;
        if (sku == null) {
            throw new NullPointerException("Null sku");
        }
        this.sku = sku;
        if (subTitle == null) {
            throw new NullPointerException("Null subTitle");
        }
        this.subTitle = subTitle;
        if (title == null) {
            throw new NullPointerException("Null title");
        }
        this.title = title;
        if (webURL == null) {
            throw new NullPointerException("Null webURL");
        }
        this.webURL = webURL;
    }

    @Override
    public String appURL() {
        return appURL;
    }

    @Override
    public String icon() {
        return icon;
    }

    @Override
    public String promoImage() {
        return promoImage;
    }

    @Override
    public String promoImageHeight() {
        return promoImageHeight;
    }

    @Override
    public String promoImageWidth() {
        return promoImageWidth;
    }

    @Override
    public String sku() {
        return sku;
    }

    @Override
    public String subTitle() {
        return subTitle;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String webURL() {
        return webURL;
    }

    /**
     * Lists all nine fields in declaration order, separated by a comma and a space.
     */
    @Override
    public String toString() {
        return "CelebrationItemDto{"
                + "appURL=" + appURL + ", "
                + "icon=" + icon + ", "
                + "promoImage=" + promoImage + ", "
                + "promoImageHeight=" + promoImageHeight + ", "
                + "promoImageWidth=" + promoImageWidth + ", "
                + "sku=" + sku + ", "
                + "subTitle=" + subTitle + ", "
                + "title=" + title + ", "
                + "webURL=" + webURL
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any CelebrationItemDto through its accessors, field by field in
        // declaration order. The && chain stops at the first mismatch.
        if (o instanceof CelebrationItemDto) {
            CelebrationItemDto that = (CelebrationItemDto) o;
            // String equals is case-sensitive, so URLs or skus that differ only in letter case
            // make two items unequal.
            return (this.appURL.equals(that.appURL()))
                    && (this.icon.equals(that.icon()))
                    && (this.promoImage.equals(that.promoImage()))
                    && (this.promoImageHeight.equals(that.promoImageHeight()))
                    && (this.promoImageWidth.equals(that.promoImageWidth()))
                    && (this.sku.equals(that.sku()))
                    && (this.subTitle.equals(that.subTitle()))
                    && (this.title.equals(that.title()))
                    && (this.webURL.equals(that.webURL()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the nine string hashes into h by repeating multiply-by-1000003 then XOR. The
        // multiply before each XOR makes the result depend on field position, so swapping the
        // appURL and webURL values generally changes the hash.
        int h = 1;
        h *= 1000003;
        h ^= this.appURL.hashCode();
        h *= 1000003;
        h ^= this.icon.hashCode();
        h *= 1000003;
        h ^= this.promoImage.hashCode();
        h *= 1000003;
        h ^= this.promoImageHeight.hashCode();
        h *= 1000003;
        h ^= this.promoImageWidth.hashCode();
        h *= 1000003;
        h ^= this.sku.hashCode();
        h *= 1000003;
        h ^= this.subTitle.hashCode();
        h *= 1000003;
        h ^= this.title.hashCode();
        h *= 1000003;
        h ^= this.webURL.hashCode();
        return h;
    }

}
