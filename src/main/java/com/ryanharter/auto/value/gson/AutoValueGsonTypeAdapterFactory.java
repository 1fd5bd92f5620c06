/*
 * Supplies Gson with TypeAdapters for the app's model and request/response classes by delegating
 * to each class's static typeAdapter(Gson). Gson asks create once per type it needs. create tests
 * the requested raw class against each listed class in turn, returns the first match's adapter and
 * otherwise returns null. The gson argument is handed through unchanged to the chosen typeAdapter.
 */
package com.ryanharter.auto.value.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.galvezo.happybday.data.models.CalendarFriendsData;
import com.galvezo.happybday.data.models.CalendarYearlyRecurringEvent;
import com.galvezo.happybday.data.models.ImportListData;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.data.models.SelectableFriend;
import com.galvezo.happybday.data.models.dto.AuthorizationRequest;
import com.galvezo.happybday.data.models.dto.BirthdayDto;
import com.galvezo.happybday.data.models.dto.CelebrationCategoryDto;
import com.galvezo.happybday.data.models.dto.CelebrationItemDto;
import com.galvezo.happybday.data.models.dto.CelebrationsRequestDto;
import com.galvezo.happybday.data.models.dto.CelebrationsResponseDto;
import com.galvezo.happybday.data.models.dto.EditProfileDto;
import com.galvezo.happybday.data.models.dto.ImageUploadResponse;
import com.galvezo.happybday.data.models.dto.ImportResponseDto;
import com.galvezo.happybday.data.models.dto.LatestBackupTimestampResponseDto;
import com.galvezo.happybday.data.models.dto.NoteDto;
import com.galvezo.happybday.data.models.dto.ProfileDto;
import com.galvezo.happybday.data.models.dto.ShareBirthdayDto;
import com.galvezo.happybday.data.models.dto.ShareListResponseDto;

/**
 * The factory that the auto-value-gson processor generates, written by hand since no processor
 * runs: it hands Gson each AutoValue type's typeAdapter(Gson), subclasses included.
 */
public final class AutoValueGsonTypeAdapterFactory implements TypeAdapterFactory {

  /**
   * The casts are unchecked because each adapter is typed by the listed class, not by T. A request
   * for a subclass receives the listed class's adapter.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // getRawType drops type arguments. A TypeToken<List<Profile>> yields List, matches no branch
    // and falls through to null.
    Class<?> rawType = type.getRawType();
    // isAssignableFrom rather than equality, so the listed class and any of its subclasses match.
    // The branches are checked top to bottom, and the first match wins.
    if (CalendarFriendsData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CalendarFriendsData.typeAdapter(gson);
    }
    if (CalendarYearlyRecurringEvent.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CalendarYearlyRecurringEvent.typeAdapter(gson);
    }
    if (ImportListData.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ImportListData.typeAdapter(gson);
    }
    if (Profile.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Profile.typeAdapter(gson);
    }
    if (SelectableFriend.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SelectableFriend.typeAdapter(gson);
    }
    // The request and response transfer classes follow in the same way, each matched by its own
    // class or a subclass.
    if (AuthorizationRequest.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AuthorizationRequest.typeAdapter(gson);
    }
    if (BirthdayDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) BirthdayDto.typeAdapter(gson);
    }
    if (CelebrationCategoryDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CelebrationCategoryDto.typeAdapter(gson);
    }
    if (CelebrationItemDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CelebrationItemDto.typeAdapter(gson);
    }
    if (CelebrationsRequestDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CelebrationsRequestDto.typeAdapter(gson);
    }
    if (CelebrationsResponseDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) CelebrationsResponseDto.typeAdapter(gson);
    }
    if (EditProfileDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) EditProfileDto.typeAdapter(gson);
    }
    if (ImageUploadResponse.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ImageUploadResponse.typeAdapter(gson);
    }
    if (ImportResponseDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ImportResponseDto.typeAdapter(gson);
    }
    if (LatestBackupTimestampResponseDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) LatestBackupTimestampResponseDto.typeAdapter(gson);
    }
    if (NoteDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) NoteDto.typeAdapter(gson);
    }
    if (ProfileDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ProfileDto.typeAdapter(gson);
    }
    if (ShareBirthdayDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ShareBirthdayDto.typeAdapter(gson);
    }
    // This is the last branch. Supporting another class means adding a branch like these above the
    // null return.
    if (ShareListResponseDto.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ShareListResponseDto.typeAdapter(gson);
    }
    // Null tells Gson this factory does not handle the type, so Gson moves on to its next factory
    // for it.
    return null;
  }
}
