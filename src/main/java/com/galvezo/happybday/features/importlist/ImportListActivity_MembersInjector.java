package com.galvezo.happybday.features.importlist;

import android.content.SharedPreferences;

import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_MembersInjector;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills two base-class fields plus the presenter. The field named preferences holds the
 * AvatarLoader provider and goes to injectSettings, while sharedPreferences goes to
 * injectPreferences.
 */
public final class ImportListActivity_MembersInjector implements MembersInjector<ImportListActivity> {
  private final Provider<AvatarLoader> preferences;

  private final Provider<SharedPreferences> sharedPreferences;

  private final Provider<ImportListPresenter> presenterProvider;

  /**
   * Providers must be non-null, but this is checked only when assertions are enabled.
   */
  public ImportListActivity_MembersInjector(
      Provider<AvatarLoader> preferences,
      Provider<SharedPreferences> sharedPreferences,
      Provider<ImportListPresenter> presenterProvider) {  assert preferences != null;
    this.preferences = preferences;  assert sharedPreferences != null;
    this.sharedPreferences = sharedPreferences;  assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ImportListActivity> create(
      Provider<AvatarLoader> preferences,
      Provider<SharedPreferences> sharedPreferences,
      Provider<ImportListPresenter> presenterProvider) {
      return new ImportListActivity_MembersInjector(preferences, sharedPreferences, presenterProvider);
  }

  @Override
  public void injectMembers(ImportListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseChooseBirthdaysActivity_MembersInjector.injectSettings(instance, preferences);
    BaseChooseBirthdaysActivity_MembersInjector.injectPreferences(instance, sharedPreferences);
    // The presenter comes from the provider on every injection. Whether it is shared depends on
    // that provider.
    instance.presenter = presenterProvider.get();
  }
}
