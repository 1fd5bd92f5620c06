/*
 * Creates each NoteEditorPresenter with its no-argument constructor and runs the presenter's
 * members injector on it before returning it. The constructor's null check on the injector is an
 * assert, active only when assertions are enabled.
 */
package com.galvezo.happybday.features.notes;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NoteEditorPresenter_Factory implements Factory<NoteEditorPresenter> {
  private final MembersInjector<NoteEditorPresenter> presenterMembersInjector;

  public NoteEditorPresenter_Factory(MembersInjector<NoteEditorPresenter> presenterMembersInjector) {    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
  }

  @Override
  public NoteEditorPresenter get() {
    return MembersInjectors.injectMembers(presenterMembersInjector, new NoteEditorPresenter());
  }

  public static Factory<NoteEditorPresenter> create(MembersInjector<NoteEditorPresenter> presenterMembersInjector) {
      return new NoteEditorPresenter_Factory(presenterMembersInjector);
  }
}
