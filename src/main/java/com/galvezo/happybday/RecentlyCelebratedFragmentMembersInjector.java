package com.galvezo.happybday;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets imageLoader on the fragment nested in RecentlyCelebratedActivity from the AvatarLoader
 * provider.
 */
public final class RecentlyCelebratedFragmentMembersInjector implements MembersInjector<RecentlyCelebratedActivity.RecentlyCelebratedFragment> {
  private final Provider<AvatarLoader> appDataProvider;

  public RecentlyCelebratedFragmentMembersInjector(Provider<AvatarLoader> appDataProvider) {
    // Checked only with assertions enabled. Otherwise a null provider fails later, at get() during
    // injection.
    assert appDataProvider != null;
    this.appDataProvider = appDataProvider;
  }

  public static MembersInjector<RecentlyCelebratedActivity.RecentlyCelebratedFragment> create(Provider<AvatarLoader> appDataProvider) {
      return new RecentlyCelebratedFragmentMembersInjector(appDataProvider);
  }

  @Override
  public void injectMembers(RecentlyCelebratedActivity.RecentlyCelebratedFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = appDataProvider.get();
  }
}
