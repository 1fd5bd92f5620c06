/*
 * Dagger members injector for MainFragment that sets imageLoader and then syncRepository, each
 * from its own provider, calling get() on both providers for every injected fragment.
 */
package com.galvezo.happybday;

import com.galvezo.happybday.providers.SyncRepository;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills MainFragment.imageLoader from the AvatarLoader provider and syncRepository from the
 * SyncRepository provider.
 */
public final class MainFragmentMembersInjector implements MembersInjector<MainFragment> {
  private final Provider<AvatarLoader> imageLoaderProvider;

  private final Provider<SyncRepository> syncRepositoryProvider;

  public MainFragmentMembersInjector(
      Provider<AvatarLoader> imageLoaderProvider,
      Provider<SyncRepository> syncRepositoryProvider) {
    // These asserts only check when assertions are enabled; otherwise a null provider is stored
    // and fails later in injectMembers.
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert syncRepositoryProvider != null;
    this.syncRepositoryProvider = syncRepositoryProvider;
  }

  public static MembersInjector<MainFragment> create(
      Provider<AvatarLoader> imageLoaderProvider,
      Provider<SyncRepository> syncRepositoryProvider) {
      return new MainFragmentMembersInjector(imageLoaderProvider, syncRepositoryProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether fragments share one AvatarLoader or SyncRepository depends on what each provider's
    // get() returns.
    instance.imageLoader = imageLoaderProvider.get();
    instance.syncRepository = syncRepositoryProvider.get();
  }
}
