/*
 * Expandable list group of CelebrationChild entries for a thoughtbot ExpandableGroup view. The
 * title and items go to the library base class, and this class adds icon (URL or resource),
 * subtitle, sku, a Type and a mutable active ActionReminder. locallyTranslatedTitle picks a
 * localized label from the sku.
 */
package com.galvezo.happybday.data.models.celebration;

import android.content.Context;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.ActionReminder;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class CelebrationGroup extends ExpandableGroup<CelebrationChild> {

    /**
     * Known sku values matched case-insensitively by locallyTranslatedTitle; each one maps to a
     * string resource.
     */
    private final String BD_FIND_GIFT_ACTION_CATEGORY_SKU = "gift";
    private final String BD_SEND_POSTCARD_ACTION_CATEGORY_SKU = "postcards";
    private final String BD_FIND_ACTIVITY_ACTION_CATEGORY_SKU = "activity";
    private final String BD_FIND_EVENTS_ACTION_CATEGORY_SKU = "events";
    private final String BD_SEND_FLOWERS_ACTION_CATEGORY_SKU = "flowers";
    private final String BD_SEND_GIFTCARD_ACTION_CATEGORY_SKU = "giftcard2";
    private final String BD_SEND_FUN_VIDEO_ACTION_CATEGORY_SKU = "fun_video";
    private final String BD_BOOK_SPA_ACTION_CATEGORY_SKU = "spa";
    private final String BD_BOOK_TABLE_ACTION_CATEGORY_SKU = "dinning";
    private final String BD_SEND_BALLOONS_ACTION_CATEGORY_SKU = "balloons";

    private final String iconUrl;
    private final String subtitle;
    private final String sku;
    /**
     * A boxed Integer, so callers can pass null when the group has no local icon resource.
     */
    private final Integer iconRes;
    private final Type type;
    /**
     * The only mutable field; it is set after construction through setActiveActionRemider.
     */
    private ActionReminder activeActionRemider;

    public CelebrationGroup(Type type, String celebrationGroupTitle, String subtitle, String sku, List<CelebrationChild> items, String iconUrl, Integer iconRes) {
        super(celebrationGroupTitle, items);
        this.iconUrl = iconUrl;
        this.iconRes = iconRes;
        this.subtitle = subtitle;
        this.sku = sku;
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSku() {
        return sku;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public enum Type {SEND_WISHES, FACEBOOK, REMOTE}

    public Type getType() {
        return type;
    }

    public void setActiveActionRemider(ActionReminder reminder) {
        this.activeActionRemider = reminder;
    }

    public ActionReminder getActiveActionRemider() {
        return activeActionRemider;
    }

    public String locallyTranslatedTitle(Context context) {
        // With a null title or sku, returns the raw title, which is null when the title is null,
        // even if the sku is known.
        if (getTitle() == null || getSku() == null) {
            return getTitle();
        }

        // Checks the sku against each constant in turn with equalsIgnoreCase, so "Flowers" yields
        // R.string.send_flowers. Matches are exact, so "gift" and "giftcard2" never collide, and
        // an unknown sku falls back to the title given at construction.
        return getSku().equalsIgnoreCase(BD_FIND_GIFT_ACTION_CATEGORY_SKU) ? context.getString(R.string.send_gift) :
                getSku().equalsIgnoreCase(BD_SEND_GIFTCARD_ACTION_CATEGORY_SKU) ? context.getString(R.string.send_giftcard) :
                        getSku().equalsIgnoreCase(BD_SEND_POSTCARD_ACTION_CATEGORY_SKU) ? context.getString(R.string.send_postcard) :
                                getSku().equalsIgnoreCase(BD_BOOK_TABLE_ACTION_CATEGORY_SKU) ? context.getString(R.string.book_table) :
                                        getSku().equalsIgnoreCase(BD_SEND_BALLOONS_ACTION_CATEGORY_SKU) ? context.getString(R.string.send_balloons) :
                                                getSku().equalsIgnoreCase(BD_SEND_FLOWERS_ACTION_CATEGORY_SKU) ? context.getString(R.string.send_flowers) :
                                                        getSku().equalsIgnoreCase(BD_FIND_EVENTS_ACTION_CATEGORY_SKU) ? context.getString(R.string.find_event) :
                                                                getSku().equalsIgnoreCase(BD_BOOK_SPA_ACTION_CATEGORY_SKU) ? context.getString(R.string.book_spa) :
                                                                        getSku().equalsIgnoreCase(BD_FIND_ACTIVITY_ACTION_CATEGORY_SKU) ? context.getString(R.string.find_activity) :
                                                                                getSku().equalsIgnoreCase(BD_SEND_FUN_VIDEO_ACTION_CATEGORY_SKU) ? context.getString(R.string.send_fun_video) :
                                                                                        getTitle();
    }
}
