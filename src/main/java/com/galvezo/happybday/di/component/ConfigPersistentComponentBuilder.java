/*
 * A fluent builder: call appComponent, then build. If the app component was never set, build
 * throws IllegalStateException before any presenter provider is created.
 */
package com.galvezo.happybday.di.component;

/**
 * Builds a ConfigPersistentComponent on the app component, as Dagger's generated builder does.
 */
public final class ConfigPersistentComponentBuilder {
  private AppComponent appComponent;

  /**
   * Private, so instances come only from builder().
   */
  private ConfigPersistentComponentBuilder() {}

  public static ConfigPersistentComponentBuilder builder() {
    return new ConfigPersistentComponentBuilder();
  }

  public ConfigPersistentComponentBuilder appComponent(AppComponent appComponent) {
    this.appComponent = appComponent;
    return this;
  }

  public ConfigPersistentComponent build() {
    if (appComponent == null) {
      throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
    }
    return new ConfigPersistentComponent(appComponent);
  }
}
