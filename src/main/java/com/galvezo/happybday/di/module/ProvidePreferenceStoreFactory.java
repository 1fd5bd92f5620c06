/*
 * Gives Dagger an RxSharedPreferences by fetching SharedPreferences from its provider and wrapping
 * it through AppModule.providePreferenceStore, and rejects a null result with
 * NullPointerException.
 */
package com.galvezo.happybday.di.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePreferenceStoreFactory implements Factory<com.f2prateek.rx.preferences2.RxSharedPreferences> {
  private final AppModule module;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

    public ProvidePreferenceStoreFactory(
      AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    // Checked only when assertions are enabled; otherwise a null argument fails at the first
    // get().
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public com.f2prateek.rx.preferences2.RxSharedPreferences get() {
    // The SharedPreferences is fetched on each call and then wrapped anew, so this factory never
    // reuses an RxSharedPreferences.
    return Preconditions.checkNotNull(
        module.providePreferenceStore(sharedPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.f2prateek.rx.preferences2.RxSharedPreferences> create(
      AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ProvidePreferenceStoreFactory(module, sharedPreferencesProvider);
  }
}
