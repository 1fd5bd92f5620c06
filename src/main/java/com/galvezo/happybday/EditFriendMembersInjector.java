/*
 * Dagger members injector that fills EditFriendActivity's imageHelper field with a fresh get()
 * from the AvatarLoader provider; create and the constructor only store that provider.
 */
package com.galvezo.happybday;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets EditFriendActivity.imageHelper from the provider, calling get() once for each injected
 * instance.
 */
public final class EditFriendMembersInjector implements MembersInjector<EditFriendActivity> {
  private final Provider<AvatarLoader> imageHelperProvider;

  public EditFriendMembersInjector(Provider<AvatarLoader> imageHelperProvider) {
    assert imageHelperProvider != null;
    this.imageHelperProvider = imageHelperProvider;
  }

  public static MembersInjector<EditFriendActivity> create(Provider<AvatarLoader> imageHelperProvider) {
      return new EditFriendMembersInjector(imageHelperProvider);
  }

  @Override
  public void injectMembers(EditFriendActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null provider gets past the assert when assertions are disabled, and then fails here with
    // a NullPointerException.
    instance.imageHelper = imageHelperProvider.get();
  }
}
