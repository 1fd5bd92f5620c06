package com.galvezo.happybday.features.exportlist;

import android.content.SharedPreferences;

import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity_MembersInjector;
import com.galvezo.happybday.utilities.AvatarLoader;

/**
 * Fills the base activity's fields first, then sets the presenter, each from its provider.
 */
public final class ExportBirthdaysActivity_MembersInjector implements dagger.a_2<ExportBirthdaysActivity> {
    private final javax.a.a_2<AvatarLoader> helper;
    private final javax.a.a_2<SharedPreferences> sharedPreferences;
    private final javax.a.a_2<ExportPresenter> presenter;

    public ExportBirthdaysActivity_MembersInjector(javax.a.a_2<AvatarLoader> helper, javax.a.a_2<SharedPreferences> sharedPreferences,
                                                   javax.a.a_2<ExportPresenter> presenter) {
        assert helper != null;
        this.helper = helper;
        assert sharedPreferences != null;
        this.sharedPreferences = sharedPreferences;
        assert presenter != null;
        this.presenter = presenter;
    }

    public static dagger.a_2<ExportBirthdaysActivity> create(javax.a.a_2<AvatarLoader> helper, javax.a.a_2<SharedPreferences> sharedPreferences,
                                                                  javax.a.a_2<ExportPresenter> presenter) {
        return new ExportBirthdaysActivity_MembersInjector(helper, sharedPreferences, presenter);
    }


    @Override
    public void a(ExportBirthdaysActivity instance) {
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
        instance.presenter = presenter.b();

    }
}
