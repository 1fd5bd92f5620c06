package com.galvezo.happybday.providers;

import android.content.Context;

import com.galvezo.happybday.api.AccountApi;
import com.galvezo.happybday.api.GreetingApi;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that constructs a new SyncRepository on every get(). Any scoping is left to the
 * component that wraps it.
 */
public final class AppRepositoryFactory implements Factory<SyncRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountApi> scheduleSourceProvider;

  private final Provider<GreetingApi> notificationSourceProvider;

  private final Provider<ProfileStore> profileStoreProvider;

  private final Provider<AuthCookieStore> authCookieStoreProvider;

  private final Provider<AvatarLoader> avatarLoaderProvider;

  private final Provider<CalendarEventReader> calendarEventReaderProvider;

  /**
   * The null checks are asserts, so they run only with assertions enabled. Otherwise a null
   * provider fails later inside get().
   */
  public AppRepositoryFactory(
      Provider<Context> contextProvider,
      Provider<AccountApi> scheduleSourceProvider,
      Provider<GreetingApi> notificationSourceProvider,
      Provider<ProfileStore> profileStoreProvider,
      Provider<AuthCookieStore> authCookieStoreProvider,
      Provider<AvatarLoader> avatarLoaderProvider,
      Provider<CalendarEventReader> calendarEventReaderProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert scheduleSourceProvider != null;
    this.scheduleSourceProvider = scheduleSourceProvider;
    assert notificationSourceProvider != null;
    this.notificationSourceProvider = notificationSourceProvider;
    assert profileStoreProvider != null;
    this.profileStoreProvider = profileStoreProvider;
    assert authCookieStoreProvider != null;
    this.authCookieStoreProvider = authCookieStoreProvider;
    assert avatarLoaderProvider != null;
    this.avatarLoaderProvider = avatarLoaderProvider;
    assert calendarEventReaderProvider != null;
    this.calendarEventReaderProvider = calendarEventReaderProvider;
  }

  @Override
  public SyncRepository get() {
    // Argument order must match the SyncRepository constructor: Context, AccountApi, GreetingApi,
    // ProfileStore, AuthCookieStore, AvatarLoader, CalendarEventReader. Each provider is asked
    // once per instance.
    return new SyncRepository(
        contextProvider.get(),
        scheduleSourceProvider.get(),
        notificationSourceProvider.get(),
        profileStoreProvider.get(),
        authCookieStoreProvider.get(),
        avatarLoaderProvider.get(),
        calendarEventReaderProvider.get());
  }

  /**
   * Static entry point, equivalent to calling the constructor with the same providers.
   */
  public static Factory<SyncRepository> create(
      Provider<Context> contextProvider,
      Provider<AccountApi> scheduleSourceProvider,
      Provider<GreetingApi> notificationSourceProvider,
      Provider<ProfileStore> profileStoreProvider,
      Provider<AuthCookieStore> authCookieStoreProvider,
      Provider<AvatarLoader> avatarLoaderProvider,
      Provider<CalendarEventReader> calendarEventReaderProvider) {
    return new AppRepositoryFactory(
        contextProvider,
        scheduleSourceProvider,
        notificationSourceProvider,
        profileStoreProvider,
        authCookieStoreProvider,
        avatarLoaderProvider,
        calendarEventReaderProvider);
  }
}
