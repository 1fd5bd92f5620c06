package com.galvezo.happybday.features.exportlist;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.internal.MembersInjectors;

/**
 * Each call builds a new presenter from a SyncRepository taken from the provider, then runs member
 * injection on it.
 */
public final class ExportPresenter_Factory implements dagger.internal.b_2<ExportPresenter> {
    private final dagger.a_2<ExportPresenter> membersInjector;
    private final javax.a.a_2<SyncRepository> dataManagerProvider;

    @Override
    public ExportPresenter b() {
        return createPresenter();
    }

    public ExportPresenter_Factory(dagger.a_2<ExportPresenter> membersInjector,
                                   javax.a.a_2<SyncRepository> dataManagerProvider) {
        // These checks only run when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public ExportPresenter createPresenter() {
        return MembersInjectors.a(
                membersInjector, new ExportPresenter(dataManagerProvider.b()));
    }

    public static dagger.internal.b_2<ExportPresenter> create(dagger.a_2<ExportPresenter> membersInjector,
                                                           javax.a.a_2<SyncRepository> dataManagerProvider) {
        return new ExportPresenter_Factory(membersInjector, dataManagerProvider);
    }
}
