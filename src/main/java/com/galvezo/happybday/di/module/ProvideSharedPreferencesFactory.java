/*
 * Gives Dagger the default SharedPreferences for the context taken from its provider, via
 * AppModule.provideSharedPreferences, and throws NullPointerException on a null result.
 */
package com.galvezo.happybday.di.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

    public ProvideSharedPreferencesFactory(
      AppModule module, Provider<Context> contextProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The context is fetched on every call, and this factory does not cache the result.
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<Context> contextProvider) {
    return new ProvideSharedPreferencesFactory(module, contextProvider);
  }
}
