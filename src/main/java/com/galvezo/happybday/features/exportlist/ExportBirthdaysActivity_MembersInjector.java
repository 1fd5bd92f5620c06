/*
 * Fills an ExportBirthdaysActivity's injected fields from three providers. The image loader and
 * preferences go through the base choose-birthdays injector's static helpers, and the presenter is
 * assigned directly to the activity's package-visible field. Each injectMembers call asks
 * presenterProvider for a value, so whether activities share a presenter depends on that provider.
 * A null activity is rejected with a NullPointerException before anything is set.
 */
package com.galvezo.happybday.features.exportlist;

import android.content.SharedPreferences;

import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_MembersInjector;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExportBirthdaysActivity_MembersInjector implements MembersInjector<ExportBirthdaysActivity> {
    private final Provider<AvatarLoader> imageLoaderProvider;
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<ExportPresenter> presenterProvider;

    /**
     * These null checks run only when Java assertions are enabled.
     */
    public ExportBirthdaysActivity_MembersInjector(Provider<AvatarLoader> imageLoaderProvider, Provider<SharedPreferences> preferencesProvider,
                                                   Provider<ExportPresenter> presenterProvider) {
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ExportBirthdaysActivity> create(Provider<AvatarLoader> imageLoaderProvider, Provider<SharedPreferences> preferencesProvider,
                                                                  Provider<ExportPresenter> presenterProvider) {
        return new ExportBirthdaysActivity_MembersInjector(imageLoaderProvider, preferencesProvider, presenterProvider);
    }


    @Override
    public void injectMembers(ExportBirthdaysActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The AvatarLoader provider is handed to injectImageLoader, and the preferences provider to
        // injectPreferences.
        BaseChooseBirthdaysActivity_MembersInjector.injectImageLoader(instance, imageLoaderProvider);
        BaseChooseBirthdaysActivity_MembersInjector.injectPreferences(instance, preferencesProvider);
        // Assigned directly because this field is declared on the export activity itself, not on
        // the base.
        instance.presenter = presenterProvider.get();

    }
}
