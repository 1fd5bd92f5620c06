/*
 * Assigns the base screen's image loader and shared preferences from providers. injectMembers sets
 * both fields together, and each static helper sets one field for the injector of a subclass.
 */
package com.galvezo.happybday.features.choosebirthdays;

import android.content.SharedPreferences;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Its static helpers let subclass injectors in other packages set the package-private imageLoader
 * and preferences fields.
 */
public final class BaseChooseBirthdaysActivity_MembersInjector
    implements MembersInjector<BaseChooseBirthdaysActivity> {
  private Provider<AvatarLoader> imageLoaderProvider;

  private Provider<SharedPreferences> preferencesProvider;

  public BaseChooseBirthdaysActivity_MembersInjector(
      Provider<AvatarLoader> imageLoaderProvider, Provider<SharedPreferences> preferencesProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(BaseChooseBirthdaysActivity instance) {
    // Rejects a null target before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imageLoader = imageLoaderProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  public static void injectImageLoader(
      BaseChooseBirthdaysActivity instance, Provider<AvatarLoader> imageLoaderProvider) {
    // Calls get() on every use, so a second injection gets whatever the provider returns at that
    // time.
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static void injectPreferences(
      BaseChooseBirthdaysActivity instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }
}
