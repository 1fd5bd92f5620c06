/*
 * Lets the presenter put a note into the editor, or null when there is none.
 */
package com.galvezo.happybday.features.notes;

import com.galvezo.happybday.base.MvpView;
import com.galvezo.happybday.data.models.Note;

interface NoteEditorView extends MvpView {
  void showNote(Note note);
}
