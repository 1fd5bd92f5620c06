/*
 * Binds the four views of a friend row. The ViewHolder constructor triggers it through
 * ButterKnife.bind after it inflates the row layout. Unbind clears the fields and can run only
 * once.
 */
package com.galvezo.happybday.features.choosebirthdays;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;

public class ChooseBirthdaysAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChooseBirthdaysAdapter.ViewHolder target;

  public ChooseBirthdaysAdapter$ViewHolder_ViewBinding(ChooseBirthdaysAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds a view of another type.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.item_choose_bday_avatar, "field 'avatar'", AvatarImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.item_choose_bday_name, "field 'name'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.item_choose_bday_date, "field 'dateView'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.item_choose_bday_check_box, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ChooseBirthdaysAdapter.ViewHolder target = this.target;
    // A repeated unbind fails, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.dateView = null;
    target.checkBox = null;
  }
}
