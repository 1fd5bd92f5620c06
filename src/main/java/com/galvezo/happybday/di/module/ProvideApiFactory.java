/*
 * Supplies GreetingApi instances to Dagger by taking gson, the profile store and the avatar loader
 * from their providers and passing them to AppModule.provideApi. Nothing is cached, so each get()
 * call builds a fresh Retrofit client and API.
 */
package com.galvezo.happybday.di.module;

import com.galvezo.happybday.api.GreetingApi;
import com.galvezo.happybday.providers.ProfileStore;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideApiFactory implements Factory<GreetingApi> {
    private final AppModule module;
    private final Provider<Gson> gsonProvider;
    private final Provider<ProfileStore> profileStoreProvider;
    private final Provider<AvatarLoader> avatarLoaderProvider;

    public ProvideApiFactory(
            AppModule module,
            Provider<Gson> gsonProvider,
            Provider<ProfileStore> profileStoreProvider,
            Provider<AvatarLoader> avatarLoaderProvider) {
        // These asserts run only when the JVM has assertions enabled; otherwise a null module or
        // provider shows up later as a NullPointerException in get().
        assert module != null;
        this.module = module;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
        assert profileStoreProvider != null;
        this.profileStoreProvider = profileStoreProvider;
        assert avatarLoaderProvider != null;
        this.avatarLoaderProvider = avatarLoaderProvider;
    }

    /**
     * Arguments follow provideApi's order: gson, profileStore, avatarLoader. A null result throws
     * NullPointerException.
     */
    @Override
    public GreetingApi get() {
        // All three providers are queried on every call, before provideApi runs.
        return Preconditions.checkNotNull(
                module.provideApi(gsonProvider.get(), profileStoreProvider.get(), avatarLoaderProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<GreetingApi> create(
            AppModule module,
            Provider<Gson> gsonProvider,
            Provider<ProfileStore> profileStoreProvider,
            Provider<AvatarLoader> avatarLoaderProvider) {
        // Same as the constructor, but returns the factory typed as Factory<GreetingApi>.
        return new ProvideApiFactory(module, gsonProvider, profileStoreProvider, avatarLoaderProvider);
    }
}
