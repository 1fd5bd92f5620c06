/*
 * Injects each screen type with its dependencies. Each inject method builds that screen's members
 * injector on the spot and injects the given instance at once. App singletons come from
 * AppComponent's providers, and presenters come from the parent ConfigPersistentComponent's
 * providers. All of these providers are wrapped in DoubleCheck, so repeated inject calls build new
 * injectors but hand out the same loader, preferences, repository and presenter instances. Nothing
 * is cached in this class itself.
 */
package com.galvezo.happybday.di.component;

import com.galvezo.happybday.EditFriendActivity;
import com.galvezo.happybday.EditFriendMembersInjector;
import com.galvezo.happybday.MainFragment;
import com.galvezo.happybday.MainFragmentMembersInjector;
import com.galvezo.happybday.MergeActivity;
import com.galvezo.happybday.MergeFragmentMembersInjector;
import com.galvezo.happybday.RecentlyCelebratedActivity;
import com.galvezo.happybday.RecentlyCelebratedFragmentMembersInjector;
import com.galvezo.happybday.di.module.ActivityHolder;
import com.galvezo.happybday.features.calendarImport.CalendarImportListActivity;
import com.galvezo.happybday.features.calendarImport.CalendarImportListActivity_MembersInjector;
import com.galvezo.happybday.features.details.DetailsActivity;
import com.galvezo.happybday.features.details.DetailsActivityMembersInjector;
import com.galvezo.happybday.features.editprofile.EditProfileActivity;
import com.galvezo.happybday.features.editprofile.EditProfileActivity_MembersInjector;
import com.galvezo.happybday.features.exportlist.ExportBirthdaysActivity;
import com.galvezo.happybday.features.exportlist.ExportBirthdaysActivity_MembersInjector;
import com.galvezo.happybday.features.importlist.ImportListActivity;
import com.galvezo.happybday.features.importlist.ImportListActivity_MembersInjector;
import com.galvezo.happybday.features.notes.NoteEditorActivity;
import com.galvezo.happybday.features.notes.NoteEditorActivity_MembersInjector;
import com.galvezo.happybday.features.profile.ProfileFragment;
import com.galvezo.happybday.features.profile.ProfileFragment_MembersInjector;
import com.galvezo.happybday.features.webview.WebViewActivity;

/**
 * Injects one activity or fragment through its members injector, with the presenters of its
 * ConfigPersistentComponent and the app singletons.
 */
public final class ActivityComponent {
  /**
   * Source of the presenter providers. Several ActivityComponents can share one parent, so a
   * recreated activity receives the presenter it had before.
   */
  private final ConfigPersistentComponent parent;
  /**
   * Copied from the parent so that app singletons are reached directly.
   */
  private final AppComponent app;

  /**
   * Package-private, so screens obtain an instance through
   * ConfigPersistentComponent.activityComponent.
   */
  ActivityComponent(ConfigPersistentComponent parent, ActivityHolder activityHolder) {
    this.parent = parent;
    this.app = parent.appComponent;
  }

  public void inject(EditFriendActivity activity) {
    EditFriendMembersInjector.create(app.avatarLoaderProvider).injectMembers(activity);
  }

  /** The merge screen itself has nothing to inject; its fragment has. */
  public void inject(MergeActivity activity) {
  }

  public void inject(MergeActivity.MergeFragment fragment) {
    MergeFragmentMembersInjector.create(app.avatarLoaderProvider).injectMembers(fragment);
  }

  public void inject(DetailsActivity activity) {
    // DetailsActivity receives the parent's DetailsPresenter, which is the same instance on each
    // injection from this parent.
    DetailsActivityMembersInjector.create(parent.detailsPresenterProvider, app.avatarLoaderProvider)
        .injectMembers(activity);
  }

  public void inject(NoteEditorActivity activity) {
    NoteEditorActivity_MembersInjector.create(parent.noteEditorPresenterProvider).injectMembers(activity);
  }

  /** WebViewActivity has no injected members. */
  public void inject(WebViewActivity activity) {
  }

  /**
   * The presenter provider is held raw in ConfigPersistentComponent, so passing it on is an
   * unchecked call.
   */
  @SuppressWarnings("unchecked")
  public void inject(EditProfileActivity activity) {
    EditProfileActivity_MembersInjector.create(parent.editProfilePresenterProvider, app.avatarLoaderProvider)
        .injectMembers(activity);
  }

  @SuppressWarnings("unchecked")
  public void inject(ProfileFragment fragment) {
    ProfileFragment_MembersInjector.create(parent.profilePresenterProvider, app.avatarLoaderProvider)
        .injectMembers(fragment);
  }

  @SuppressWarnings("unchecked")
  public void inject(ExportBirthdaysActivity activity) {
    // The arguments go loader, preferences, presenter, in the order the injector's create method
    // takes them. The import screens below use the same order.
    ExportBirthdaysActivity_MembersInjector.create(app.avatarLoaderProvider,
        app.sharedPreferencesProvider, parent.exportPresenterProvider).injectMembers(activity);
  }

  @SuppressWarnings("unchecked")
  public void inject(ImportListActivity activity) {
    ImportListActivity_MembersInjector.create(app.avatarLoaderProvider,
        app.sharedPreferencesProvider, parent.importListPresenterProvider).injectMembers(activity);
  }

  public void inject(CalendarImportListActivity activity) {
    CalendarImportListActivity_MembersInjector.create(app.avatarLoaderProvider,
        app.sharedPreferencesProvider, parent.calendarImportPresenterProvider).injectMembers(activity);
  }

  public void inject(MainFragment fragment) {
    // MainFragment takes the app-wide sync repository directly rather than through a presenter.
    MainFragmentMembersInjector.create(app.avatarLoaderProvider, app.syncRepositoryProvider).injectMembers(fragment);
  }

  public void inject(RecentlyCelebratedActivity.RecentlyCelebratedFragment fragment) {
    RecentlyCelebratedFragmentMembersInjector.create(app.avatarLoaderProvider).injectMembers(fragment);
  }
}
