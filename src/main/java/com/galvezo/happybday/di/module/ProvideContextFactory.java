/*
 * Hands the AppModule's Application to Dagger as a Context and throws NullPointerException with
 * the given message if provideContext returns null.
 */
package com.galvezo.happybday.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

    public ProvideContextFactory(AppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<Context> create(AppModule module) {
    return new ProvideContextFactory(module);
  }
}
