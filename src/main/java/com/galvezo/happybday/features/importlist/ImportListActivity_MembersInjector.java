/*
 * Supplies an ImportListActivity with its dependencies. The two fields declared on the base
 * activity are set through the base injector's static helpers, and the presenter is assigned
 * directly from its provider. The constructor and create only store the three providers, and
 * injectMembers is the one call that reads them.
 */
package com.galvezo.happybday.features.importlist;

import android.content.SharedPreferences;

import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_MembersInjector;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills two base-class fields plus the presenter. The AvatarLoader provider goes to
 * injectImageLoader, and the SharedPreferences provider to injectPreferences.
 */
public final class ImportListActivity_MembersInjector implements MembersInjector<ImportListActivity> {
  private final Provider<AvatarLoader> imageLoaderProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ImportListPresenter> presenterProvider;

  /**
   * The asserts check for null providers only when JVM assertions are enabled; otherwise a null
   * provider fails later, inside injectMembers.
   */
  public ImportListActivity_MembersInjector(
      Provider<AvatarLoader> imageLoaderProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImportListPresenter> presenterProvider) {  assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;  assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;  assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ImportListActivity> create(
      Provider<AvatarLoader> imageLoaderProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ImportListPresenter> presenterProvider) {
      return new ImportListActivity_MembersInjector(imageLoaderProvider, preferencesProvider, presenterProvider);
  }

  @Override
  public void injectMembers(ImportListActivity instance) {
    // A null activity is rejected before any field is touched, so injection never stops partway
    // through.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseChooseBirthdaysActivity_MembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseChooseBirthdaysActivity_MembersInjector.injectPreferences(instance, preferencesProvider);
    // Runs after the base fields, so all three fields are set when this returns.
    instance.presenter = presenterProvider.get();
  }
}
