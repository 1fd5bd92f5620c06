/*
 * Note record holding created and updated timestamps as boxed longs, plus its text.
 * createListFromNotes converts Note objects into these records.
 */
package com.galvezo.happybday.data.models.dto;

import android.os.Parcelable;

import com.galvezo.happybday.data.models.Note;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@AutoValue
public abstract class NoteDto implements Parcelable
{
	public abstract Long createdAt();

	public abstract Long updatedAt();

	public abstract String text();

	public static TypeAdapter<NoteDto> typeAdapter(Gson gson)
	{
		return new AutoValue_NoteDto.GsonTypeAdapter(gson);
	}

	/**
	 * Walks the notes in order and returns a new list of the same size. An empty input gives an
	 * empty list, and a null input throws NullPointerException.
	 */
	public static List<NoteDto> createListFromNotes(List<Note> notes)
	{
		List<NoteDto> noteDtos = new ArrayList<>();
		for (Note note : notes)
		{
			noteDtos.add(create(note.getNote(), note.getCreatedAt(), note.getUpdatedAt()));
		}

		return noteDtos;
	}

	private static NoteDto create(String text, Date createdAt, Date updatedAt)
	{
		// A null date becomes 0 instead of null; a Date of 1500000000000 ms stays that value.
		long _createdAt = createdAt == null ? 0 : createdAt.getTime();
		long _updatedAt = updatedAt == null ? 0 : updatedAt.getTime();
		return new AutoValue_NoteDto(_createdAt, _updatedAt, text);
	}
}
