/*
 * A checkbox preference drawn with its own layout that also shows an icon in the view with id
 * icon, refreshed whenever the icon changes.
 */
package com.galvezo.happybday.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvezo.happybday.R;

public class IconCheckBoxPreference extends CheckBoxPreference {
    private Drawable icon;

    public IconCheckBoxPreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        setLayoutResource(R.layout.icon_checkbox_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView imv = (ImageView) view.findViewById(R.id.icon);
        if (imv != null) {
            // A null icon clears the image view, so a rebound view drops its old icon.
            imv.setImageDrawable(icon);
        }

    }

    @Override
    public void setIcon(Drawable icon) {
        // Only a real change, judged by equals, stores the icon and calls notifyChanged to rebind
        // the view; setting the same or an equal drawable, or null twice, does nothing.
        if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;
            notifyChanged();
        }
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

}
