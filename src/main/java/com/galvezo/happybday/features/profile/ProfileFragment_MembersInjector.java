/*
 * Fills a ProfileFragment's presenter and imageLoader fields from the two providers it was built
 * with. Each injectMembers call asks both providers for a value again. create is a static factory
 * for the same constructor. A null fragment is rejected with NullPointerException before any field
 * is set.
 */
package com.galvezo.happybday.features.profile;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ProfilePresenter> presenterProvider;
  private final Provider<AvatarLoader> imageLoaderProvider;

  public ProfileFragment_MembersInjector(
      Provider<ProfilePresenter> presenterProvider,
      Provider<AvatarLoader> imageLoaderProvider) {
    // These asserts check for null providers only when JVM assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<ProfilePresenter> presenterProvider,
      Provider<AvatarLoader> imageLoaderProvider) {
    return new ProfileFragment_MembersInjector(presenterProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
