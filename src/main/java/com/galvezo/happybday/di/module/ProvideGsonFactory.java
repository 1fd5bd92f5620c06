/*
 * Gives Dagger a Gson from AppModule.provideGson; since nothing is cached, every get() builds a
 * new Gson with the AutoValue adapter factory.
 */
package com.galvezo.happybday.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideGsonFactory implements Factory<Gson> {
  private final AppModule module;

    public ProvideGsonFactory(AppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(AppModule module) {
    return new ProvideGsonFactory(module);
  }
}
