package com.galvezo.happybday;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets EditFriendActivity.imageHelper from the provider, calling get() once for each injected
 * instance.
 */
public final class EditFriendMembersInjector implements MembersInjector<EditFriendActivity> {
  private final Provider<AvatarLoader> appDataProvider;

  public EditFriendMembersInjector(Provider<AvatarLoader> appDataProvider) {
    // Checked only when assertions are enabled. Otherwise a null provider fails at the first
    // injection.
    assert appDataProvider != null;
    this.appDataProvider = appDataProvider;
  }

  public static MembersInjector<EditFriendActivity> create(Provider<AvatarLoader> appDataProvider) {
      return new EditFriendMembersInjector(appDataProvider);
  }

  @Override
  public void injectMembers(EditFriendActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageHelper = appDataProvider.get();
  }
}
