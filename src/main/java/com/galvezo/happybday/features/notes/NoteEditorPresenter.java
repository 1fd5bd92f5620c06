/*
 * Holds the note being edited so the activity can compare it and save it, and forwards each new
 * note to the view; setNote needs an attached view.
 */
package com.galvezo.happybday.features.notes;

import com.galvezo.happybday.base.BasePresenter;
import com.galvezo.happybday.data.models.Note;

public class NoteEditorPresenter extends BasePresenter<NoteEditorView> {
  private Note note;

  public void setNote(Note note) {
    this.note = note;
    getView().showNote(note);
  }

  public Note getNote() {
    return note;
  }
}
