/*
 * Builds DetailsPresenter objects for Dagger. get() creates a presenter from the current Context
 * and SyncRepository provided at that moment, then runs it through the members injector before
 * returning it. create() is the static way to obtain the factory from its three dependencies.
 */
package com.galvezo.happybday.features.details;

import android.content.Context;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DetailsPresenterFactory implements Factory {
    private final MembersInjector<DetailsPresenter> membersInjector;

    private final Provider<Context> contextProvider;

    private final Provider<SyncRepository> repositoryProvider;

    public DetailsPresenterFactory(MembersInjector<DetailsPresenter> membersInjector,
            Provider<Context> contextProvider, Provider<SyncRepository> repositoryProvider) {
        // These asserts only run when assertions are enabled; otherwise a null dependency is
        // stored without complaint.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public DetailsPresenter get() {
        // Each call reads both providers and builds a new presenter, so no presenter is shared
        // between get() calls.
        return MembersInjectors.injectMembers(membersInjector,
                new DetailsPresenter(contextProvider.get(), repositoryProvider.get()));
    }

    public static Factory<DetailsPresenter> create(
            MembersInjector<DetailsPresenter> membersInjector,
            Provider<Context> contextProvider,
            Provider<SyncRepository> repositoryProvider) {
        return new DetailsPresenterFactory(membersInjector, contextProvider, repositoryProvider);
    }
}
