package com.galvezo.happybday.features.choosebirthdays;

import android.content.SharedPreferences;

import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Its static helpers let subclass injectors in other packages set the package-private settings and
 * preferences fields.
 */
public final class BaseChooseBirthdaysActivity_MembersInjector
    implements MembersInjector<BaseChooseBirthdaysActivity> {
  private Provider<AvatarLoader> settingsProvider;

  private Provider<SharedPreferences> preferencesProvider;

  public BaseChooseBirthdaysActivity_MembersInjector(
      Provider<AvatarLoader> settingsProvider, Provider<SharedPreferences> preferencesProvider) {
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(BaseChooseBirthdaysActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields must be set before setupRecyclerView reads them in onCreate.
    instance.settings = settingsProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  public static void injectSettings(
      BaseChooseBirthdaysActivity instance, Provider<AvatarLoader> settingsProvider) {
    instance.settings = settingsProvider.get();
  }

  public static void injectPreferences(
      BaseChooseBirthdaysActivity instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }
}
