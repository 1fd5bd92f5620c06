/*
 * Wires one profile list row to its view holder. The constructor finds the icon, arrow and title
 * views inside the row and stores them on the holder. It also attaches a debounced click listener
 * to the row item that calls the holder's onClickItem. unbind undoes this by clearing the holder's
 * fields and the listener.
 */
package com.galvezo.happybday.features.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvezo.happybday.R;

public class ProfileFragment$ViewHolder_ViewBinding implements Unbinder {
  private ProfileFragment.ViewHolder target;

  private View itemView;

  public ProfileFragment$ViewHolder_ViewBinding(final ProfileFragment.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.profile_list_icon, "field 'icon'", ImageView.class);
    target.arrow = Utils.findRequiredView(source, R.id.profile_list_arrow, "field 'arrow'");
    target.title = Utils.findRequiredViewAsType(source, R.id.profile_list_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_list_item, "method 'onClickItem'");
    // The clicked view is kept so unbind can later remove the listener that holds a reference to
    // the holder.
    itemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment.ViewHolder target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.arrow = null;
    target.title = null;

    itemView.setOnClickListener(null);
    itemView = null;
  }
}
