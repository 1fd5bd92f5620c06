/*
 * Dagger members injector for the fragment nested in MergeActivity that sets its imageLoader field
 * from the AvatarLoader provider.
 */
package com.galvezo.happybday;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets MergeActivity.MergeFragment.imageLoader from the AvatarLoader provider, calling get() once
 * for each injected fragment.
 */
public final class MergeFragmentMembersInjector implements MembersInjector<MergeActivity.MergeFragment> {
  private final Provider<AvatarLoader> imageLoaderProvider;

  public MergeFragmentMembersInjector(Provider<AvatarLoader> imageLoaderProvider) {
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<MergeActivity.MergeFragment> create(Provider<AvatarLoader> imageLoaderProvider) {
      return new MergeFragmentMembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(MergeActivity.MergeFragment instance) {
    // Rejecting null up front gives a clear message instead of a failure on the field write below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so whether fragments share a loader depends on the provider.
    instance.imageLoader = imageLoaderProvider.get();
  }
}
