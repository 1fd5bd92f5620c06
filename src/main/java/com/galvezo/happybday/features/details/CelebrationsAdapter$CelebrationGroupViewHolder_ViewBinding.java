/*
 * Fills a celebration group header holder with its title, arrow, icon and remind-me button, each
 * found by id in the row's layout. A missing or wrongly typed view makes the constructor fail.
 * unbind clears those fields and the target reference, and a second call throws. No click handlers
 * are attached here.
 */
package com.galvezo.happybday.features.details;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvezo.happybday.R;

public class CelebrationsAdapter$CelebrationGroupViewHolder_ViewBinding implements Unbinder {
  private CelebrationsAdapter.CelebrationGroupViewHolder target;

  public CelebrationsAdapter$CelebrationGroupViewHolder_ViewBinding(CelebrationsAdapter.CelebrationGroupViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.celebration_group_title, "field 'title'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.celebration_group_arrow, "field 'arrow'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.celebration_group_icon, "field 'icon'", ImageView.class);
    target.remindMeButton = Utils.findRequiredViewAsType(source, R.id.celebration_group_button, "field 'remindMeButton'", Button.class);
  }

  @Override
  public void unbind() {
    CelebrationsAdapter.CelebrationGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind detectable.
    this.target = null;

    target.title = null;
    target.arrow = null;
    target.icon = null;
    target.remindMeButton = null;
  }
}
