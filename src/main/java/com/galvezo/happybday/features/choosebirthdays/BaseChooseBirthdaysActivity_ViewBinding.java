/*
 * Binds the base screen's list and search views from the layout that the subclass sets. Unbind
 * clears them and may be called only once.
 */
package com.galvezo.happybday.features.choosebirthdays;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvezo.happybday.R;
import com.galvezo.happybday.widgets.ClearableEditText;

public class BaseChooseBirthdaysActivity_ViewBinding implements Unbinder {
  private BaseChooseBirthdaysActivity target;

  public BaseChooseBirthdaysActivity_ViewBinding(BaseChooseBirthdaysActivity target, View source) {
    this.target = target;

    // Throws if the subclass layout lacks either id or holds a view of another type; the message
    // names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.choose_bd_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.choose_bd_search, "field 'searchView'", ClearableEditText.class);
  }

  @Override
  public void unbind() {
    BaseChooseBirthdaysActivity target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchView = null;
  }
}
