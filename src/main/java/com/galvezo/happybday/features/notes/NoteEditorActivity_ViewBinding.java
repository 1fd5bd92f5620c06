/*
 * Looks up the toolbar and the edit text of NoteEditorActivity in the given root view and clears
 * both fields on unbind. A second unbind throws, because target is nulled the first time.
 */
package com.galvezo.happybday.features.notes;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvezo.happybday.R;

public class NoteEditorActivity_ViewBinding implements Unbinder {
  private NoteEditorActivity target;

  public NoteEditorActivity_ViewBinding(NoteEditorActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.note_editor_toolbar, "field 'toolbar'", Toolbar.class);
    // The description string names the field in the failure raised when the id is missing or its
    // view has another type.
    target.editText = Utils.findRequiredViewAsType(source, R.id.note_editor_edit_text, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    NoteEditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.editText = null;
  }
}
