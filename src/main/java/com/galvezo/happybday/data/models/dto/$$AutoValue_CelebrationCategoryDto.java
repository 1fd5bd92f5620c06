/*
 * Holds one category as an immutable value: an icon, a sku, a title, an optional subTitle and a
 * list of CelebrationItemDto entries. Four fields are required and checked for null in the
 * constructor. subTitle alone may be null, and equals and hashCode guard only that one.
 */
package com.galvezo.happybday.data.models.dto;

import java.util.List;

abstract class $$AutoValue_CelebrationCategoryDto extends CelebrationCategoryDto {

    private final String icon;
    private final List<CelebrationItemDto> items;
    private final String sku;
    private final String subTitle;
    private final String title;

    $$AutoValue_CelebrationCategoryDto(
            final String icon,
            final List<CelebrationItemDto> items,
            final String sku,
            final String subTitle,
            final String title) {
        // Checks run in parameter order, so when several arguments are null the exception names
        // the first of them, with icon checked before items, sku and title.
        if (icon == null) {
            throw new NullPointerException("Null icon");
        }
        this.icon = icon;
        if (items == null) {
            throw new NullPointerException("Null items");
        }
        this.items = items;
        if (sku == null) {
            throw new NullPointerException("Null sku");
        }
        this.sku = sku;
        // subTitle is stored without a check and is the only field the rest of the class treats as
        // possibly null.
        this.subTitle = subTitle;
        if (title == null) {
            throw new NullPointerException("Null title");
        }
        this.title = title;
    }

    @Override
    public String icon() {
        return icon;
    }

    @Override
    public List<CelebrationItemDto> items() {
        return items;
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
    public String toString() {
        return "CelebrationCategoryDto{"
                + "icon=" + icon + ", "
                + "items=" + items + ", "
                + "sku=" + sku + ", "
                + "subTitle=" + subTitle + ", "
                + "title=" + title
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CelebrationCategoryDto) {
            CelebrationCategoryDto that = (CelebrationCategoryDto) o;
            // items equality is List equality, so the same items in a different order make two
            // categories unequal.
            return (this.icon.equals(that.icon()))
                    && (this.items.equals(that.items()))
                    && (this.sku.equals(that.sku()))
                    && ((this.subTitle == null) ? (that.subTitle() == null) : this.subTitle.equals(that.subTitle()))
                    && (this.title.equals(that.title()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.icon.hashCode();
        h *= 1000003;
        h ^= this.items.hashCode();
        h *= 1000003;
        h ^= this.sku.hashCode();
        h *= 1000003;
        // A null subTitle XORs in 0, leaving h as the product from the multiply above.
        h ^= (this.subTitle == null) ? 0 : this.subTitle.hashCode();
        h *= 1000003;
        h ^= this.title.hashCode();
        return h;
    }

}
