/*
 * Dagger-style factory producing a new AuthCookieStore around whatever store its provider returns
 * on each get call; create wraps the constructor, and the null assert runs only with assertions
 * enabled.
 */
package com.galvezo.happybday.providers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthCookieStoreFactory implements Factory<AuthCookieStore> {
  private final Provider<devliving.online.securedpreferencestore.SecuredPreferenceStore> securedPreferencesProvider;

  public AuthCookieStoreFactory(Provider<devliving.online.securedpreferencestore.SecuredPreferenceStore> securedPreferencesProvider) {
    assert securedPreferencesProvider != null;
    this.securedPreferencesProvider = securedPreferencesProvider;
  }

  @Override
  public AuthCookieStore get() {
    // A null store from the provider is passed through, which AuthCookieStore tolerates.
    return new AuthCookieStore(securedPreferencesProvider.get());
  }

  public static Factory<AuthCookieStore> create(Provider<devliving.online.securedpreferencestore.SecuredPreferenceStore> securedPreferencesProvider) {
    return new AuthCookieStoreFactory(securedPreferencesProvider);
  }
}
