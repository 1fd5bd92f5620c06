/*
 * Drives the note editor for one occasion through Robolectric and checks what it stores in the
 * birthday database. setUp inserts a friend and keeps its first occasion. open starts the editor
 * for that occasion, and menu fires a toolbar item. notes reads the saved notes back through a
 * fresh repository, so each assertion sees what the editor committed rather than the activity's
 * own state.
 */
package com.galvezo.happybday.features.notes;

import com.galvezo.happybday.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Note;
import com.galvezo.happybday.data.models.Occasion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorActivityTest {

    /**
     * The occasion every editor in a test is opened for and whose notes are read back; it is set
     * anew before each test.
     */
    private Occasion occasion;

    @Before
    public void setUp() {
        BirthdayRepository repository = new BirthdayRepository(RuntimeEnvironment.getApplication());
        repository.open();
        long id = repository.insertFriend(TestSupport.newFriend("Ada", "Lovelace", 1990, 11, 10));
        // get(0) assumes the inserted friend comes back with at least one occasion.
        occasion = repository.getFriendById(id).getOccasions().get(0);
        repository.close();
    }

    /**
     * Opens and closes its own repository on each call, so it can run between editor actions
     * without holding a connection across them.
     */
    private List<Note> notes() {
        BirthdayRepository repository = new BirthdayRepository(RuntimeEnvironment.getApplication());
        repository.open();
        List<Note> notes = repository.getNotes(occasion.getId());
        repository.close();
        return notes;
    }

    private NoteEditorActivity open() {
        Intent intent = NoteEditorActivity.getStartIntent(RuntimeEnvironment.getApplication(), occasion);
        return Robolectric.buildActivity(NoteEditorActivity.class, intent).setup().get();
    }

    /**
     * performIdentifierAction runs the item's handler directly, without the menu being shown.
     */
    private static void menu(NoteEditorActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.note_editor_toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void writesSharesSavesAndDeletesTheNote() {
        NoteEditorActivity activity = open();
        ((EditText) activity.findViewById(R.id.note_editor_edit_text)).setText("likes books");
        // Sharing neither saves nor closes the editor: it starts an ACTION_SEND intent carrying
        // the typed text as plain text.
        menu(activity, R.id.shareNoteMenuItem);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("likes books", share.getStringExtra(Intent.EXTRA_TEXT));

        menu(activity, R.id.saveNoteMenuItem);
        assertTrue(activity.isFinishing());
        assertEquals("likes books", notes().get(0).getNote());

        // Reopened for the same occasion, the editor loads the saved note into its text field.
        activity = open();
        EditText editText = activity.findViewById(R.id.note_editor_edit_text);
        assertEquals("likes books", editText.getText().toString());
        editText.setText("likes long books");
        menu(activity, R.id.saveNoteMenuItem);
        assertEquals("likes long books", notes().get(0).getNote());
        // There is still one note, so saving over an existing note updates it instead of adding a
        // second one.
        assertEquals(1, notes().size());

        activity = open();
        // Delete asks nothing here: the editor finishes at once and the occasion is left with no
        // notes.
        menu(activity, R.id.deleteNoteMenuItem);
        assertTrue(activity.isFinishing());
        assertTrue(notes().isEmpty());
    }

    @Test
    public void backWithChangesAsksBeforeDiscarding() {
        NoteEditorActivity activity = open();
        // With nothing typed, back closes the editor without a dialog.
        activity.onBackPressed();
        assertTrue("nothing typed: closes at once", activity.isFinishing());

        activity = open();
        ((EditText) activity.findViewById(R.id.note_editor_edit_text)).setText("unsaved");
        activity.onBackPressed();
        // Unsaved text makes back ask first, so the editor stays open until the dialog is
        // answered.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so any work the button click posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The positive button discards the text: the editor closes and nothing was saved.
        assertTrue(notes().isEmpty());
    }
}
