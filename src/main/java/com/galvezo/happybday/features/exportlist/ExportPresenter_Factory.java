/*
 * Creates a new ExportPresenter for each get() from the current SyncRepository provider value,
 * then runs the members injector on it before returning it. Both collaborators are asserted
 * non-null at construction.
 */
package com.galvezo.happybday.features.exportlist;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ExportPresenter_Factory implements Factory<ExportPresenter> {
    private final MembersInjector<ExportPresenter> membersInjector;
    private final Provider<SyncRepository> dataManagerProvider;

    @Override
    public ExportPresenter get() {
        return createPresenter();
    }

    public ExportPresenter_Factory(MembersInjector<ExportPresenter> membersInjector,
                                   Provider<SyncRepository> dataManagerProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public ExportPresenter createPresenter() {
        // Nothing is cached, so each request yields a separate presenter with its own selection
        // state.
        return MembersInjectors.injectMembers(
                membersInjector, new ExportPresenter(dataManagerProvider.get()));
    }

    /**
     * Static entry point that wraps the constructor.
     */
    public static Factory<ExportPresenter> create(MembersInjector<ExportPresenter> membersInjector,
                                                           Provider<SyncRepository> dataManagerProvider) {
        return new ExportPresenter_Factory(membersInjector, dataManagerProvider);
    }
}
