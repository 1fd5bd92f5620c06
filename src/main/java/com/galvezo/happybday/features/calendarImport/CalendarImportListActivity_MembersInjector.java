/*
 * Sets the calendar import screen's three injected fields from their providers. The two base-class
 * fields go through the base injector's static helpers, and the presenter is assigned directly.
 * Each injection calls get() once on each provider.
 */
package com.galvezo.happybday.features.calendarImport;

import android.content.SharedPreferences;

import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_MembersInjector;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the inherited imageLoader and preferences fields and this class's presenter. The asserts
 * check providers for null only when assertions are enabled.
 */
public final class CalendarImportListActivity_MembersInjector
    implements MembersInjector<CalendarImportListActivity> {
  private final Provider<AvatarLoader> imageLoaderProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<CalendarImportPresenter> presenterProvider;

  public CalendarImportListActivity_MembersInjector(
      Provider<AvatarLoader> imageLoaderProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<CalendarImportPresenter> presenterProvider) {
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Only forwards to the constructor; the providers are stored and not called until injectMembers.
   */
  public static MembersInjector<CalendarImportListActivity> create(
      Provider<AvatarLoader> imageLoaderProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<CalendarImportPresenter> presenterProvider) {
    return new CalendarImportListActivity_MembersInjector(
        imageLoaderProvider, preferencesProvider, presenterProvider);
  }

  @Override
  public void injectMembers(CalendarImportListActivity instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base fields are set first, then the presenter; none of the three depends on another
    // during injection.
    BaseChooseBirthdaysActivity_MembersInjector.injectImageLoader(instance, imageLoaderProvider);
    BaseChooseBirthdaysActivity_MembersInjector.injectPreferences(instance, preferencesProvider);
    instance.presenter = presenterProvider.get();
  }
}
