/*
 * Edits the note attached to one occasion. onCreate reads the occasion id from the intent, loads
 * that occasion's first stored note straight from BirthdayRepository and hands it to the
 * presenter, which pushes the text into the editor. The toolbar actions share, delete or save the
 * note, and each opens and closes its own repository connection. Leaving goes through
 * onBackPressed, which compares the text with the stored note and asks before discarding changes;
 * the saved flag lets a finished save skip that prompt.
 */
package com.galvezo.happybday.features.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Note;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.utilities.AnalyticsTracker;

import java.util.Date;
import java.util.List;

public class NoteEditorActivity extends BaseActivity implements NoteEditorView {
  @BindView(R.id.note_editor_toolbar) Toolbar toolbar;
  @BindView(R.id.note_editor_edit_text) EditText editText;
  NoteEditorPresenter presenter;
  /**
   * Set to -1 when the intent has no occasion id; a new note is inserted under this id on save.
   */
  private long occasionId;
  /**
   * Set only by saveNote, so that the discard check in onBackPressed lets the exit through.
   */
  private boolean saved;
  private AnalyticsTracker analytics;

  public static Intent getStartIntent(Context context, Occasion occasion) {
    Intent intent = new Intent(context, NoteEditorActivity.class);
    intent.putExtra("EXTRA_OCCASION_ID", occasion.getId());
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analytics = new AnalyticsTracker(this);
    analytics.trackScreen("Note Editor");

    setContentView(R.layout.activity_note_editor);
    // Must come before setNote, which calls getView().showNote right away to fill the edit text.
    presenter.attachView(this);

    occasionId = getIntent().getLongExtra("EXTRA_OCCASION_ID", -1);
    Note note = null;
    // Ids of 0 or below skip the lookup and leave note null, so the editor starts empty.
    if (occasionId > 0) {
      BirthdayRepository birthdayRepository = new BirthdayRepository(this);
      birthdayRepository.open();
      List<Note> notes = birthdayRepository.getNotes(occasionId);
      if (notes.size() > 0) {
        // When an occasion has several notes, only the first one is edited.
        note = notes.get(0);
      }
      birthdayRepository.close();
    }
    presenter.setNote(note);

    setupToolbar();

    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
  }

  private void setupToolbar() {
    toolbar.setTitle(R.string.notes);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    toolbar.inflateMenu(R.menu.note_editor_menu);

    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.shareNoteMenuItem) {
          shareNote();
        } else if (item.getItemId() == R.id.deleteNoteMenuItem){
          deleteNote();
        } else {
          saveNote();
        }
        return true;
      }
    });
  }

  private void deleteNote() {
    if (presenter.getNote() != null) {
      BirthdayRepository birthdayRepository = new BirthdayRepository(this);
      birthdayRepository.open();
      birthdayRepository.deleteNote(presenter.getNote().getNoteId());
      birthdayRepository.close();
    }
    // Leaving goes through onBackPressed, which still compares the text against the loaded note,
    // so edited text can still bring up the discard prompt.
    onBackPressed();
  }

  @Override protected void onDestroy() {
    presenter.detachView();
    // Cleared after detaching so the activity no longer holds the presenter.
    presenter = null;

    super.onDestroy();
  }

  @Override protected void injectComponent(ActivityComponent component) {
    component.inject(this);
  }

  @Override public void showNote(Note note) {
    if (note != null) {
      editText.setText(note.getNote());
    } else {
      editText.setText("");
    }
  }

  public void saveNote() {
    BirthdayRepository birthdayRepository = new BirthdayRepository(this);
    birthdayRepository.open();
    Note note = presenter.getNote();
    // With no stored note a new row is inserted for the occasion; otherwise the loaded note is
    // updated in place with a fresh timestamp.
    if (note == null) {
      birthdayRepository.insertNote(occasionId, editText.getText().toString());
    } else {
      note.setNote(editText.getText().toString());
      note.setUpdatedAt(new Date());
      birthdayRepository.saveNote(note);
    }
    birthdayRepository.close();
    // Set before leaving so that onBackPressed does not ask to discard.
    saved = true;
    onBackPressed();
  }

  public void shareNote() {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
    intent.setType("text/plain");
    // Hands the plain text to whichever app the system picks for ACTION_SEND.
    startActivity(intent);
  }

  /**
   * called either when the user presses the back/done button or the home button.
   * show a dialog to confirm to discard changes if there are any
   */
  @Override public void onBackPressed() {
    // Exits directly when the note was saved, when there is no note and the field is empty, or
    // when the note text equals the field. For example, a stored "Cake" with "Cake" in the field
    // exits, and "Cake!" brings up the prompt. An existing note with null text always prompts.
    if (saved || (presenter.getNote() == null && editText.getText().length() == 0) || (presenter.getNote() != null && presenter.getNote().getNote() != null && presenter.getNote().getNote().equals(editText.getText().toString()))) {
      super.onBackPressed();
    } else {
      new AlertDialog.Builder(this)
          .setTitle(getString(R.string.edit_profile_are_you_sure_discard_title))
          .setPositiveButton(R.string.edit_profile_discard, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              // Calls the superclass directly so the discard check does not run again.
              NoteEditorActivity.super.onBackPressed();
            }
          })
          .setNegativeButton(R.string.cancel, null)
          .show();
    }
  }

}
