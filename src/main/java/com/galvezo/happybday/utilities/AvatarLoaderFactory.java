/*
 * Builds a new AvatarLoader on each get call by pulling a Context and an AuthCookieStore from the
 * injected providers. Each instance therefore starts with the cookie as it stands at that moment.
 * create is a static shorthand for the constructor.
 */
package com.galvezo.happybday.utilities;

import android.content.Context;

import com.galvezo.happybday.providers.AuthCookieStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvatarLoaderFactory implements Factory<AvatarLoader> {
  private final Provider<Context> contextProvider;
  private final Provider<AuthCookieStore> authCookieStoreProvider;

  public AvatarLoaderFactory(
      Provider<Context> contextProvider, Provider<AuthCookieStore> authCookieStoreProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider fails later,
    // at get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert authCookieStoreProvider != null;
    this.authCookieStoreProvider = authCookieStoreProvider;
  }

  @Override
  public AvatarLoader get() {
    return new AvatarLoader(contextProvider.get(), authCookieStoreProvider.get());
  }

  public static Factory<AvatarLoader> create(
      Provider<Context> contextProvider,
      Provider<AuthCookieStore> authCookieStoreProvider) {
    return new AvatarLoaderFactory(contextProvider, authCookieStoreProvider);
  }
}
