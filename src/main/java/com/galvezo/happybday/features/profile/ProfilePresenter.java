/*
 * Drives the profile screen: once a view attaches, it follows the repository's profile stream and
 * switches the view between the profile and the unregistered state. It caches whether a profile
 * exists, so that backup and share can ask for a login first. Login, backup, restore and reading
 * the last backup time each show a loader and run a repository call observed on the main thread.
 * Each then hides the loader and shows either the result or a sync error, skipping the view if it
 * has detached meanwhile. The login reason and the import list URL are kept between calls, so that
 * after a login asked for an import the import list can open.
 */
package com.galvezo.happybday.features.profile;

import android.text.TextUtils;

import com.galvezo.happybday.base.BasePresenter;
import com.galvezo.happybday.data.OptionalValue;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.features.profile.ProfileMvpView.LoaderReason;
import com.galvezo.happybday.features.profile.ProfileMvpView.LoginReason;
import com.galvezo.happybday.providers.SyncRepository;

import timber.log.Timber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Date;

class ProfilePresenter extends BasePresenter<ProfileMvpView> {

    /**
     * Source of the profile stream, the login, backup and restore calls, and the current user id.
     */
    private final SyncRepository dataManager;

    /**
     * Subscription made in attachView and disposed in detachView, so that stream values stop
     * reaching the view once it goes.
     */
    private Disposable disposable;

    /**
     * Set only by the profile stream callback; it stays false until the first value arrives, so
     * hasProfile reports no profile before then.
     */
    private boolean profileExists;

    /**
     * Set by onClickLogin and read after login and in resumeImportIfPending to decide whether to
     * go on to the import list; it keeps its value across calls.
     */
    private LoginReason loginReason;
    /**
     * Saved by checkImport only for a non-empty URL and passed to openImportList; it is null until
     * then.
     */
    private String importListUrl;

    ProfilePresenter(SyncRepository dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void attachView(ProfileMvpView mvpView) {
        // The base class must hold the view first, because the stream callback calls getView.
        super.attachView(mvpView);
        // Every emission, not only the first, refreshes the state, and it is handled on the main
        // thread because it touches the view.
        disposable = dataManager.observeProfile()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<OptionalValue<Profile>>() {
                                    @Override
                                    public void accept(OptionalValue<Profile> optional) throws Exception {
                                        // An empty value means no stored profile, so the flag
                                        // turns false and the unregistered state is shown.
                                        if(optional.isEmpty()) {
                                            profileExists = false;
                                            getView().showUnregisteredState();
                                        } else {
                                            profileExists = true;
                                            getView().showProfile(optional.get());
                                        }
                                    }
                                });
    }

    @Override
    public void detachView() {
        // Null when detachView runs without an earlier attachView.
        if(disposable != null) {
            disposable.dispose();
        }
        super.detachView();
    }

    void onTemplatesClicked() {
        getView().openTemplates();
    }

    void onBackupRestoreClicked() {
        // Backup and restore need a profile; without one the view asks for a login, with
        // BACKUP_RESTORE as the reason.
        if(hasProfile()) {
            getView().showBackupRestoreOptions();
        } else {
            getView().showLoginRequired(LoginReason.BACKUP_RESTORE);
        }
    }

    void onShareClicked() {
        if(hasProfile()) {
            getView().openExportBirthdays();
        } else {
            getView().showLoginRequired(LoginReason.SHARE);
        }
    }

    void onRemindersClicked() {
        getView().openReminderPreferences();
    }

    void onSettingsClicked() {
        getView().openMainPreferences();
    }

    void onClickLogin(LoginReason reason) {
        // Stored before the login screen opens so that login can act on it once an authorization
        // code comes back.
        loginReason = reason;
        getView().openAccountKitLogin();
    }

    void onUpgradeClicked() {
        getView().openUpgrade();
    }

    void onUpgradeClosed() {
        getView().refreshMenu();
    }

    /**
     * When the new profile still needs its details, opens profile editing. When the login returns
     * false and was asked for an import, it moves on to the import list. Otherwise it only hides
     * the loader.
     */
    void login(String authorizationCode) {
        getView().showLoader(LoaderReason.LOGGING_IN);
        // The result is true when the new profile still needs its details; it is handled on the
        // main thread.
        dataManager.login(authorizationCode)
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<Boolean>() {
                       @Override
                       public void accept(Boolean needsProfileDetails) throws Exception {
                           // The view may have detached while the login request was running.
                           if (isViewAttached()) {
                               getView().hideLoader();
                               if (needsProfileDetails) {
                                   getView().openEditProfile(false);
                               } else if(loginReason == LoginReason.IMPORT){
                                   showImport();
                               }
                           }
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           // Logged at debug level only; the user sees a sync error tagged
                           // LOGGING_IN.
                           Timber.d(throwable, "error logging in");
                           if(isViewAttached()) {
                               getView().hideLoader();
                               getView().showSyncError(LoaderReason.LOGGING_IN);
                           }
                       }
                   });
    }

    /**
     * Checks the view itself because it is also reached from asynchronous callbacks; importListUrl
     * may still be null if checkImport never saved one.
     */
    private void showImport() {
        if(isViewAttached()) {
            getView().openImportList(importListUrl);
        }
    }

    boolean hasProfile() {
        // Reflects the last value seen from the profile stream since attach.
        return profileExists;
    }

    void onEditProfileClicked() {
        getView().openEditProfile(true);
    }

    void logout() {
        // Only calls the repository; the view is not updated here.
        dataManager.logout();
    }

    void checkBackupExists() {
        // Backs up only when there are local friends, and asks before replacing an existing
        // backup.
        dataManager.countLocalFriends()
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<Integer>() {
                       @Override
                       public void accept(Integer friendsCount) throws Exception {
                           if (isViewAttached()) {
                               // With zero friends no backup is tried and no loader was shown, so
                               // nothing needs hiding.
                               if (friendsCount == 0) {
                                   getView().showEmptyListBackupError();
                               } else {
                                   // The loader appears only on this branch; every path below
                                   // hides it or hands over to performBackup, which shows the
                                   // BACKING_UP loader instead.
                                   getView().showLoader(LoaderReason.LOADING_LAST_BACKUP);
                                   dataManager.fetchLastBackupTime()
                                              .observeOn(AndroidSchedulers.mainThread())
                                              .subscribe(new Consumer<OptionalValue<Date>>() {
                                                  @Override
                                                  public void accept(OptionalValue<Date> optional) throws Exception {
                                                      if(isViewAttached()) {
                                                          // No earlier backup means nothing would be replaced,
                                                          // so the backup starts at once.
                                                          if (optional.isEmpty()) {
                                                              performBackup();
                                                          } else {
                                                              getView().hideLoader();
                                                              // The view is asked to confirm replacing the backup
                                                              // made at that date.
                                                              getView().confirmBackupReplace(optional.get());
                                                          }
                                                      }
                                                  }
                                              }, new Consumer<Throwable>() {
                                                  @Override
                                                  public void accept(Throwable throwable) throws Exception {
                                                      Timber.d(throwable, "error getting latest backup time");
                                                      if (isViewAttached()) {
                                                          getView().hideLoader();
                                                          getView().showSyncError(LoaderReason.LOADING_LAST_BACKUP);
                                                      }
                                                  }
                                              });
                               }
                           }
                       }
                   });
    }

    void loadLastBackupTime() {
        // Used before a restore: an empty result means there is nothing to restore, otherwise the
        // view confirms with the backup date.
        getView().showLoader(LoaderReason.LOADING_LAST_BACKUP);
        dataManager.fetchLastBackupTime()
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<OptionalValue<Date>>() {
                       @Override
                       public void accept(OptionalValue<Date> optional) throws Exception {
                           if(isViewAttached()) {
                               getView().hideLoader();
                               if (optional.isEmpty()) {
                                   getView().showNoBackupToRestore();
                               } else {
                                   getView().confirmRestore(optional.get());
                               }
                           }

                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           Timber.d(throwable, "error getting latest backup time");
                           if (isViewAttached()) {
                               getView().hideLoader();
                               getView().showSyncError(LoaderReason.LOADING_LAST_BACKUP);
                           }
                       }
                   });
    }

    void onBackupClicked() {
        // Runs a backup without the friend-count and last-backup checks done by checkBackupExists.
        performBackup();
    }

    private void performBackup() {
        // Reached from onBackupClicked and from checkBackupExists when no backup exists yet;
        // showBackupFinished receives the count returned by backupFriends.
        getView().showLoader(LoaderReason.BACKING_UP);
        dataManager.backupFriends()
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<Integer>() {
                       @Override
                       public void accept(Integer integer) throws Exception {
                           if(isViewAttached()) {
                               getView().hideLoader();
                               getView().showBackupFinished(integer);
                           }
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           Timber.d(throwable, "error backing up");
                           if (isViewAttached()) {
                               getView().hideLoader();
                               getView().showSyncError(LoaderReason.BACKING_UP);
                           }
                       }
                   });

    }

    void restore() {
        // Follows the same pattern as performBackup under the RESTORING reason; the integer shown
        // is what restoreFriends returns.
        getView().showLoader(LoaderReason.RESTORING);
        dataManager.restoreFriends()
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Consumer<Integer>() {
                       @Override
                       public void accept(Integer integer) throws Exception {
                           if(isViewAttached()) {
                               getView().hideLoader();
                               getView().showRestoreFinished(integer);
                           }
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           Timber.d(throwable, "error restoring");
                           if (isViewAttached()) {
                               getView().hideLoader();
                               getView().showSyncError(LoaderReason.RESTORING);
                           }
                       }
                   });
    }

    void checkImport(String listUrl) {
        // A null or empty URL does nothing, so importListUrl keeps any earlier value.
        if (!TextUtils.isEmpty(listUrl)) {
            importListUrl = listUrl;
            // Importing needs a profile; ask for a login first when there is none
            dataManager.observeProfile()
                       .firstOrError()
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Consumer<OptionalValue<Profile>>() {
                           @Override
                           public void accept(OptionalValue<Profile> optional) throws Exception {
                               if (optional.isEmpty()) {
                                   // Only the login prompt is guarded here, because showImport
                                   // checks the view itself.
                                   if (isViewAttached()) {
                                       getView().showLoginRequired(LoginReason.IMPORT);
                                   }
                               } else {
                                   showImport();
                               }
                           }
                       });
        }
    }

    void resumeImportIfPending() {
        // Reopens the import list when the last login was asked for an import.
        if(loginReason == LoginReason.IMPORT) {
            showImport();
        }
    }

    public String getUserId() {
        // Read from the repository rather than from the cached profile.
        return dataManager.getCurrentUserId();
    }
}
