/*
 * Runs the profile tab and acts as the view for ProfilePresenter. The tab has a toolbar menu, a
 * header in either a registered or an unregistered state, and a fixed five-row action list. Taps
 * on the menu, the list, the login button, the avatar and dialog buttons are forwarded to the
 * presenter. The presenter answers through the ProfileMvpView methods, which show state, loaders
 * and dialogs or start other screens. Screens started for a result report back through
 * onActivityResult, which matches the request code and passes the outcome to the presenter or to
 * the host activity's ProfileListener. The presenter is attached in onViewCreated after the
 * toolbar and list are ready, and detached in onDestroyView.
 */
package com.galvezo.happybday.features.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.TemplateListViewerActivity;
import com.galvezo.happybday.UpgradeActivity;
import com.galvezo.happybday.base.BaseFragment;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.features.editprofile.EditProfileActivity;
import com.galvezo.happybday.features.exportlist.ExportBirthdaysActivity;
import com.galvezo.happybday.features.importlist.ImportListActivity;
import com.galvezo.happybday.preferences.MainPreference;
import com.galvezo.happybday.preferences.ReminderPreferences;
import com.galvezo.happybday.services.BackupStore;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.galvezo.happybday.utilities.DateUtility;
import com.galvezo.happybday.utilities.EmojiHelper;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class ProfileFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, ProfileMvpView {

    /**
     * onActivityResult tells replies apart by these request codes, so each must stay distinct.
     * Codes not listed here go to the superclass.
     */
    private static final int REQUEST_UPGRADE = 6;
    private static final int REQUEST_ACCOUNT_KIT_LOGIN = 7;
    private static final int REQUEST_EXPORT_BDAYS = 8;
    private static final int REQUEST_EDIT_PROFILE_AFTER_LOGIN = 9;
    private static final int REQUEST_IMPORT_BIRTHDAYS = 10;

    @BindView(R.id.profile_toolbar)
    Toolbar toolbar;
    @BindView(R.id.profile_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.profile_unregistered_wrapper)
    View unregisteredWrapper;
    @BindView(R.id.profile_registered_wrapper)
    View registeredWrapper;
    @BindView(R.id.profile_avatar)
    AvatarImageView avatar;
    @BindView(R.id.profile_name)
    TextView name;
    @BindView(R.id.profile_sign)
    TextView signName;
    @BindView(R.id.profile_sign_icon)
    ImageView signIcon;
    @BindView(R.id.profile_days_to_birthday)
    TextView daysToBday;

    /**
     * presenter and imageLoader are filled by ProfileFragment_MembersInjector when injectComponent
     * passes this fragment to the component.
     */
    @Inject
    ProfilePresenter presenter;
    @Inject AvatarLoader imageLoader;

    /**
     * Set in onAttach by casting the host activity. It is called after a restore dialog is
     * dismissed and after an import returns RESULT_OK.
     */
    private ProfileListener listener;

    /**
     * Holds the loader dialog currently on screen, or null. showLoader replaces it and hideLoader
     * cancels it and clears it.
     */
    private ProgressDialog progressDialog;

    /**
     * Created in onViewCreated, which runs before onResume and before any click handler that
     * records events.
     */
    private AnalyticsTracker analytics;

    /**
     * Implemented by the host activity so it hears that stored birthdays changed after a restore
     * or an import.
     */
    public interface ProfileListener {

        void onDataChanged();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_profile;
    }

    @Override
    protected void injectComponent( ActivityComponent component ) {

        component.inject( this );
    }

    @Override
    public void onResume() {

        super.onResume();

        analytics.trackScreen( "Profile Tab" );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {

        super.onViewCreated( view, savedInstanceState );

        analytics = new AnalyticsTracker(getContext());

        toolbar.setTitle( R.string.facebook_profile );
        toolbar.inflateMenu( R.menu.profile_menu );
        toolbar.setOnMenuItemClickListener( this );
        // Menu visibility is first set here, and set again whenever showProfile or
        // showUnregisteredState switches the header.
        refreshMenu();

        setupList();

        // Attaching last means that any callback from the presenter finds the toolbar, the list
        // and the header already set up.
        presenter.attachView( this );
    }

    @Override
    public void onDestroyView() {

        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onAttach( Activity activity ) {

        super.onAttach( activity );

        // The host must implement ProfileListener, or this cast throws ClassCastException when the
        // fragment attaches.
        listener = (ProfileListener) activity;
    }

    /**
     * Walks every toolbar item. Edit and logout are shown only while the presenter has a profile.
     * Upgrade is shown only while BackupStore.isBackupValid returns false. Items with any other id
     * are left unchanged.
     */
    @Override
    public void refreshMenu() {

        Menu menu = toolbar.getMenu();

        for ( int i = 0; i < menu.size(); i++ ) {

            MenuItem item = menu.getItem( i );

            switch ( item.getItemId() ) {

                case R.id.profile_edit:
                    item.setVisible( presenter.hasProfile() );
                    break;
                case R.id.profile_upgrade:
                    item.setVisible(!BackupStore.isBackupValid(getActivity()));
                    break;
                case R.id.profile_logout:
                    item.setVisible( presenter.hasProfile() );
                    break;
            }
        }
    }

    /**
     * Starts Account Kit phone login and asks for an authorization code rather than a token. The
     * reply arrives under REQUEST_ACCOUNT_KIT_LOGIN, where the code is handed to presenter.login.
     */
    @Override
    public void openAccountKitLogin() {

        Intent intent = new Intent( getActivity(), AccountKitActivity.class );
        AccountKitConfiguration.AccountKitConfigurationBuilder builder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.CODE );
        builder.setFacebookNotificationsEnabled( true );
        builder.setVoiceCallbackNotificationsEnabled( true );
        intent.putExtra( AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, builder.build() );
        startActivityForResult( intent, REQUEST_ACCOUNT_KIT_LOGIN );
    }

    @Override
    public void showProfile( Profile profile ) {

        // The avatar is clickable only in the registered state, where a tap opens the toolbar
        // overflow menu.
        avatar.setClickable( true );

        name.setText( profile.firstName() + " " + profile.lastName() );
        DateUtility.ZodiacSign sign = DateUtility.getZodiacSign( profile.bdMonth(), profile.bdDay() );
        signName.setText( DateUtility.getZodiacName( sign, getActivity() ) );
        signIcon.setImageDrawable( ResourcesCompat.getDrawable( getResources(),
                DateUtility.getZodiacIconRes( sign ), obtainTheme() ) );
        // The Date(int, int, int) constructor takes the year minus 1900 and a 0-based month. For
        // example, new Date(90, 0, 15) is 15 January 1990.
        long daysTillBday = DateUtility.daysUntil(
                DateUtility.getNextOccurrence( new Date( profile.bdYear() - 1900, profile.bdMonth(), profile.bdDay() ) ) );
        // A count of 0 shows the birthday greeting with the cake emoji on both sides. Any other
        // count is put into the days-until pattern.
        if ( daysTillBday == 0 ) {

            CharSequence cake = EmojiHelper.emojify( "🎂" );
            daysToBday.setText( getString( R.string.today_is_your_bday_pattern, cake, getString( R.string.profile_happy_birthday ), cake ) );
        }
        else {

            daysToBday.setText( getString( R.string.profile_days_till_bday, daysTillBday ) );
        }

        // The avatar source is chosen in this order: the remote picture token, then the Facebook
        // user id, then the built-in empty avatar. TextUtils.isEmpty treats both null and "" as
        // absent.
        if ( !TextUtils.isEmpty( profile.remotePictureToken() ) ) {

            imageLoader.loadAvatar( profile.remotePictureToken(), avatar );
        }
        else if ( !TextUtils.isEmpty(profile.fbUserID()) ){

            imageLoader.loadFacebookPicture( profile.fbUserID(), avatar, R.drawable.ic_empty_avatar );
        }
        else {

            avatar.setImageResource( R.drawable.ic_empty_avatar );
        }

        unregisteredWrapper.setVisibility( View.GONE );
        registeredWrapper.setVisibility( View.VISIBLE );

        // Edit and logout visibility depend on presenter.hasProfile, so the menu is refreshed
        // after the header switches.
        refreshMenu();
    }

    @Override
    public void showLoader( LoaderReason reason ) {

        // Any earlier loader is cancelled first, so at most one progress dialog stays on screen.
        // The new one is indeterminate and has an empty title.
        if ( progressDialog != null ) {

            progressDialog.cancel();
        }

        String message = getString( loaderMessageId( reason ) );
        progressDialog = ProgressDialog.show( getActivity(), "", message, true );
    }

    @Override
    public void hideLoader() {

        if ( progressDialog != null ) {

            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Maps each loader reason to a message resource. All five LoaderReason values have a case, so
     * the default branch is not reached with the current enum.
     */
    private int loaderMessageId( LoaderReason reason ) {

        switch ( reason ) {

            case LOGGING_IN:
                return R.string.profile_login;
            case LOADING_LAST_BACKUP:
                return R.string.profile_list_backup;
            case RESTORING:
                return R.string.profile_restore;
            case BACKING_UP:
                return R.string.profile_backup;
            case IMPORTING:
                return R.string.add_bdays ;
            default:
                return 0;
        }
    }

    /**
     * The dialog title reuses the loader message for the same reason, so the error names the step
     * that failed.
     */
    @Override
    public void showSyncError( LoaderReason reason ) {

        AlertDialog dialog = new AlertDialog.Builder( getActivity() )
                .setMessage( getString( R.string.sync_error ) )
                .setTitle( getString( loaderMessageId( reason ) ) ).create();

        dialog.show();
    }

    /**
     * Only the path after a login, not the existing-profile one, waits for a result. RESULT_OK
     * then lets the presenter resume a pending import.
     */
    @Override
    public void openEditProfile( boolean isExistingProfile ) {
        if (isExistingProfile) {
            startActivity( EditProfileActivity.createIntent( getActivity(), isExistingProfile ));
        } else {
            startActivityForResult(EditProfileActivity.createIntent(getActivity(), isExistingProfile), REQUEST_EDIT_PROFILE_AFTER_LOGIN);
        }
    }

    @Override
    public void showUnregisteredState() {

        avatar.setClickable( false );

        unregisteredWrapper.setVisibility( View.VISIBLE );
        registeredWrapper.setVisibility( View.GONE );
        avatar.setImageResource(R.drawable.ic_empty_avatar);

        refreshMenu();
    }

    /**
     * The option indexes must match the switch below: 0 is backup and calls checkBackupExists, and
     * 1 is restore and calls loadLastBackupTime.
     */
    @Override
    public void showBackupRestoreOptions() {

        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        List<String> options = new ArrayList<>();
        options.add( getString( R.string.profile_backup ) );
        options.add( getString( R.string.profile_restore ) );

        builder.setItems( options.toArray( new CharSequence[0] ), new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog, int which ) {

                switch ( which ) {

                    case 0:
                        presenter.checkBackupExists();
                        break;
                    case 1:
                        presenter.loadLastBackupTime();
                        break;
                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * Shows the previous backup time in the locale's short date and time form. Continue calls
     * presenter.onBackupClicked, and Cancel only closes the dialog.
     */
    @Override
    public void confirmBackupReplace( Date lastBackup ) {

        String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format( lastBackup );
        String message = getString( R.string.profile_replace_backup_title_pattern, date );

        new AlertDialog.Builder( getActivity() )
                .setMessage( message )
                .setPositiveButton( R.string.continue_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onBackupClicked();
                    }
                })
                .setNegativeButton( R.string.cancel, null )
                .show();
    }

    /**
     * size is the number filled into the backup-finished message pattern.
     */
    @Override
    public void showBackupFinished( int size ) {

        String message = getString( R.string.profile_backup_finished_pattern, size );
        new AlertDialog.Builder( getActivity() ).setMessage( message ).setPositiveButton( R.string.ok, null ).show();
    }


    @Override
    public void showNoBackupToRestore() {

        String message = getString( R.string.profile_no_backup_to_restore_from );
        new AlertDialog.Builder( getActivity() ).setMessage( message ).setPositiveButton( R.string.ok, null ).show();
    }

    /**
     * Continue calls presenter.restore. Cancel closes the dialog without restoring.
     */
    @Override
    public void confirmRestore( Date backupTime ) {

        String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format( backupTime );
        String message = getString( R.string.profile_perform_restore_title_pattern, date );

        new AlertDialog.Builder( getActivity() )
                .setMessage( message )
                .setPositiveButton( R.string.continue_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.restore();
                    }
                })
                .setNegativeButton( R.string.cancel, null )
                .show();
    }

    /**
     * onDataChanged runs when the dialog is dismissed in any way, so the host refreshes only after
     * the user has seen the restored count.
     */
    @Override
    public void showRestoreFinished( int size ) {

        String message = getString( R.string.profile_restore_finished_pattern, size );
        new AlertDialog.Builder( getActivity() )
                .setMessage( message )
                .setPositiveButton( R.string.ok, null )
                .setOnDismissListener( new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onDataChanged();
                    }
                })
                .show();
    }

    @Override
    public void showEmptyListBackupError() {

        String message = getString( R.string.profile_empty_list_to_backup_error );
        new AlertDialog.Builder( getActivity() ).setMessage( message ).setPositiveButton( R.string.ok, null ).show();
    }

    /**
     * reason is final so the listener can capture it. The Login button passes that same reason
     * back to presenter.onClickLogin.
     */
    @Override
    public void showLoginRequired( final LoginReason reason ) {

        String message = getString( loginReasonMessageId( reason ) );
        new AlertDialog.Builder( getActivity() )
                .setMessage( message )
                .setPositiveButton( R.string.profile_login, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        presenter.onClickLogin( reason );
                    }
                }).setNegativeButton( R.string.cancel, null )
                .show();
    }

    /**
     * The export result is turned into a share message in onActivityResult.
     */
    @Override
    public void openExportBirthdays() {

        startActivityForResult(ExportBirthdaysActivity.createIntent(getActivity()), REQUEST_EXPORT_BDAYS);
    }

    @Override
    public void openImportList(String listUrl) {
        // An import that returns RESULT_OK tells the host activity that data changed.
        startActivityForResult(ImportListActivity.getStartIntent(getActivity(), listUrl), REQUEST_IMPORT_BIRTHDAYS);
    }

    @Override
    public void openMainPreferences() {
        Intent settings = new Intent(getActivity(), MainPreference.class);

        // The user id extra is added only when the presenter has one. MainPreference reads it under
        // "USER_ID_EXTRA".
        String userId = presenter.getUserId();
        if (userId != null) {
            settings.putExtra("USER_ID_EXTRA", userId);
        }

        startActivity(settings);
    }

    @Override
    public void openTemplates() {

        startActivity( new Intent( getActivity(), TemplateListViewerActivity.class));
    }

    @Override
    public void openReminderPreferences() {
        startActivity(new Intent(getActivity(), ReminderPreferences.class));
    }

    /**
     * The presenter is notified when this screen closes, whatever the result code.
     */
    @Override
    public void openUpgrade() {

        startActivityForResult(new Intent(getActivity(), UpgradeActivity.class), REQUEST_UPGRADE);
    }

    /**
     * Maps a login reason to the text of the prompt. BACKUP_RESTORE uses the create-an-account
     * text. All three LoginReason values have a case.
     */
    private int loginReasonMessageId( LoginReason reason ) {

        switch ( reason ) {

            case BACKUP_RESTORE:
                return R.string.create_an_account;
            case SHARE:
                return R.string.profile_must_login_first_share;
            case IMPORT:
                return R.string.profile_must_login_first_import;
            default:
                return 0;
        }
    }

    /**
     * The order of these entries fixes the positions that onListItemSelected switches on: 0
     * reminders, 1 templates, 2 backup, 3 share, 4 settings. Reordering one list requires changing
     * the other.
     */
    private void setupList() {

        recyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );
        recyclerView.addItemDecoration( new DividerItemDecoration( getActivity(), DividerItemDecoration.VERTICAL ) );

        List<ProfileListEntry> entries = new ArrayList<>();
        entries.add( new ProfileListEntry( R.drawable.ic_reminders, R.string.profile_list_reminders ) );
        entries.add( new ProfileListEntry( R.drawable.ic_templates, R.string.profile_list_templates ));
        entries.add( new ProfileListEntry( R.drawable.ic_backup, R.string.profile_list_backup));
        entries.add( new ProfileListEntry( R.drawable.ic_share_bdays, R.string.profile_list_share ));
        entries.add( new ProfileListEntry( R.drawable.ic_settings, R.string.profile_list_settings ));

        ProfileListAdapter adapter = new ProfileListAdapter( entries );

        recyclerView.setAdapter( adapter );
    }

    /**
     * position comes from getAdapterPosition. RecyclerView.NO_POSITION (-1) or any value above 4
     * falls to the default branch and does nothing.
     */
    private void onListItemSelected( int position ) {

        switch ( position ) {

            case 0:
                analytics.trackEvent( "Profile Tab Action", "Reminder" );
                presenter.onRemindersClicked();
                break;
            case 1:
                analytics.trackEvent( "Profile Tab Action", "Templates");
                presenter.onTemplatesClicked();
                break;
            case 2:
                analytics.trackEvent( "Profile Tab Action", "Backup and Restore");
                presenter.onBackupRestoreClicked();
                break;
            case 3:
                analytics.trackEvent( "Profile Tab Action", "Share List");
                openShareList();
                break;
            case 4:
                analytics.trackEvent( "Profile Tab Action", "Settings");
                presenter.onSettingsClicked();
                break;
            default:
                break;
        }
    }

    public void openShareList() {

        presenter.onShareClicked();
    }



    /**
     * Returns false for ids not handled here, so the toolbar treats those clicks as unconsumed.
     */
    @Override
    public boolean onMenuItemClick( MenuItem item ) {

        boolean handled = true;
        switch ( item.getItemId() ) {

            // FROM MENU
            case R.id.profile_edit:
                analytics.trackEvent( "Profile Tab Action", "Edit Profile" );
                presenter.onEditProfileClicked();
                break;
            case R.id.profile_upgrade:
                analytics.trackEvent( "Profile Tab Action", "Upgrade" );
                presenter.onUpgradeClicked();
                break;
            case R.id.profile_logout:
                analytics.trackEvent( "Profile Tab Action", "Logout" );
                presenter.logout();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The upgrade result code is ignored, so cancelling also reaches onUpgradeClosed.
        if (requestCode == REQUEST_UPGRADE) {

            presenter.onUpgradeClosed();

        } else if ( requestCode == REQUEST_ACCOUNT_KIT_LOGIN ) {

            // resultCode is not checked for login. presenter.login runs only when a data intent is
            // present and the login result in it carries a non-null authorization code.
            if ( data != null ) {

                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                String authorizationCode = loginResult.getAuthorizationCode();
                if ( authorizationCode != null ) {

                    presenter.login( authorizationCode );
                }
            }
        }
        else if ( requestCode == REQUEST_EXPORT_BDAYS ) {

            // The shared text is the count sentence, a blank line, then the link. For example, 12
            // contacts give the pattern filled with 12, then "\n\n", then the link. The chooser
            // opens only if some app can handle ACTION_SEND with text/plain; otherwise a dialog
            // says that no app can share.
            if ( resultCode == Activity.RESULT_OK ) {

                String link = ExportBirthdaysActivity.getLink( data );
                int numOfBirthdays = ExportBirthdaysActivity.getNumOfContacts(data);
                String message = String.format("%s\n\n%s", getString( R.string.choose_bdays_to_share_share_pattern, numOfBirthdays), link );

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setType( "text/plain" );

                if ( sendIntent.resolveActivity( getActivity().getPackageManager() ) != null ) {

                    String title = getResources().getString( R.string.choose_bdays_to_share_share_dialog_title );
                    startActivity( Intent.createChooser(sendIntent, title  ) );
                }
                else {

                    new AlertDialog.Builder( getActivity() )
                            .setMessage( R.string.choose_bdays_to_share_no_app_to_share )
                            .setPositiveButton( R.string.ok, null )
                            .show();
                }
            }
        }
        else if ( requestCode == REQUEST_EDIT_PROFILE_AFTER_LOGIN ) {

            // Only a successful profile edit after login lets the presenter continue an import
            // that was waiting.
            if ( resultCode == Activity.RESULT_OK ) {

                presenter.resumeImportIfPending();
            }
        }
        else if ( requestCode == REQUEST_IMPORT_BIRTHDAYS ) {

            if (resultCode == Activity.RESULT_OK) {

                listener.onDataChanged();
            }
        }
        else {

            // Request codes not listed above are passed on to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Bound to the login button by ProfileFragment_ViewBinding. It passes null as the reason
     * because no gated action asked for this login.
     */
    @OnClick
    void onClickLogin() {

        analytics.trackEvent( "Profile Tab Action", "Login" );
        presenter.onClickLogin( null );
    }

    /**
     * Opens the overflow menu that holds edit, upgrade and logout, as filtered by refreshMenu.
     */
    @OnClick
    void onClickAvatar() {

        toolbar.showOverflowMenu();
    }

    /**
     * Acts only on an intent whose data URI has the host "sharer". That URI's "url" query
     * parameter is passed to presenter.checkImport, or null if the parameter is absent. Intents
     * with no data or with another host are ignored.
     */
    public void handleIncomingIntent( Intent intent ) {

        Uri data;
        if ( ( data = intent.getData() ) != null) {
            if ( "sharer".equals( data.getHost() ) ) {

                analytics.trackEvent( "Launch Source", "Import" );
                String url = data.getQueryParameter( "url" );
                presenter.checkImport( url );
            }
        }
    }

    /**
     * Row holder for the action list. Its views are bound through
     * ProfileFragment$ViewHolder_ViewBinding, and a row tap forwards the row's adapter position to
     * the enclosing fragment's onListItemSelected.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.profile_list_icon)
        ImageView icon;
        @BindView(R.id.profile_list_arrow)
        View arrow;
        @BindView(R.id.profile_list_title)
        TextView title;

        ViewHolder( View itemView ) {

            super( itemView );
            ButterKnife.bind( this, itemView );
        }

        @OnClick
        void onClickItem() {

            ProfileFragment.this.onListItemSelected( getAdapterPosition() );
        }
    }

    /**
     * Immutable pair of a drawable resource id and a string resource id for one list row.
     */
    private static class ProfileListEntry {

        private final int iconRes;
        private final int titleRes;

        ProfileListEntry( int iconRes, int titleRes ) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        int getIconRes() {

            return iconRes;
        }

        int getTitleRes() {

            return titleRes;
        }
    }

    /**
     * Serves a fixed list of rows with a single view type. It keeps the list it was given rather
     * than a copy.
     */
    private class ProfileListAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<ProfileListEntry> items;

        private ProfileListAdapter( List<ProfileListEntry> items ) {

            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            return new ViewHolder( LayoutInflater.from( parent.getContext() )
                    .inflate( R.layout.profile_list_item, parent, false ));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            ProfileListEntry entry = items.get( position );
            holder.icon.setImageResource( entry.getIconRes() );
            holder.title.setText( entry.getTitleRes() );
        }

        @Override
        public int getItemCount() {

            return items.size();
        }
    }
}
