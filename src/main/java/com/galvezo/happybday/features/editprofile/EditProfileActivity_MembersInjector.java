/*
 * Fills the two @Inject fields of EditProfileActivity, presenter and imageLoader, from their
 * Dagger providers. injectMembers rejects a null activity with a NullPointerException and
 * otherwise asks each provider again on every call. create() is the static way to build the
 * injector.
 */
package com.galvezo.happybday.features.editprofile;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditProfileActivity_MembersInjector implements MembersInjector<EditProfileActivity> {
  private final Provider<EditProfilePresenter> presenterProvider;

  private final Provider<AvatarLoader> imageLoaderProvider;

  public EditProfileActivity_MembersInjector(
      Provider<EditProfilePresenter> presenterProvider, Provider<AvatarLoader> imageLoaderProvider) {
    // Null providers are caught here only when assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<EditProfileActivity> create(
      Provider<EditProfilePresenter> presenterProvider, Provider<AvatarLoader> imageLoaderProvider) {
    return new EditProfileActivity_MembersInjector(presenterProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(EditProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether the activity receives a shared or a new presenter depends on the provider, since it
    // is asked on each injection.
    instance.presenter = presenterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
