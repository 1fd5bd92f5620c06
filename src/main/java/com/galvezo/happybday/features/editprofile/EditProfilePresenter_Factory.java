package com.galvezo.happybday.features.editprofile;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.internal.MembersInjectors;

/**
 * Each call builds a new presenter from a SyncRepository taken from the provider, then runs member
 * injection on it.
 */
public final class EditProfilePresenter_Factory implements dagger.internal.b_2<EditProfilePresenter> {
    private final dagger.a_2<EditProfilePresenter> membersInjector;
    private final javax.a.a_2<SyncRepository> dataManagerProvider;

    @Override
    public EditProfilePresenter b() {
        return createPresenter();
    }

    public EditProfilePresenter_Factory(dagger.a_2<EditProfilePresenter> membersInjector,
                                        javax.a.a_2<SyncRepository> dataManagerProvider) {
        // The assert checks only run when assertions are enabled. Otherwise null providers pass
        // through.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public EditProfilePresenter createPresenter() {
        return MembersInjectors.a(
                membersInjector, new EditProfilePresenter(dataManagerProvider.b()));
    }

    public static dagger.internal.b_2<EditProfilePresenter> create(dagger.a_2<EditProfilePresenter> membersInjector,
                                                               javax.a.a_2<SyncRepository> dataManagerProvider) {
        return new EditProfilePresenter_Factory(membersInjector, dataManagerProvider);
    }
}
