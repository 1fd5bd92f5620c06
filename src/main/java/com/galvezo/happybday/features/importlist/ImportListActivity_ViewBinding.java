/*
 * Binds the toolbar of ImportListActivity on top of the base activity's bindings and clears it
 * again on unbind.
 */
package com.galvezo.happybday.features.importlist;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.galvezo.happybday.R;
import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_ViewBinding;

public class ImportListActivity_ViewBinding extends BaseChooseBirthdaysActivity_ViewBinding {
  private ImportListActivity target;

  public ImportListActivity_ViewBinding(ImportListActivity target, View source) {
    // Base bindings are made first; unbind mirrors this by clearing this class's field before
    // calling super.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.import_list_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ImportListActivity target = this.target;
    // A second unbind throws, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    super.unbind();
  }
}
