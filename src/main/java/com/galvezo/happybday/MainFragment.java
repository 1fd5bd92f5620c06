/*
 * Shows the stored friends in a sectioned list with a pinned header, a search field and an add
 * button, and starts the screens that create, edit, import, wish and show friends. DataDispatcher
 * holds the shared friend list plus queues of created, edited and deleted friends;
 * onActivityResult applies those queues to the SectionFriendAdapter and then resets the
 * dispatcher. Full reloads run in ReloadTask, which recomputes next occurrences through
 * BirthdayRepository, sorts by the display-order preference and refills the adapter, while contact
 * imports go through ContactsBroker and come back in onProgress and onCompleted. setIntroVisible
 * and hideListAndIntro set hasItems, which updateToolbarMenu reads together with searchActive. A
 * friend id asked for while progressDialog is showing waits in pendingFriendId until the reload
 * ends.
 */
package com.galvezo.happybday;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galvezo.happybday.base.BaseFragment;
import com.galvezo.happybday.brokers.Broker;
import com.galvezo.happybday.brokers.BrokerState;
import com.galvezo.happybday.brokers.BrokerType;
import com.galvezo.happybday.brokers.ContactsBroker;
import com.galvezo.happybday.brokers.display.BrokerListener;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.FriendComparator;
import com.galvezo.happybday.data.models.HistoryItem;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.dispatcher.ShareIntents;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.features.calendarImport.CalendarImportListActivity;
import com.galvezo.happybday.features.details.DetailsActivity;
import com.galvezo.happybday.list.SectionFriendAdapter;
import com.galvezo.happybday.list.SectionListView;
import com.galvezo.happybday.menu.ItemPickerDialog;
import com.galvezo.happybday.menu.CustomMenuItem;
import com.galvezo.happybday.providers.SyncRepository;
import com.galvezo.happybday.services.BackupStore;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.galvezo.happybday.utilities.DateUtility;
import com.galvezo.happybday.utilities.NotificationHelper;
import com.galvezo.happybday.utilities.NotificationScheduler;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Acts as the toolbar menu listener, the contacts broker listener and the adapter's row-action
 * listener, so the toolbar, ContactsBroker and SectionFriendAdapter all call back into this one
 * object.
 */
public class MainFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener,
        BrokerListener, SectionFriendAdapter.OnFriendChangeListener {

    /**
     * Default shared preferences; the name-order key is read from here on create, reload and
     * import, and preferenceListener is registered on it in onResume and unregistered in
     * onDestroy.
     */
    private SharedPreferences preferences;

    /**
     * The same adapter set in onViewCreated is cast back to SectionFriendAdapter everywhere, so
     * the list must keep that adapter type.
     */
    private SectionListView friendList;

    /**
     * Parsed from the name-order preference string and reassigned in onViewCreated, onCompleted,
     * preferenceListener and ReloadTask, so the sort and the adapter's display follow the latest
     * setting.
     */
    private DisplayOrder displayOrder;

    /**
     * Non-null while a load or import is showing progress; selectFriendById treats a non-null
     * value as still loading and defers opening a friend.
     */
    private ProgressDialog progressDialog;

    private DataDispatcher dispatcher;

    private Toolbar toolbar;

    /**
     * True while the search action view is expanded; it hides the other toolbar items and gates
     * filtering in onQueryTextChange.
     */
    private boolean searchActive;

    /**
     * Add-birthdays picker built once in onViewCreated; showAddDialog makes a fresh Dialog from it
     * each time.
     */
    private ItemPickerDialog actionDialog;

    /**
     * Friend whose wish picker is open; callFriend, recordWishHistory and the card chooser branch
     * all read it after onSendWishesClicked sets it.
     */
    private Friend selectedFriend;

    /**
     * Pairs of WishChannel value and its argument (a name, email, phone number or null), rebuilt
     * on each onSendWishesClicked in the same order as the picker entries.
     */
    private List<Pair<Integer, String>> channelOptions;

    /**
     * Entry picked from channelOptions; kept in a field so callFriend can still use it after the
     * CALL_PHONE permission result arrives.
     */
    private Pair<Integer, String> selectedChannel;

    boolean initialized = false;

    /**
     * Passed to SectionFriendAdapter for the friends' avatars.
     */
    AvatarLoader imageLoader;

    private View fab;

    /**
     * Controls the search item's visibility; setIntroVisible sets it to the opposite of the
     * intro's visibility and hideListAndIntro sets it false.
     */
    private boolean hasItems;

    /**
     * Day stamp of the last reload started, compared in onResume; -1 means no reload yet.
     */
    private int lastDateStamp;

    private AnalyticsTracker tracker;

    /**
     * The host activity, cast in onAttach, so the activity must implement ListCallbacks or the
     * cast throws ClassCastException.
     */
    private ListCallbacks callbacks;

    /**
     * Friend id to open once ReloadTask finishes; -1 means none and only values above 0 are
     * replayed.
     */
    private long pendingFriendId;

    /**
     * Read in onCreate for the crash-report user id, so it has to be set before onCreate runs.
     */
    SyncRepository syncRepository;

    private final int firstOption = 1;

    /**
     * Option ids handed to CustomMenuItem in onViewCreated and matched as switch cases in
     * actionSelectListener.
     */
    private final int contactsOption = 2;

    private final int createOption = 3;

    private final int calendarOption = 4;

    /**
     * Add dialog currently shown; kept so actionSelectListener can dismiss it once an option is
     * picked.
     */
    private Dialog currentDialog;

    /**
     * Tappable intro shown when there are no friends; tapping it opens the same add dialog as the
     * FAB.
     */
    private View introLayout;

    private ImageView introArrow;

    // The contacts broker reports on its own thread; the dialogs and the list change on this one.
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    // Swallows the search key so it does not cancel the progress dialog
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first press is consumed; repeated search key events and every other key
            // return false and get the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes friends exist until onViewCreated or a reload decides whether the intro or the
        // list is shown.
        hasItems = true;
        pendingFriendId = -1;
        // A null id leaves the crash reports without a user identifier.
        String id = syncRepository.getCurrentUserId();
        if (id != null) {
            Crashlytics.setUserIdentifier(id);
        }
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        this.dispatcher = DataDispatcher.getInstance(getContext());
        this.lastDateStamp = -1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
        // Inflates and wires the toolbar menu before the title is set; setupToolbar needs
        // getActivity() for the SearchManager.
        setupToolbar(toolbar);
        toolbar.setTitle(R.string.app_name);
        friendList = (SectionListView) view.findViewById(R.id.birthdaysList);
        View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_birthday_header, friendList, false);
        // The header is inflated against the list without attaching, then handed to
        // SectionListView as its pinned section header.
        friendList.setPinnedHeaderView(headerView);
        // The adapter shares the dispatcher's list, so friends it adds are found by selectFriendById.
        SectionFriendAdapter adapter = new SectionFriendAdapter(getActivity(),
                dispatcher.getAllFriends(), imageLoader, this);
        // The preference stores the order's numeric type as a string; the default is the string
        // form of FIRST_NAME_LAST_NAME's number.
        displayOrder = DisplayOrder.fromValue(preferences.getString("display_name_order_preference_key",
                "" + DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType()));
        adapter.setDisplayOrder(displayOrder);
        friendList.setAdapter(adapter);
        friendList.setOnItemClickListener(itemClickListener);
        // Long presses on list rows then reach onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(friendList);
        // The three entries appear as create, contacts, calendar; each carries its option id,
        // which is what actionSelectListener receives.
        List<CustomMenuItem> optionList = new ArrayList<>();
        optionList.add(new CustomMenuItem(getActivity(), getString(R.string.create_new),
                getString(R.string.add_new_subtext), R.drawable.create_friend_big, createOption, true));
        optionList.add(new CustomMenuItem(getActivity(), getString(R.string.contacts),
                getString(R.string.sync_contacts_subtext), R.drawable.contacts_big, contactsOption, true));
        optionList.add(new CustomMenuItem(getActivity(), getString(R.string.sync_contacts_from_calender_title),
                getString(R.string.sync_contacts_from_calender_subtext), R.drawable.ic_date_range_48dp,
                calendarOption, true));
        actionDialog = new ItemPickerDialog(getActivity(), 1, optionList, -1);
        actionDialog.setListener(actionSelectListener);
        introLayout = view.findViewById(R.id.introLayout);
        introLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
        introArrow = (ImageView) view.findViewById(R.id.introArrowImageView);
        // hideListAndIntro hides both the list and the intro. The intro is shown with its arrow
        // animation otherwise.
        if (dispatcher.hasAllFriends()) {
            hideListAndIntro();
        } else {
            setIntroVisible(true);
        }
        // The FAB opens the add picker just as the intro does; searching hides it in setupToolbar.
        fab = view.findViewById(R.id.main_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
        tracker = new AnalyticsTracker(getActivity());
        tracker.trackScreen("Birthday List");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void injectComponent(ActivityComponent injectionComponent) {
        injectionComponent.inject(this);
    }

    /**
     * Shows a progress dialog, redraws the current list, then reloads from the database in
     * ReloadTask, whose applyResult dismisses the dialog.
     */
    public void reloadFriends() {
        // The dialog is created on the calling thread, so reloadFriends has to be called from the
        // main thread.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.updating_list),
                true);
        progressDialog.setOnKeyListener(keyListener);
        ((SectionFriendAdapter) friendList.getAdapter()).notifyDataSetChanged();
        // The day's stamp is recorded before the task starts, so onResume on the same day does not
        // start a second reload.
        lastDateStamp = DateUtility.getDateStamp();
        new ReloadTask().execute(dispatcher);
    }

    /**
     * Search is visible only when hasItems; the upgrade item is hidden for premium users or during
     * search; all other items hide during search. For example, with items and search active, only
     * the search item stays visible.
     */
    public void updateToolbarMenu() {
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.search:
                    item.setVisible(hasItems);
                    break;
                case R.id.upgradeMenuItem:
                    item.setVisible(!hasPremium() && !searchActive);
                    break;
                default:
                    item.setVisible(!searchActive);
                    break;
            }
        }
    }

    /**
     * Premium here means BackupStore reports a valid backup for this context.
     */
    private boolean hasPremium() {
        return BackupStore.isBackupValid(getContext());
    }

    /**
     * Each call builds a new Dialog from actionDialog and stores it in currentDialog, replacing
     * any earlier reference.
     */
    private void showAddDialog() {
        tracker.trackEvent("Add Birthdays", "Add Click");
        currentDialog = actionDialog.createDialog(getString(R.string.add_bdays));
        currentDialog.show();
    }

    /**
     * Only the upgrade item is handled; its request code 6 makes onActivityResult refresh the
     * toolbar so the upgrade item can disappear after a purchase.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.upgradeMenuItem:
                tracker.trackUpgradeLeadLocation("Main Menu");
                tracker.trackMainMenuSelection("Upgrade");
                startActivityForResult(new Intent(getActivity(), UpgradeActivity.class), 6);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the menu, points the SearchView at the activity's searchable configuration and
     * links expanding and collapsing search to toolbar, FAB and adapter filtering.
     */
    private void setupToolbar(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.birthdays_menu);
        toolbar.setOnMenuItemClickListener(this);
        Menu menu = toolbar.getMenu();
        SearchManager sm = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.search);
        SearchView sv = (SearchView) item.getActionView();
        sv.setSearchableInfo(sm.getSearchableInfo(getActivity().getComponentName()));
        // Text input flagged as a person's name, since the query is matched against friends.
        sv.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        sv.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Expanding calls filter with an empty string and collapsing calls it with null, so the
        // adapter gets different values for entering and leaving search.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searchActive = false;
                updateToolbarMenu();
                // The FAB is restored both through the host activity and on this fragment's own
                // view, mirroring the two calls in onMenuItemActionExpand.
                callbacks.setFabShown(true);
                fab.setVisibility(View.VISIBLE);
                SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
                adapter.filter(null);
                // Returning true lets the action view actually collapse; returning false would
                // keep it expanded.
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                searchActive = true;
                updateToolbarMenu();
                SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
                adapter.filter("");
                callbacks.setFabShown(false);
                fab.setVisibility(View.GONE);
                return true;
            }
        });
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering happens only as text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
                // Text changes that arrive while search is not active leave the adapter's filter
                // untouched.
                if (searchActive) {
                    adapter.filter(newText);
                }
                return false;
            }
        });
        // Sets the initial item visibility before any list data is known, using hasItems as set in
        // onCreate.
        updateToolbarMenu();
    }

    /**
     * Request codes used here: 6 upgrade, 7 calendar import, 1 edit, 2 create, 4 partial entries,
     * 5 recently celebrated, 8 details, 9 card chooser. Every code other than 6 and 7 goes to the
     * last branch, which applies the dispatcher's queued changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            updateToolbarMenu();
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful calendar import rereads everything from the database instead of
                // applying dispatcher queues.
                reloadFriends();
                int count = 0;
                if (data != null) {
                    // Without result data the import count is tracked as 0.
                    count = data.getIntExtra("CALENDAR_IMPORT_COUNT_EXTRA", 0);
                }
                tracker.trackEventWithCount("Add Birthdays", "Calendar Import Finished", count);
            }
        } else {
            SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
            // An empty adapter while dispatcher.hasAllFriends() is true drops the queued changes
            // with reset(true) instead of applying them.
            if (adapter.getFriendCount() == 0 && dispatcher.hasAllFriends()) {
                dispatcher.reset(true);
            } else {
                // Set when any queue is non-empty or a wish was sent, so the list redraws and the
                // intro is re-evaluated only then.
                boolean changed = false;
                List<Friend> toAdd = dispatcher.getFriendsToCreate();
                if (toAdd.size() > 0) {
                    changed = true;
                }
                for (Friend friend : toAdd) {
                    adapter.addFriend(friend);
                }
                List<Long> toRemove = dispatcher.getFriendsToDelete();
                if (toRemove.size() > 0) {
                    changed = true;
                }
                for (long id : toRemove) {
                    adapter.removeFriendById(id);
                }
                List<Friend> toEdit = dispatcher.getFriendsToEdit();
                if (toEdit.size() > 0) {
                    changed = true;
                }
                // A friend queued for edit and then deleted stays out of the list.
                for (Friend friend : toEdit) {
                    if (!toRemove.contains(friend.getId())) {
                        adapter.updateFriend(friend);
                    }
                }
                // A sent wish changes the friend's latest history shown in the list, so it counts
                // as a change even with empty queues.
                if (dispatcher.isSentWishes()) {
                    changed = true;
                }
                if (changed) {
                    adapter.notifyDataSetChanged();
                    // Outside search position 0 is not a friend row (see onItemClick), so a count
                    // below 2 means no friends; during search position 0 is a friend and the
                    // threshold is 1. Example: not searching, count 1 shows the intro.
                    if (adapter.isSearching()) {
                        setIntroVisible(adapter.getCount() < 1);
                    } else {
                        setIntroVisible(adapter.getCount() < 2);
                    }
                }
                // The host refreshes its own view of the selected friend, for example a detail
                // pane.
                if (callbacks != null && dispatcher.getSelectedFriend() != null) {
                    callbacks.onFriendUpdated();
                }
                // Clears the queues after applying them, so a later result does not re-add the
                // same friends.
                dispatcher.reset(true);
                // After creating a friend the new friend's details open; the id defaults to 0,
                // which is ignored because only ids above 0 are selected.
                if (requestCode == 2 && data != null) {
                    long friendId = data.getLongExtra("NEW_FRIEND_CREATED_EXTRA", 0);
                    if (resultCode == Activity.RESULT_OK && friendId > 0) {
                        selectFriendById(friendId);
                    }
                }
            }
        }
    }

    /**
     * Adds the edit and delete entries only for friend rows, with the friend's name as header.
     * Position 0 gets them only when there are no recent friends and search is active; every
     * position above 0 gets them.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        if (view.getId() == friendList.getId()) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
            if (info.position != 0 || adapter.getRecentFriends().size() <= 0) {
                if (info.position == 0 && adapter.isSearching() || info.position > 0) {
                    menu.setHeaderTitle(adapter.getFriendAt(info.position).getCompositeName(displayOrder));
                    String[] menuItems = getResources().getStringArray(R.array.item_selected_menu);
                    for (int i = 0; i < menuItems.length; i++) {
                        // Each entry's item id is its index in R.array.item_selected_menu, so
                        // onContextItemSelected's case 0 and case 1 depend on that array's order.
                        menu.add(Menu.NONE, i, i, menuItems[i]);
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // The long-pressed row is looked up from the menu info and made the dispatcher's selected
        // friend before either action runs.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
        dispatcher.setSelectedFriend(adapter.getFriendAt(info.position));
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(getActivity(), EditFriendActivity.class);
                // CreateMode false tells EditFriendActivity to edit the dispatcher's selected
                // friend; the result comes back through request code 1 and the queue branch.
                intent.putExtra("CreateMode", false);
                startActivityForResult(intent, 1);
                break;
            case 1:
                confirmDelete(adapter);
                break;
        }
        return true;
    }

    /**
     * Deletes the dispatcher's selected friend, set by onContextItemSelected, from the adapter,
     * the shared list and the database once the user confirms.
     */
    private void confirmDelete(final SectionFriendAdapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_friend);
        // Not cancelable, so the dialog closes only through yes or no.
        builder.setMessage(R.string.delete_confirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        adapter.removeFriendById(dispatcher.getSelectedFriend().getId());
                        dispatcher.getAllFriends().remove(dispatcher.getSelectedFriend());
                        BirthdayRepository db = new BirthdayRepository(getActivity());
                        db.open();
                        // The selected friend is read from the dispatcher again here, so it must
                        // not change between the removal above and this delete.
                        db.deleteFriend(dispatcher.getSelectedFriend());
                        db.close();
                        adapter.notifyDataSetChanged();
                        // The intro shows once the shared list is empty after the delete.
                        setIntroVisible(dispatcher.getAllFriends().size() == 0);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // lastDateStamp starts at -1, so the first resume always checks. A later resume reloads
        // only when the day has changed, so next occurrences are recomputed.
        if (DateUtility.getDateStamp() != lastDateStamp) {
            // The database is checked first, so an empty database gets no progress dialog or
            // reload.
            BirthdayRepository db = new BirthdayRepository(getActivity());
            db.open();
            boolean anyFriends = db.hasFriends();
            db.close();
            if (anyFriends) {
                reloadFriends();
            }
        }
        // Registered on each resume but unregistered only in onDestroy, so preference changes made
        // from other screens while paused still reach the listener.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    /**
     * Turns broker state into a progress message; any state without a message hides the dialog.
     * For example, contacts in FETCHING give null and hide it, while contacts PROCESSING with 3 of
     * 10 shows the formatted count.
     */
    @Override
    public void onProgress(Broker broker, BrokerState state, int progress, int max) {
        String message = null;
        if (broker.getType() == BrokerType.CONTACTS) {
            if (state == BrokerState.PROCESSING) {
                message = String.format(getString(R.string.processing_contacts_format), progress, max);
            }
        } else if (broker.getType() == BrokerType.FACEBOOK) {
            if (state == BrokerState.PROCESSING) {
                message = String.format(getString(R.string.processing_facebook_format), progress, max);
            } else if (state == BrokerState.CONNECTING || state == BrokerState.FETCHING
                    || state == BrokerState.AUTHENTICATION) {
                message = getString(R.string.loading);
            }
        }
        if (message == null) {
            hideProgress();
        } else {
            showProgress(message);
        }
    }

    /**
     * Merges full contacts, replaces this broker type's partial entries, recomputes next
     * occurrences and reloads the sorted list, then posts the list update and a result dialog to
     * the main thread.
     */
    @Override
    public void onCompleted(Broker broker, Contact[] contacts, Contact[] partialContacts) {
        showProgress(getString(R.string.saving_bdays));
        final BirthdayRepository db = new BirthdayRepository(getActivity());
        db.open();
        db.mergeBrokerEntries(contacts);
        // Partial entries of this broker type are deleted before the new ones are merged, so the
        // stored partial set matches this import.
        db.deletePartialBrokerEntries(broker.getType());
        db.mergePartialBrokerEntries(partialContacts, broker.getType());
        showProgress(getString(R.string.updating_list));
        db.refreshNextOccurrences();
        dispatcher.setAllFriends(db.getAllFriends());
        db.close();
        displayOrder = DisplayOrder.fromValue(preferences.getString("display_name_order_preference_key",
                "" + DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType()));
        // Sorted with the current name order so the adapter shows the same order ReloadTask would
        // produce.
        Collections.sort(dispatcher.getAllFriends(), new FriendComparator(displayOrder));
        // Copied into finals so the posted Runnable can read them after this method returns.
        final int contactCount = contacts.length;
        final int partialCount = partialContacts.length;
        final BrokerType brokerType = broker.getType();
        mainThread.post(new Runnable() {
            public void run() {
                // The fragment may be detached by the time the Runnable runs; then the list and
                // dialogs are left alone.
                if (getActivity() != null) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
                    adapter.setFriends(dispatcher.getAllFriends());
                    adapter.notifyDataSetChanged();
                    setIntroVisible(dispatcher.getAllFriends().size() == 0);
                    // No contacts at all raises a dialog; for a Facebook broker the message stays
                    // null.
                    if (partialCount == 0 && contactCount == 0) {
                        String msg = null;
                        if (brokerType != BrokerType.FACEBOOK) {
                            tracker.trackEventWithCount("Add Birthdays", "No Contacts Error", 0);
                            msg = getString(R.string.no_contacts);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(msg).setCancelable(true).setNegativeButton(getText(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (partialCount > 0) {
                        String messageText = null;
                        if (brokerType != BrokerType.FACEBOOK) {
                            tracker.trackEventWithCount("Add Birthdays", "Contact Import Finished", contactCount);
                            messageText = String.format(getString(R.string.missing_bday_contacts_format), partialCount);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(messageText)
                                .setCancelable(false)
                                .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(getActivity(),
                                                PartialEntryListActivity.class);
                                        intent.putExtra("brokerType", brokerType.ordinal());
                                        startActivityForResult(intent, 4);
                                    }
                                })
                                .setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        tracker.trackEventWithCount("Add Birthdays", "Contact Import Finished", contactCount);
                    }
                }
            }
        });
    }

    /**
     * Posts to the main thread, updates the text of an open dialog or opens a new one, and opens
     * none while the activity is finishing.
     */
    private void showProgress(final String message) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (progressDialog != null) {
                        progressDialog.setMessage(message);
                    } else if (!getActivity().isFinishing()) {
                        progressDialog = ProgressDialog.show(getActivity(), "", message, true);
                        progressDialog.setOnKeyListener(keyListener);
                    }
                }
            }
        });
    }

    /**
     * The reference is cleared even when the activity is gone, so selectFriendById stops deferring
     * afterwards.
     */
    private void hideProgress() {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    /**
     * Leaves only the progress dialog visible while the first import runs, and hides search
     * through hasItems.
     */
    private void hideListAndIntro() {
        friendList.setVisibility(View.GONE);
        introLayout.setVisibility(View.GONE);
        hasItems = false;
        updateToolbarMenu();
    }

    /**
     * Swaps the list and intro and starts or stops the arrow animation; the animation is loaded
     * anew on each show.
     */
    private void setIntroVisible(boolean visible) {
        if (visible) {
            friendList.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.up_down_animation);
            introArrow.startAnimation(anim);
        } else {
            friendList.setVisibility(View.VISIBLE);
            introLayout.setVisibility(View.GONE);
            introArrow.clearAnimation();
        }
        hasItems = !visible;
        updateToolbarMenu();
    }

    /**
     * Scans the shared list for the id and opens the first match; an id with no match does
     * nothing.
     */
    public void selectFriendById(long friendId) {
        if (progressDialog == null) {
            this.pendingFriendId = -1;
            for (Friend friend : dispatcher.getAllFriends()) {
                if (friend.getId() == friendId) {
                    openDetails(friend);
                    break;
                }
            }
        } else {
            // Still loading: open the friend once the reload completes
            this.pendingFriendId = friendId;
        }
    }

    /**
     * Opens the friend's details with request code 8; the result goes through the queue branch of
     * onActivityResult.
     */
    private void openDetails(Friend friend) {
        dispatcher.setSelectedFriend(friend);
        Intent intent = DetailsActivity.createIntent(getActivity(), friend);
        dispatcher.setSelectedFriend(friend);
        startActivityForResult(intent, 8);
    }

    /**
     * Records the call in history before starting the call intent; selectedChannel.second is the
     * number picked in the wish dialog.
     */
    private void callFriend() {
        tracker.trackWishSent("Phone Call", null);
        recordWishHistory(WishChannel.fromInteger(selectedChannel.first), null, null);
        Intent intent = ShareIntents.createCallIntent(getActivity(), selectedChannel.second);
        startActivity(intent);
    }

    /**
     * Stores a history entry on the friend's first occasion, sets it as that occasion's latest
     * item and queues the friend for edit so the list row is updated in onActivityResult.
     * selectedFriend must have at least one occasion or get(0) throws.
     */
    private void recordWishHistory(WishChannel channel, String message, String imageId) {
        HistoryItem item = new HistoryItem();
        item.setChannel(channel);
        item.setMessage(message);
        item.setTimestamp(new Date());
        item.setImageId(imageId);
        item.setOccasionId(selectedFriend.getOccasions().get(0).getId());
        BirthdayRepository repo = new BirthdayRepository(getActivity());
        repo.open();
        repo.insertHistoryItem(item);
        repo.close();
        selectedFriend.getOccasions().get(0).setLatestHistoryItem(item);
        dispatcher.addFriendToEdit(selectedFriend);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // Position 0 opens the recently celebrated list when there are recent friends, with
        // request code 5; otherwise position 0 counts only during search, and every position above
        // 0 opens that friend's details.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SectionFriendAdapter adapter = (SectionFriendAdapter) parent.getAdapter();
            if (position == 0 && adapter.getRecentFriends().size() > 0) {
                List<Friend> friends = adapter.getRecentFriends();
                dispatcher.setRecentlyCelebrated(friends);
                Intent intent = new Intent(getActivity(), RecentlyCelebratedActivity.class);
                startActivityForResult(intent, 5);
            } else if (position == 0 && adapter.isSearching() || position > 0) {
                Friend friend = (Friend) parent.getItemAtPosition(position);
                openDetails(friend);
            }
        }
    };

    private ItemPickerDialog.ItemSelectedListener actionSelectListener = new ItemPickerDialog.ItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            // The cases are the option ids given to CustomMenuItem in onViewCreated, not list
            // positions. The menu shows create, contacts and calendar in that order.
            switch (index) {
                case createOption:
                    Intent intent = new Intent(getActivity(), EditFriendActivity.class);
                    intent.putExtra("CreateMode", true);
                    tracker.trackStartCreateEntry();
                    startActivityForResult(intent, 2);
                    break;
                case contactsOption:
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                            != PackageManager.PERMISSION_GRANTED) {
                        tracker.trackEvent("Contact Permission", "Asking");
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1001);
                    } else {
                        importContacts();
                    }
                    break;
                case calendarOption:
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR)
                            != PackageManager.PERMISSION_GRANTED) {
                        tracker.trackEvent("Calendar Permission", "Asking");
                        requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, 1002);
                    } else {
                        importCalendarEvents();
                    }
                    break;
            }
        }
    };

    private ItemPickerDialog.ItemSelectedListener channelSelectListener = new ItemPickerDialog.ItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            // The index is a position in channelOptions, which matches the order of entries built
            // in onSendWishesClicked.
            selectedChannel = channelOptions.get(index);
            // A phone call needs CALL_PHONE; without it the request goes out with code 1003 and
            // the call is made in onRequestPermissionsResult.
            if (selectedChannel.first == WishChannel.PHONE_CALL.getChannelValue()) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1003);
                } else {
                    callFriend();
                }
            } else {
                // Every other channel goes to CardChooserActivity with the channel value and its
                // argument; its result returns under request code 9.
                Intent intent = new Intent(getActivity(), CardChooserActivity.class);
                intent.putExtra("channel_type", selectedChannel.first);
                intent.putExtra("channel_argument", selectedChannel.second);
                dispatcher.setSelectedFriend(selectedFriend);
                startActivityForResult(intent, 9);
            }
        }
    };

    /**
     * Any preference change refreshes the notification helper; a name-order change redraws the
     * list in the new order and a reminder change reschedules every notification.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new
            SharedPreferences
                    .OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String
                        key) {
                    NotificationHelper.getInstance(getActivity()).refresh(getContext());
                    // Only the display string changes here; the list is not re-sorted until the
                    // next reload or import.
                    if (key.equals("display_name_order_preference_key")) {
                        SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
                        String option = preferences.getString("display_name_order_preference_key",
                                "" + DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType());
                        displayOrder = DisplayOrder.fromValue(option);
                        adapter.setDisplayOrder(displayOrder);
                        adapter.notifyDataSetChanged();
                    } else if (key.equals("main_reminder_date_preference_key")
                            || key.equals("main_reminder_time_preference_key")
                            || key.equals("main_reminder_tone_preference_key")
                            || key.equals("secondary_reminder_date_preference_key")
                            || key.equals("secondary_reminder_time_preference_key")
                            || key.equals("secondary_reminder_tone_preference_key")
                            || key.equals("secondary_reminder_enabled_preference_key")) {
                        NotificationScheduler.scheduleAll(getContext());
                    }
                }
            };

    /**
     * Builds channelOptions and the picker entries side by side, with optionId counting up from 0,
     * so an entry's index is its position in channelOptions. Example: a contact with one email and
     * two phones, SMS and call apps but no WhatsApp, Messenger or Twitter gives Facebook 0, email
     * 1, SMS 2 and 3, call 4 and 5.
     */
    @Override
    public void onSendWishesClicked(Friend friend) {
        selectedFriend = friend;
        tracker.trackEvent("Cell Action Click", "Send Wishes");
        tracker.trackSendWishesClicked();
        channelOptions = new ArrayList<>();
        List<CustomMenuItem> optionList = new ArrayList<>();
        boolean hasSmsApp = ShareIntents.hasSmsApp(getActivity());
        boolean hasCallApp = ShareIntents.hasCallApp(getActivity());
        boolean hasTwitter = ShareIntents.hasTwitterApp(getActivity());
        boolean hasMessenger = ShareIntents.hasFacebookMessenger(getActivity());
        boolean hasWhatsApp = ShareIntents.hasWhatsApp(getActivity());
        int optionId = 0;
        WishChannel smsChannel;
        // The text channel is MMS when ShareIntents reports it always available, otherwise
        // MESSAGE.
        if (ShareIntents.isAlwaysAvailable(getActivity())) {
            smsChannel = WishChannel.MMS;
        } else {
            smsChannel = WishChannel.MESSAGE;
        }
        // Facebook is always the first entry and carries the friend's name in first-last order as
        // its argument.
        channelOptions.add(new Pair(WishChannel.FACEBOOK.getChannelValue(),
                friend.getCompositeName(DisplayOrder.FIRST_NAME_LAST_NAME)));
        optionList.add(new CustomMenuItem(getActivity(), getString(R.string.post_on_facebook), "",
                R.drawable.facebook_big, optionId++, true));
        if (hasWhatsApp) {
            channelOptions.add(new Pair(WishChannel.WHATSAPP.getChannelValue(), null));
            optionList.add(new CustomMenuItem(getActivity(), getString(R.string.send_whatsapp), "",
                    R.drawable.whatsapp_action, optionId++, true));
        }
        if (hasMessenger) {
            channelOptions.add(new Pair(WishChannel.MESSENGER.getChannelValue(), null));
            optionList.add(new CustomMenuItem(getActivity(), getString(R.string.send_messenger), "",
                    R.drawable.messenger_action, optionId++, true));
        }
        // Contact details are looked up only for friends linked to a contact and only with
        // READ_CONTACTS granted; others get one email and, with an SMS app, one text entry without
        // an address.
        if (friend.isContact() &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
            // Built without a listener and used only for the email and phone lookups.
            ContactsBroker broker = new ContactsBroker(getActivity(), null);
            List<String> emails = broker.loadEmails(friend.getContactId());
            List<Pair<String, String>> phones = broker.loadPhones(friend.getContactId());
            if (emails.size() > 0) {
                for (String email : emails) {
                    channelOptions.add(new Pair(WishChannel.EMAIL.getChannelValue(), email));
                    optionList.add(new CustomMenuItem(getActivity(), getString(R.string.send_email), email,
                            R.drawable.email_big, optionId++, true));
                }
            } else {
                channelOptions.add(new Pair(WishChannel.EMAIL.getChannelValue(), null));
                optionList.add(new CustomMenuItem(getActivity(), getString(R.string.send_email), "",
                        R.drawable.email_big, optionId++, true));
            }
            if (phones.size() > 0 && hasSmsApp) {
                for (Pair<String, String> number : phones) {
                    channelOptions.add(new Pair(smsChannel.getChannelValue(), number.first));
                    optionList.add(new CustomMenuItem(getActivity(), getString(R.string.send_text_message),
                            number.first + " (" + number.second + ")",
                            R.drawable.sms_big, optionId++,
                            true));
                }
            } else if (hasSmsApp) {
                channelOptions.add(new Pair(smsChannel.getChannelValue(), null));
                optionList.add(new CustomMenuItem(getActivity(), getString(R.string.send_text_message), "",
                        R.drawable.sms_big, optionId++, true));
            }
            // Call entries appear only when the contact has phone numbers and a call app exists;
            // there is no call entry without a number.
            if (phones.size() > 0 && hasCallApp) {
                for (Pair<String, String> number : phones) {
                    channelOptions.add(new Pair(WishChannel.PHONE_CALL.getChannelValue(), number.first));
                    optionList.add(new CustomMenuItem(getActivity(), getString(R.string.call),
                            number.first + " (" + number.second + ")",
                            R.drawable.call_big, optionId++,
                            true));
                }
            }
        } else {
            channelOptions.add(new Pair(WishChannel.EMAIL.getChannelValue(), null));
            optionList.add(new CustomMenuItem(getActivity(), getString(R.string.send_email), "",
                    R.drawable.email_big, optionId++, true));
            if (hasSmsApp) {
                channelOptions.add(new Pair(smsChannel.getChannelValue(), null));
                optionList.add(new CustomMenuItem(getActivity(), getString(R.string.send_text_message), "",
                        R.drawable.sms_big, optionId++, true));
            }
        }
        if (hasTwitter) {
            channelOptions.add(new Pair(WishChannel.TWITTER.getChannelValue(), null));
            optionList.add(new CustomMenuItem(getActivity(), getString(R.string.post_on_twitter), "",
                    R.drawable.twitter_big, optionId++, true));
        }
        ItemPickerDialog dialog = new ItemPickerDialog(getActivity(), 12, optionList, -1);
        dialog.setListener(channelSelectListener);
        dialog.createDialog(getString(R.string.send_wishes)).show();
    }

    @Override
    public void onMoreClicked(Friend friend) {
        tracker.trackEvent("Cell Action Click", "More");
        openDetails(friend);
    }

    /**
     * Its result comes back under request code 7, which reloads the list from the database.
     */
    private void importCalendarEvents() {
        tracker.trackStartCalendar();
        startActivityForResult(CalendarImportListActivity.createIntent(getActivity()), 7);
    }

    /**
     * Hides the list and intro when there are no friends yet, shows progress and starts the
     * contacts load; results arrive in onProgress and onCompleted.
     */
    private void importContacts() {
        tracker.trackStartContacts();
        List<Friend> friends = dispatcher.getAllFriends();
        if (friends == null || friends.size() == 0) {
            hideListAndIntro();
        }
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.updating_list), true);
        progressDialog.setOnKeyListener(keyListener);
        // The broker is given the application context from FacebookSdk rather than the activity.
        new ContactsBroker(FacebookSdk.getApplicationContext(), this).loadContacts();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1001 and 1002 match the requests made in actionSelectListener; a grant continues
        // with the import that asked for it, a refusal is only tracked.
        switch (requestCode) {
            case 1001:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tracker.trackEvent("Contact Permission", "Granted");
                    importContacts();
                } else {
                    tracker.trackEvent("Contact Permission", "Refused");
                }
                break;
            case 1002:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tracker.trackEvent("Calendar Permission", "Granted");
                    importCalendarEvents();
                } else {
                    tracker.trackEvent("Calendar Permission", "Refused");
                }
                break;
            case 1003:
                // The call the channel picker asked for goes out once CALL_PHONE is granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callFriend();
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigned before any callback that uses it; onActivityResult still checks for null.
        callbacks = (ListCallbacks) activity;
    }

    /**
     * Implemented by the host activity: setFabShown follows search expand and collapse, and
     * onFriendUpdated runs after a result when the dispatcher has a selected friend.
     */
    interface ListCallbacks {
        void setFabShown(boolean shown);

        void onFriendUpdated();
    }

    /**
     * Reads and sorts friends off the main thread, then refills the adapter on it; its Long result
     * is always null and applyResult does not read it.
     */
    private class ReloadTask extends AsyncTask<DataDispatcher, Void, Long> {

        @Override
        protected Long doInBackground(DataDispatcher... dispatcher) {
            return loadFriends(dispatcher);
        }

        /**
         * Recomputes next occurrences, replaces the dispatcher's list with the database's friends
         * and sorts it by the current name order; the varargs parameter is not read.
         */
        protected Long loadFriends(DataDispatcher... dispatcher) {
            BirthdayRepository db = new BirthdayRepository(getActivity());
            db.open();
            db.refreshNextOccurrences();
            MainFragment.this.dispatcher.setAllFriends(db.getAllFriends());
            db.close();
            String displayOption = preferences.getString("display_name_order_preference_key",
                    "" + DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType());
            displayOrder = DisplayOrder.fromValue(displayOption);
            Collections.sort(MainFragment.this.dispatcher.getAllFriends(), new FriendComparator(displayOrder));
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            applyResult(result);
        }

        /**
         * Does nothing once detached; otherwise dismisses progress, clears the dispatcher queues,
         * shows the reloaded list and opens any deferred friend.
         */
        protected void applyResult(Long result) {
            if (getActivity() != null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                dispatcher.reset(true);
                SectionFriendAdapter adapter = (SectionFriendAdapter) friendList.getAdapter();
                adapter.setFriends(dispatcher.getAllFriends());
                adapter.notifyDataSetChanged();
                setIntroVisible(dispatcher.getAllFriends().size() == 0);
                // progressDialog is already null here, so selectFriendById opens the friend
                // instead of deferring again.
                if (pendingFriendId > 0) {
                    selectFriendById(pendingFriendId);
                    pendingFriendId = -1;
                }
            }
        }
    }
}
