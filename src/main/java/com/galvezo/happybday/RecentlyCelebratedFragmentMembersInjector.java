/*
 * Dagger members injector for RecentlyCelebratedActivity.RecentlyCelebratedFragment that writes
 * one AvatarLoader from the provider into imageLoader; create is a static factory that only calls
 * the constructor.
 */
package com.galvezo.happybday;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets imageLoader on the fragment nested in RecentlyCelebratedActivity from the AvatarLoader
 * provider.
 */
public final class RecentlyCelebratedFragmentMembersInjector implements MembersInjector<RecentlyCelebratedActivity.RecentlyCelebratedFragment> {
  private final Provider<AvatarLoader> imageLoaderProvider;

  public RecentlyCelebratedFragmentMembersInjector(Provider<AvatarLoader> imageLoaderProvider) {
    // The assert only guards when assertions are enabled, so without them a null provider is kept
    // until injectMembers calls get().
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<RecentlyCelebratedActivity.RecentlyCelebratedFragment> create(Provider<AvatarLoader> imageLoaderProvider) {
      return new RecentlyCelebratedFragmentMembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(RecentlyCelebratedActivity.RecentlyCelebratedFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
  }
}
