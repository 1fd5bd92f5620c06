/*
 * Supplies AccountApi instances to Dagger by taking gson, the auth cookie store, the profile store
 * and the avatar loader from their providers and passing them to AppModule.provideSessionApi. Each
 * get() builds a new client, and the cookie and profile state lives in the stores it is handed,
 * not in the client.
 */
package com.galvezo.happybday.di.module;

import com.galvezo.happybday.api.AccountApi;
import com.galvezo.happybday.providers.AuthCookieStore;
import com.galvezo.happybday.providers.ProfileStore;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSessionApiFactory implements Factory<AccountApi> {
    private final AppModule module;
    private final Provider<Gson> gsonProvider;
    /**
     * Provides the store that the cookie interceptors read from on each request and write to on
     * Set-Cookie or on a 401.
     */
    private final Provider<AuthCookieStore> authCookieStoreProvider;
    private final Provider<ProfileStore> profileStoreProvider;
    /**
     * Provides the loader that receives the same cookie as the store, or null after a 401.
     */
    private final Provider<AvatarLoader> avatarLoaderProvider;

    public ProvideSessionApiFactory(
            AppModule module,
            Provider<Gson> gsonProvider,
            Provider<AuthCookieStore> authCookieStoreProvider,
            Provider<ProfileStore> profileStoreProvider,
            Provider<AvatarLoader> avatarLoaderProvider) {
        // Checked only when assertions are enabled; otherwise a null module or provider fails with
        // NullPointerException inside get().
        assert module != null;
        this.module = module;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
        assert authCookieStoreProvider != null;
        this.authCookieStoreProvider = authCookieStoreProvider;
        assert profileStoreProvider != null;
        this.profileStoreProvider = profileStoreProvider;
        assert avatarLoaderProvider != null;
        this.avatarLoaderProvider = avatarLoaderProvider;
    }

    /**
     * Argument order must match provideSessionApi: gson, authCookieStore, profileStore, avatarLoader. A null
     * result throws NullPointerException.
     */
    @Override
    public AccountApi get() {
        return Preconditions.checkNotNull(
                module.provideSessionApi(
                        gsonProvider.get(), authCookieStoreProvider.get(), profileStoreProvider.get(), avatarLoaderProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static shorthand for the constructor, returning the factory typed as Factory<AccountApi>.
     */
    public static Factory<AccountApi> create(
            AppModule module,
            Provider<Gson> gsonProvider,
            Provider<AuthCookieStore> authCookieStoreProvider,
            Provider<ProfileStore> profileStoreProvider,
            Provider<AvatarLoader> avatarLoaderProvider) {
        return new ProvideSessionApiFactory(
                module, gsonProvider, authCookieStoreProvider, profileStoreProvider, avatarLoaderProvider);
    }
}
