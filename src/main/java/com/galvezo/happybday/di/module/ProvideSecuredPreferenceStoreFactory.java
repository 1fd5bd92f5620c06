/*
 * Gives Dagger a SecuredPreferenceStore that AppModule builds from the context and the profile
 * store supplied by the providers.
 */
package com.galvezo.happybday.di.module;

import android.content.Context;

import com.galvezo.happybday.providers.ProfileStore;

import dagger.internal.Factory;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;
import javax.inject.Provider;

public final class ProvideSecuredPreferenceStoreFactory implements Factory<SecuredPreferenceStore> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ProfileStore> profileStoreProvider;

    public ProvideSecuredPreferenceStoreFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ProfileStore> profileStoreProvider) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert profileStoreProvider != null;
    this.profileStoreProvider = profileStoreProvider;
  }

  @Override
  public SecuredPreferenceStore get() {
    // Unlike the other factories, this result is not null-checked: when AppModule fails to
    // initialize the store it returns null, and that null reaches the caller. Each call also runs
    // SecuredPreferenceStore.init again.
    return module.provideSecuredPreferenceStore(contextProvider.get(), profileStoreProvider.get());
  }

  public static Factory<SecuredPreferenceStore> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<ProfileStore> profileStoreProvider) {
    // Static shorthand for the constructor.
    return new ProvideSecuredPreferenceStoreFactory(module, contextProvider, profileStoreProvider);
  }
}
