/*
 * Lists the operations a presenter can ask of the profile view. These cover the registered or
 * unregistered header, loader and sync-error dialogs, backup and restore confirmations and
 * results, login prompts, and opening other screens. LoginReason says which action needs a login.
 * LoaderReason says which long step a loader or error belongs to. ProfileFragment maps each value
 * of both enums to a message string.
 */
package com.galvezo.happybday.features.profile;

import com.galvezo.happybday.base.MvpView;
import com.galvezo.happybday.data.models.Profile;

import java.util.Date;

interface ProfileMvpView extends MvpView {

    void showProfile( Profile profile );

    void showUnregisteredState();

    void openEditProfile( boolean isExistingProfile );

    void openAccountKitLogin();

    void refreshMenu();

    void showLoader( LoaderReason reason );

    void hideLoader();

    void showSyncError( LoaderReason reason );

    void showBackupRestoreOptions();

    void confirmBackupReplace( Date lastBackupTime );

    void confirmRestore( Date backupTime );

    void showBackupFinished( int contactsCount );

    void showRestoreFinished( int contactsCount );

    void showEmptyListBackupError();

    void showNoBackupToRestore();

    void showLoginRequired( LoginReason reason );

    void openExportBirthdays();

    void openImportList(String listUrl);

    void openMainPreferences();

    void openTemplates();

    void openReminderPreferences();

    void openUpgrade();

    enum LoginReason {

        BACKUP_RESTORE, SHARE, IMPORT
    }

    enum LoaderReason {

        LOGGING_IN, LOADING_LAST_BACKUP, RESTORING, BACKING_UP,IMPORTING
    }
}
