/*
 * Connects the friend details screen's layout to DetailsActivity. The constructor finds the
 * toolbar, the list, the avatar and five more text or image views by id and assigns them to the
 * activity's fields. It fails if any id is missing or holds a different widget type. unbind sets
 * every one of those fields back to null so the activity no longer holds the views, and it may run
 * only once.
 */
package com.galvezo.happybday.features.details;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;

public class DetailsActivity_ViewBinding implements Unbinder {
    private DetailsActivity target;

    public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when the view is absent,
        // which points straight to the layout mismatch.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.friend_details_toolbar, "field 'toolbar'",
                Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.friend_details_recycler_view, "field 'recyclerView'",
                RecyclerView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.friend_details_avatar, "field 'avatar'",
                AvatarImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.friend_details_name, "field 'name'",
                TextView.class);
        target.signName = Utils.findRequiredViewAsType(source, R.id.friend_details_sign, "field 'signName'",
                TextView.class);
        target.signIcon = Utils.findRequiredViewAsType(source, R.id.friend_details_sign_icon, "field 'signIcon'",
                ImageView.class);
        target.daysToBday = Utils.findRequiredViewAsType(source, R.id.friend_details_days_to_birthday, "field 'daysToBday'",
                TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.friend_details_date, "field 'date'",
                TextView.class);
    }

    @Override
    public void unbind() {
        DetailsActivity target = this.target;
        // Copying target into a local and clearing the field first makes a second call throw
        // instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.avatar = null;
        target.name = null;
        target.signName = null;
        target.signIcon = null;
        target.daysToBday = null;
        target.date = null;
    }
}
