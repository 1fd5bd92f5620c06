/*
 * Connects a celebration child row's layout to its view holder. The constructor looks up four
 * views by id and stores them in the holder's fields, failing if any is missing. It also attaches
 * a click handler to the content wrapper that calls the holder's onClickItem. unbind undoes all of
 * this and may run only once.
 */
package com.galvezo.happybday.features.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvezo.happybday.R;

public class CelebrationsAdapter$CelebrationChildViewHolder_ViewBinding implements Unbinder {
  private CelebrationsAdapter.CelebrationChildViewHolder target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View contentWrapper;

  public CelebrationsAdapter$CelebrationChildViewHolder_ViewBinding(final CelebrationsAdapter.CelebrationChildViewHolder target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.celebration_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.celebration_subtitle, "field 'subtitle'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.celebration_icon, "field 'icon'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.celebration_image, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.celebration_content_wrapper, "method 'onClickItem'");
    contentWrapper = view;
    // The debouncing listener drops clicks that arrive in quick succession, so onClickItem is not
    // fired repeatedly by rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    CelebrationsAdapter.CelebrationChildViewHolder target = this.target;
    // A second call throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.icon = null;
    target.image = null;

    contentWrapper.setOnClickListener(null);
    contentWrapper = null;
  }
}
