/*
 * Builds ProfilePresenter objects for Dagger. Each get call takes a SyncRepository from the
 * provider, passes it to the constructor and then runs the members injector on the new presenter.
 * The static create method returns it typed as a Factory.
 */
package com.galvezo.happybday.features.profile;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final MembersInjector<ProfilePresenter> membersInjector;

  private final Provider<SyncRepository> dataManagerProvider;

  @Override
  public ProfilePresenter get() {
    return newInstance();
  }

  public ProfilePresenterFactory(
      MembersInjector<ProfilePresenter> membersInjector,
      Provider<SyncRepository> dataManagerProvider) {
    // Asserts run only when assertions are enabled; otherwise a null argument is stored as is.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public ProfilePresenter newInstance() {
    return MembersInjectors.injectMembers(membersInjector, new ProfilePresenter(dataManagerProvider.get()));
  }

  public static Factory<ProfilePresenter> create(
      MembersInjector<ProfilePresenter> membersInjector,
      Provider<SyncRepository> dataManagerProvider) {
    return new ProfilePresenterFactory(membersInjector, dataManagerProvider);
  }
}
