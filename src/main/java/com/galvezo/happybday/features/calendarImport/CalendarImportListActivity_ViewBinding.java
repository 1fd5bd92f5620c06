/*
 * Binds the toolbar and the empty view from the inflated layout, after the base binding has bound
 * the list and the search field. Unbind clears this class's fields, then calls the base unbind to
 * clear the rest.
 */
package com.galvezo.happybday.features.calendarImport;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.galvezo.happybday.R;
import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_ViewBinding;

public class CalendarImportListActivity_ViewBinding extends BaseChooseBirthdaysActivity_ViewBinding {
  private CalendarImportListActivity target;

  public CalendarImportListActivity_ViewBinding(CalendarImportListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups throw if the layout lacks the id, and the toolbar lookup also throws if the
    // view is not a Toolbar; the message names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.import_calendar_toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.import_calendar_empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    CalendarImportListActivity target = this.target;
    if (target == null) {
      // A second unbind fails here, because target was cleared on the first one.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.emptyView = null;

    super.unbind();
  }
}
