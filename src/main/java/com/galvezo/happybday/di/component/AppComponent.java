/*
 * Builds the app-wide object graph in its constructor without creating any object yet. Each
 * factory is wrapped in DoubleCheck, so it runs on the first get() and returns that same instance
 * afterwards. Each provider is built before the providers that take it as input: context, Gson,
 * preferences, profile store, secured store, cookie store, avatar loader, then the APIs and the
 * repository. Only four providers are kept as fields for the subcomponents. The others survive
 * only inside the providers that depend on them.
 */
package com.galvezo.happybday.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.galvezo.happybday.api.AccountApi;
import com.galvezo.happybday.api.GreetingApi;
import com.galvezo.happybday.di.module.AppModule;
import com.galvezo.happybday.di.module.ProvideApiFactory;
import com.galvezo.happybday.di.module.ProvideContextFactory;
import com.galvezo.happybday.di.module.ProvideGsonFactory;
import com.galvezo.happybday.di.module.ProvidePreferenceStoreFactory;
import com.galvezo.happybday.di.module.ProvideSecuredPreferenceStoreFactory;
import com.galvezo.happybday.di.module.ProvideSessionApiFactory;
import com.galvezo.happybday.di.module.ProvideSharedPreferencesFactory;
import com.galvezo.happybday.providers.AppRepositoryFactory;
import com.galvezo.happybday.providers.AuthCookieStore;
import com.galvezo.happybday.providers.AuthCookieStoreFactory;
import com.galvezo.happybday.providers.CalendarEventReaderFactory;
import com.galvezo.happybday.providers.ProfileStore;
import com.galvezo.happybday.providers.ProfileStoreFactory;
import com.galvezo.happybday.providers.SyncRepository;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import devliving.online.securedpreferencestore.SecuredPreferenceStore;
import javax.inject.Provider;

/**
 * The app-wide component, written by hand in the form Dagger generates: every app singleton is
 * held once, and the screens' components reach them through these providers.
 */
public final class AppComponent {
  /**
   * Package-private so that ConfigPersistentComponent and ActivityComponent can read these
   * providers directly.
   */
  final Provider<Context> contextProvider;
  final Provider<SharedPreferences> sharedPreferencesProvider;
  final Provider<AvatarLoader> avatarLoaderProvider;
  final Provider<SyncRepository> syncRepositoryProvider;

  public AppComponent(AppModule module) {
    // Nearly every later provider depends on the context, so it is created first.
    contextProvider = DoubleCheck.provider(ProvideContextFactory.create(module));
    Provider<Gson> gsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(module));
    sharedPreferencesProvider =
        DoubleCheck.provider(ProvideSharedPreferencesFactory.create(module, contextProvider));
    Provider<RxSharedPreferences> preferenceStoreProvider =
        DoubleCheck.provider(ProvidePreferenceStoreFactory.create(module, sharedPreferencesProvider));
    Provider<ProfileStore> profileStoreProvider =
        DoubleCheck.provider(ProfileStoreFactory.create(preferenceStoreProvider, gsonProvider));
    // The secured store depends on the profile store as well as the context, so it must come after
    // both.
    Provider<SecuredPreferenceStore> securedStoreProvider = DoubleCheck.provider(
        ProvideSecuredPreferenceStoreFactory.create(module, contextProvider, profileStoreProvider));
    Provider<AuthCookieStore> authCookieStoreProvider =
        DoubleCheck.provider(AuthCookieStoreFactory.create(securedStoreProvider));
    // The cookie interceptors and the screens share this one loader, so both see the same cookie.
    avatarLoaderProvider = DoubleCheck.provider(
        com.galvezo.happybday.utilities.AvatarLoaderFactory.create(contextProvider, authCookieStoreProvider));
    // The session API and the greeting API share the same Gson, profile store and avatar loader
    // instances.
    Provider<AccountApi> accountApiProvider = DoubleCheck.provider(ProvideSessionApiFactory.create(
        module, gsonProvider, authCookieStoreProvider, profileStoreProvider, avatarLoaderProvider));
    Provider<GreetingApi> greetingApiProvider = DoubleCheck.provider(
        ProvideApiFactory.create(module, gsonProvider, profileStoreProvider, avatarLoaderProvider));
    // The repository is the last provider because it takes both APIs and all the stores. Nothing
    // is built until the first get().
    syncRepositoryProvider = DoubleCheck.provider(AppRepositoryFactory.create(contextProvider,
        accountApiProvider, greetingApiProvider, profileStoreProvider, authCookieStoreProvider,
        avatarLoaderProvider, CalendarEventReaderFactory.create(contextProvider)));
  }

  /**
   * The first call builds the repository and every dependency it reaches. Later calls return that
   * same instance.
   */
  public SyncRepository syncRepository() {
    return syncRepositoryProvider.get();
  }
}
