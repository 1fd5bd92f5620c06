/*
 * Dagger-style factory that creates a new ProfileStore from its preferences and Gson providers on
 * every get call. The constructor asserts both providers are non-null, checked only when Java
 * assertions are enabled, and create is a static shortcut that returns it as a Factory.
 */
package com.galvezo.happybday.providers;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileStoreFactory implements Factory<ProfileStore> {
  private final Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> preferencesProvider;

  private final Provider<Gson> gsonProvider;

  public ProfileStoreFactory(
      Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ProfileStore get() {
    // The ProfileStore constructor is package-private, so this factory must stay in the same
    // package.
    return new ProfileStore(preferencesProvider.get(), gsonProvider.get());
  }

  public static Factory<ProfileStore> create(
      Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
    return new ProfileStoreFactory(preferencesProvider, gsonProvider);
  }
}
