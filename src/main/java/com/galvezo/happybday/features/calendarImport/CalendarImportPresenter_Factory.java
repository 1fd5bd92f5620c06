package com.galvezo.happybday.features.calendarImport;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds the presenter with the SyncRepository from appComponentProvider, then runs member
 * injection on it. Every get() creates a new instance.
 */
public final class CalendarImportPresenter_Factory implements Factory<CalendarImportPresenter> {
  private final MembersInjector<CalendarImportPresenter> membersInjector;

  private final Provider<SyncRepository> appComponentProvider;

  public CalendarImportPresenter_Factory(
      MembersInjector<CalendarImportPresenter> membersInjector,
      Provider<SyncRepository> appComponentProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert appComponentProvider != null;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public CalendarImportPresenter get() {
    // The constructor gets the repository first, then membersInjector fills any fields.
    return MembersInjectors.injectMembers(
        membersInjector, new CalendarImportPresenter(appComponentProvider.get()));
  }

  public static Factory<CalendarImportPresenter> create(
      MembersInjector<CalendarImportPresenter> membersInjector,
      Provider<SyncRepository> appComponentProvider) {
    return new CalendarImportPresenter_Factory(membersInjector, appComponentProvider);
  }
}
