package com.galvezo.happybday;

import com.galvezo.happybday.providers.SyncRepository;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills MainFragment.imageLoader from the AvatarLoader provider and syncRepository from the
 * SyncRepository provider. The field names differ from the provider names.
 */
public final class MainFragmentMembersInjector implements MembersInjector<MainFragment> {
  private final Provider<AvatarLoader> appDataProvider;

  private final Provider<SyncRepository> settingsProvider;

  public MainFragmentMembersInjector(
      Provider<AvatarLoader> appDataProvider,
      Provider<SyncRepository> settingsProvider) {
    // Assertions run only when enabled. Without them a null provider surfaces as a
    // NullPointerException at injection time.
    assert appDataProvider != null;
    this.appDataProvider = appDataProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<MainFragment> create(
      Provider<AvatarLoader> appDataProvider,
      Provider<SyncRepository> settingsProvider) {
      return new MainFragmentMembersInjector(appDataProvider, settingsProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Rejects null up front, so the error names the cause instead of coming from the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = appDataProvider.get();
    instance.syncRepository = settingsProvider.get();
  }
}
