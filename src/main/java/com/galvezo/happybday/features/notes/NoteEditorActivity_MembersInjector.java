/*
 * Assigns the presenter of a NoteEditorActivity from its provider. The null check on the provider
 * is an assert, active only when assertions are enabled, and a null activity is rejected with a
 * NullPointerException before any field is set.
 */
package com.galvezo.happybday.features.notes;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NoteEditorActivity_MembersInjector implements MembersInjector<NoteEditorActivity> {
  private final Provider<NoteEditorPresenter> presenterProvider;

  public NoteEditorActivity_MembersInjector(Provider<NoteEditorPresenter> presenterProvider) {    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NoteEditorActivity> create(Provider<NoteEditorPresenter> presenterProvider) {
      return new NoteEditorActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NoteEditorActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
