package com.galvezo.happybday.features.exportlist;

import android.content.SharedPreferences;

import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_MembersInjector;
import com.galvezo.happybday.utilities.AvatarLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the base activity's fields first, then sets the presenter, each from its provider.
 */
public final class ExportBirthdaysActivity_MembersInjector implements MembersInjector<ExportBirthdaysActivity> {
    private final Provider<AvatarLoader> helper;
    private final Provider<SharedPreferences> sharedPreferences;
    private final Provider<ExportPresenter> presenter;

    public ExportBirthdaysActivity_MembersInjector(Provider<AvatarLoader> helper, Provider<SharedPreferences> sharedPreferences,
                                                   Provider<ExportPresenter> presenter) {
        assert helper != null;
        this.helper = helper;
        assert sharedPreferences != null;
        this.sharedPreferences = sharedPreferences;
        assert presenter != null;
        this.presenter = presenter;
    }

    public static MembersInjector<ExportBirthdaysActivity> create(Provider<AvatarLoader> helper, Provider<SharedPreferences> sharedPreferences,
                                                                  Provider<ExportPresenter> presenter) {
        return new ExportBirthdaysActivity_MembersInjector(helper, sharedPreferences, presenter);
    }


    @Override
    public void injectMembers(ExportBirthdaysActivity instance) {
        if (instance == null) {
            // A null instance fails with an explicit message instead of a later
            // NullPointerException.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The AvatarLoader provider is handed to injectSettings, and the preferences provider to
        // injectPreferences.
        BaseChooseBirthdaysActivity_MembersInjector.injectSettings(instance, helper);
        BaseChooseBirthdaysActivity_MembersInjector.injectPreferences(instance, sharedPreferences);
        // Each injection takes a new presenter from the provider.
        instance.presenter = presenter.get();

    }
}
