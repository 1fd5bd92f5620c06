/*
 * Creates one screen scope's presenter providers, each wrapped in DoubleCheck. Each presenter is
 * built from a no-op members injector and from app singletons taken from the given AppComponent. A
 * presenter is constructed only on its first get(), which usually happens during an
 * ActivityComponent inject call. After that, every ActivityComponent made from this instance
 * receives the same presenter.
 */
package com.galvezo.happybday.di.component;

import com.galvezo.happybday.di.module.ActivityHolder;
import com.galvezo.happybday.features.calendarImport.CalendarImportPresenter;
import com.galvezo.happybday.features.calendarImport.CalendarImportPresenter_Factory;
import com.galvezo.happybday.features.details.DetailsPresenter;
import com.galvezo.happybday.features.details.DetailsPresenterFactory;
import com.galvezo.happybday.features.editprofile.EditProfilePresenter_Factory;
import com.galvezo.happybday.features.exportlist.ExportPresenter_Factory;
import com.galvezo.happybday.features.importlist.ImportListPresenter_Factory;
import com.galvezo.happybday.features.notes.NoteEditorPresenter;
import com.galvezo.happybday.features.notes.NoteEditorPresenter_Factory;
import com.galvezo.happybday.features.profile.ProfilePresenterFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Lives across configuration changes of one screen: it holds that screen's presenters once, and
 * hands out a new ActivityComponent for each activity instance.
 */
public final class ConfigPersistentComponent {
  /**
   * Kept so that ActivityComponent can reach the app singletons through its parent.
   */
  final AppComponent appComponent;
  final Provider<DetailsPresenter> detailsPresenterProvider;
  final Provider<NoteEditorPresenter> noteEditorPresenterProvider;
  final Provider<CalendarImportPresenter> calendarImportPresenterProvider;
  // The feature presenters below are package-private, so they are held as raw providers, as Dagger
  // itself does for types it cannot name.
  @SuppressWarnings("rawtypes")
  final Provider editProfilePresenterProvider, profilePresenterProvider, exportPresenterProvider,
      importListPresenterProvider;

  /**
   * Each factory receives a no-op members injector. A presenter therefore gets only the
   * constructor arguments listed here and no field injection.
   */
  @SuppressWarnings("unchecked")
  ConfigPersistentComponent(AppComponent appComponent) {
    this.appComponent = appComponent;
    detailsPresenterProvider = DoubleCheck.provider(DetailsPresenterFactory.create(
        MembersInjectors.<DetailsPresenter>noOp(), appComponent.contextProvider, appComponent.syncRepositoryProvider));
    // NoteEditorPresenter takes no app dependency, so only the no-op injector is passed.
    noteEditorPresenterProvider = DoubleCheck.provider(
        NoteEditorPresenter_Factory.create(MembersInjectors.<NoteEditorPresenter>noOp()));
    calendarImportPresenterProvider = DoubleCheck.provider(CalendarImportPresenter_Factory.create(
        MembersInjectors.<CalendarImportPresenter>noOp(), appComponent.syncRepositoryProvider));
    // The raw cast matches the raw provider field. Type checking is lost here, so a mismatch would
    // only show up when a screen is injected.
    editProfilePresenterProvider = DoubleCheck.provider(EditProfilePresenter_Factory.create(
        (MembersInjector) MembersInjectors.noOp(), appComponent.syncRepositoryProvider));
    profilePresenterProvider = DoubleCheck.provider(ProfilePresenterFactory.create(
        (MembersInjector) MembersInjectors.noOp(), appComponent.syncRepositoryProvider));
    exportPresenterProvider = DoubleCheck.provider(ExportPresenter_Factory.create(
        (MembersInjector) MembersInjectors.noOp(), appComponent.syncRepositoryProvider));
    importListPresenterProvider = DoubleCheck.provider(ImportListPresenter_Factory.create(
        (MembersInjector) MembersInjectors.noOp(), appComponent.syncRepositoryProvider));
  }

  /**
   * Each call gives a new ActivityComponent, but all of them share this instance's presenter
   * providers.
   */
  public ActivityComponent activityComponent(ActivityHolder activityHolder) {
    return new ActivityComponent(this, activityHolder);
  }
}
