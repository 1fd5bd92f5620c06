/*
 * Sits in the presenter's package so it can call the package-private constructor. The constructor
 * and create only store the two providers; no repository is requested until get().
 */
package com.galvezo.happybday.features.calendarImport;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds the presenter with the SyncRepository from repositoryProvider, then runs member
 * injection on it. Every get() creates a new instance.
 */
public final class CalendarImportPresenter_Factory implements Factory<CalendarImportPresenter> {
  private final MembersInjector<CalendarImportPresenter> membersInjector;

  private final Provider<SyncRepository> repositoryProvider;

  public CalendarImportPresenter_Factory(
      MembersInjector<CalendarImportPresenter> membersInjector,
      Provider<SyncRepository> repositoryProvider) {
    // These checks run only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CalendarImportPresenter get() {
    // The repository is asked for during each get(), and the presenter is handed to the members
    // injector before it is returned.
    return MembersInjectors.injectMembers(
        membersInjector, new CalendarImportPresenter(repositoryProvider.get()));
  }

  public static Factory<CalendarImportPresenter> create(
      MembersInjector<CalendarImportPresenter> membersInjector,
      Provider<SyncRepository> repositoryProvider) {
    return new CalendarImportPresenter_Factory(membersInjector, repositoryProvider);
  }
}
