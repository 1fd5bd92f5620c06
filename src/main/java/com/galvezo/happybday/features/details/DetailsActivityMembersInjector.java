/*
 * Supplies a DetailsActivity with its presenter and avatar loader by asking each provider once per
 * injection and writing the results into the activity's fields. The providers are fixed at
 * construction, and create is a static shortcut for the constructor.
 */
package com.galvezo.happybday.features.details;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailsActivityMembersInjector implements MembersInjector<DetailsActivity> {
  private final Provider<DetailsPresenter> presenterProvider;

  private final Provider<AvatarLoader> imageLoaderProvider;

  public DetailsActivityMembersInjector(
      Provider<DetailsPresenter> presenterProvider,
      Provider<AvatarLoader> imageLoaderProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<DetailsActivity> create(
      Provider<DetailsPresenter> presenterProvider,
      Provider<AvatarLoader> imageLoaderProvider) {
    return new DetailsActivityMembersInjector(presenterProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(DetailsActivity instance) {
    // A null activity is rejected with a message rather than failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = this.presenterProvider.get();
    instance.imageLoader = this.imageLoaderProvider.get();
  }
}
