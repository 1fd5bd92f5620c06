/*
 * Builds ImportListPresenter instances for injection. Each get call creates a presenter from the
 * current repository provider and runs the presenter's members injector on it before returning it.
 */
package com.galvezo.happybday.features.importlist;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ImportListPresenter_Factory implements Factory<ImportListPresenter> {
  private final MembersInjector<ImportListPresenter> presenterMembersInjector;

  private final Provider<SyncRepository> repository;

  public ImportListPresenter_Factory(
      MembersInjector<ImportListPresenter> presenterMembersInjector,
      Provider<SyncRepository> repository) {  assert presenterMembersInjector != null;
    // As in the other injectors, these null checks run only when assertions are enabled.
    this.presenterMembersInjector = presenterMembersInjector;  assert repository != null;
    this.repository = repository;
  }

  @Override
  public ImportListPresenter get() {
    // Construction comes before member injection, so fields filled by the injector are not yet set
    // inside the constructor.
    return MembersInjectors.injectMembers(presenterMembersInjector, new ImportListPresenter(repository.get()));
  }

  public static Factory<ImportListPresenter> create(
      MembersInjector<ImportListPresenter> presenterMembersInjector,
      Provider<SyncRepository> repository) {
      return new ImportListPresenter_Factory(presenterMembersInjector, repository);
  }
}
