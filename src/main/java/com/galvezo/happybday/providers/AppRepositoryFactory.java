/*
 * Dagger-style factory that builds a SyncRepository from seven providers. The constructor stores
 * each provider after asserting it is non-null, and create is a static shortcut to the
 * constructor. Every get call pulls a value from each provider and constructs a new
 * SyncRepository, so any sharing or scoping of the repository or its parts comes from the
 * providers passed in, not from this class.
 */
package com.galvezo.happybday.providers;

import android.content.Context;

import com.galvezo.happybday.api.AccountApi;
import com.galvezo.happybday.api.GreetingApi;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRepositoryFactory implements Factory<SyncRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountApi> accountApiProvider;

  private final Provider<GreetingApi> greetingApiProvider;

  private final Provider<ProfileStore> profileStoreProvider;

  private final Provider<AuthCookieStore> authCookieStoreProvider;

  private final Provider<AvatarLoader> avatarLoaderProvider;

  private final Provider<CalendarEventReader> calendarEventReaderProvider;

  public AppRepositoryFactory(
      Provider<Context> contextProvider,
      Provider<AccountApi> accountApiProvider,
      Provider<GreetingApi> greetingApiProvider,
      Provider<ProfileStore> profileStoreProvider,
      Provider<AuthCookieStore> authCookieStoreProvider,
      Provider<AvatarLoader> avatarLoaderProvider,
      Provider<CalendarEventReader> calendarEventReaderProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails with a NullPointerException at the first get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert accountApiProvider != null;
    this.accountApiProvider = accountApiProvider;
    assert greetingApiProvider != null;
    this.greetingApiProvider = greetingApiProvider;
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
    // Provider values are fetched in this order on every call, and the argument order must match
    // the SyncRepository constructor.
    return new SyncRepository(
        contextProvider.get(),
        accountApiProvider.get(),
        greetingApiProvider.get(),
        profileStoreProvider.get(),
        authCookieStoreProvider.get(),
        avatarLoaderProvider.get(),
        calendarEventReaderProvider.get());
  }

  /**
   * Returns the Factory interface type, so callers depend only on get.
   */
  public static Factory<SyncRepository> create(
      Provider<Context> contextProvider,
      Provider<AccountApi> accountApiProvider,
      Provider<GreetingApi> greetingApiProvider,
      Provider<ProfileStore> profileStoreProvider,
      Provider<AuthCookieStore> authCookieStoreProvider,
      Provider<AvatarLoader> avatarLoaderProvider,
      Provider<CalendarEventReader> calendarEventReaderProvider) {
    return new AppRepositoryFactory(
        contextProvider,
        accountApiProvider,
        greetingApiProvider,
        profileStoreProvider,
        authCookieStoreProvider,
        avatarLoaderProvider,
        calendarEventReaderProvider);
  }
}
