/*
 * Hands the AppModule's Application to Dagger and throws NullPointerException with the given
 * message if provideApplication returns null.
 */
package com.galvezo.happybday.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

    public ProvideApplicationFactory(AppModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(
        module.provideApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<Application> create(AppModule module) {
    return new ProvideApplicationFactory(module);
  }
}
