/*
 * Immutable menu entry holding the title, optional subtitle, icon and caller-chosen id that
 * MenuItemAdapter renders and ItemPickerDialog reports on selection. The constructor loads the
 * icon from a resource id using the context's theme.
 */
package com.galvezo.happybday.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.galvezo.happybday.R;

public class CustomMenuItem {
    public final CharSequence title;
    public final CharSequence subtitle;
    public final Drawable icon;
    /**
     * Handed back through ItemSelectedListener on a tap; it is not the row position.
     */
    public final int itemId;

    public CustomMenuItem(Context ctx, CharSequence title, CharSequence subtitle, int iconResId,
                          int itemId, boolean tinted) {
        final Resources res = ctx.getResources();
        final Resources.Theme theme = ctx.getTheme();
        this.title = title;
        this.subtitle = subtitle;

        // An iconResId of -1 means no icon, which leaves icon null so the adapter's ImageView
        // shows nothing.
        if (iconResId != -1) {
            // Wrapped so a tint can be applied; with tinted set, the icon is tinted main_blue.
            this.icon = DrawableCompat.wrap(ResourcesCompat.getDrawable(res, iconResId, theme));
            if (tinted) {
                DrawableCompat.setTint(this.icon, ResourcesCompat.getColor(res, R.color.main_blue, theme));
            }
        } else {
            this.icon = null;
        }

        this.itemId = itemId;
    }
}
