/*
 * Builds EditProfilePresenter instances for dependency injection: each get() constructs a new
 * presenter from the current SyncRepository provider value, then runs the members injector on it
 * before returning it. Both collaborators are checked non-null by assertions at construction.
 */
package com.galvezo.happybday.features.editprofile;

import com.galvezo.happybday.providers.SyncRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class EditProfilePresenter_Factory implements Factory<EditProfilePresenter> {
    private final MembersInjector<EditProfilePresenter> membersInjector;
    private final Provider<SyncRepository> dataManagerProvider;

    @Override
    public EditProfilePresenter get() {
        return createPresenter();
    }

    public EditProfilePresenter_Factory(MembersInjector<EditProfilePresenter> membersInjector,
                                        Provider<SyncRepository> dataManagerProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public EditProfilePresenter createPresenter() {
        // Each call constructs a new presenter; nothing is cached here.
        return MembersInjectors.injectMembers(
                membersInjector, new EditProfilePresenter(dataManagerProvider.get()));
    }

    /**
     * Static entry point that wraps the constructor.
     */
    public static Factory<EditProfilePresenter> create(MembersInjector<EditProfilePresenter> membersInjector,
                                                               Provider<SyncRepository> dataManagerProvider) {
        return new EditProfilePresenter_Factory(membersInjector, dataManagerProvider);
    }
}
