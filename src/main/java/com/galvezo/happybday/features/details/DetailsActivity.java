/*
 * Shows one friend's details: name, zodiac sign, date, a countdown or days-since text, the avatar,
 * and a list of celebration groups, each of which may carry an active action reminder. The friend
 * comes in as an intent extra. Its first occasion's reminders are loaded from BirthdayRepository
 * and given to the presenter before attachView and setFriend; the presenter then calls back
 * through the DetailsView methods such as showFriend, showCelebrations, showDetails and
 * showIntent. Edits, deletes, reminder toggles and wish history are written at once, each through
 * its own open/close pair on a new BirthdayRepository. They are also reported to DataDispatcher
 * queues and by setResult(RESULT_OK), on the parent activity when there is one. Changes to action
 * reminders end with NotificationScheduler.scheduleAll so that scheduled notifications follow the
 * stored trigger dates.
 */
package com.galvezo.happybday.features.details;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.CardChooserActivity;
import com.galvezo.happybday.EditFriendActivity;
import com.galvezo.happybday.R;
import com.galvezo.happybday.UpgradeActivity;
import com.galvezo.happybday.WishHistoryActivity;
import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.brokers.ContactsBroker;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.ActionReminder;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.HistoryItem;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.data.models.celebration.CelebrationChild;
import com.galvezo.happybday.data.models.celebration.CelebrationGroup;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.dispatcher.ShareIntents;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.WishChannel;
import com.galvezo.happybday.features.notes.NoteEditorActivity;
import com.galvezo.happybday.features.webview.WebViewActivity;
import com.galvezo.happybday.menu.ItemPickerDialog;
import com.galvezo.happybday.menu.CustomMenuItem;
import com.galvezo.happybday.services.BackupStore;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.galvezo.happybday.utilities.DateUtility;
import com.galvezo.happybday.utilities.NotificationHelper;
import com.galvezo.happybday.utilities.NotificationScheduler;
import com.galvezo.happybday.utilities.ReminderFormatter;
import com.galvezo.happybday.widgets.DividerDecoration;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Listens to four sources: toolbar menu clicks, callbacks from the celebrations adapter, the time
 * picked in ReminderDialogFragment, and the presenter through DetailsView.
 */
public class DetailsActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, CelebrationsAdapter.CelebrationActions, ReminderDialogFragment.ReminderTimeListener, DetailsView {

    /**
     * Both formats are built once per class load with the default locale; showFriend picks the
     * full one, which includes the year, only when the occasion's isShowYear is true.
     */
    private static final DateFormat fullDateFormat = new SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault());
    private static final DateFormat shortDateFormat = new SimpleDateFormat("dd. MMMM", Locale.getDefault());
    /**
     * Reused by every showFriend call; set(year, month, day) changes only the date fields, and
     * Calendar reads the month as zero-based (0 = January), so the occasion's month goes in
     * unchanged under that reading.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Written only in onCreate and read in onResume.
     */
    private int dateStampAtCreate;

    @BindView(R.id.friend_details_name)
    TextView name;

    @BindView(R.id.friend_details_sign)
    TextView signName;

    @BindView(R.id.friend_details_sign_icon)
    ImageView signIcon;

    @BindView(R.id.friend_details_avatar)
    AvatarImageView avatar;

    @BindView(R.id.friend_details_date)
    TextView date;

    @BindView(R.id.friend_details_days_to_birthday)
    TextView daysToBday;

    @BindView(R.id.friend_details_toolbar)
    Toolbar toolbar;

    @BindView(R.id.friend_details_recycler_view)
    RecyclerView recyclerView;

    /**
     * Set in onRemindMeClicked before the reminder dialog opens, and read by the popup menu and
     * onReminderSelected; it must be non-null when onReminderSelected runs.
     */
    private CelebrationGroup selectedGroup;
    private SharedPreferences preferences;
    private AnalyticsTracker analytics;
    private DataDispatcher dispatcher;
    /**
     * Parallel to the picker's menu items: position n in the picker selects entry n here. first is
     * the WishChannel value; second is the argument (email, phone number, friend name) or null.
     */
    private List<Pair<Integer, String>> channelOptions;
    /**
     * Kept in a field so that callPhone can still read the choice after the permission request
     * round trip ends in onRequestPermissionsResult.
     */
    private Pair<Integer, String> selectedChannel;
    /**
     * A different loader type from imageLoader; showFriend passes both to AvatarBinder.bindAvatar.
     */
    private com.galvezo.happybday.list.AvatarLoader avatarLoader;

    /**
     * Stores the Friend as a Parcelable extra under "friend", the key onCreate reads back with
     * getParcelableExtra.
     */
    public static Intent createIntent(Context context, Friend friend) {
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("friend", friend);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the views are set up, so it exists by the time showFriend binds the
        // avatar.
        this.avatarLoader = new com.galvezo.happybday.list.AvatarLoader(this);

        // Stored here so onResume can tell whether the value from getDateStamp has changed since
        // creation.
        dateStampAtCreate = DateUtility.getDateStamp();
        // preferences, analytics and dispatcher are all set here before any view callback can use
        // them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        analytics = new AnalyticsTracker(this);
        dispatcher = DataDispatcher.getInstance(this);

        // The layout must be set before the setup helpers run, because they configure the views in
        // it.
        setContentView(R.layout.activity_friend_details);
        setupToolbar();
        setupRecyclerView();

        Intent intent = getIntent();

        Friend friend = intent.getParcelableExtra("friend");

        // Only the first occasion's reminders are loaded. Here and throughout, the screen works on
        // occasion index 0 and needs the list to be non-empty, else get(0) throws.
        BirthdayRepository repository = new BirthdayRepository(this);
        repository.open();
        List<ActionReminder> reminders = repository.getRemindersForOccasion(friend.getOccasions().get(0).getId());
        // Reminders reach the presenter before attachView and setFriend in the lines below.
        presenter.setReminders(reminders);
        repository.close();

        presenter.attachView(this);
        presenter.setFriend(friend);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and dropped before super.onDestroy, so it keeps no reference
        // to this view.
        presenter.detachView();
        presenter = null;
        super.onDestroy();
    }

    /**
     * Sets an initial linear layout and a divider; showCelebrations later installs a fresh
     * LinearLayoutManager each time it runs.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this));
    }

    /**
     * Each call links reminders to groups and then builds a new adapter over the given list, so
     * the list shown always matches the latest data from the presenter.
     */
    @Override
    public void showCelebrations(List<ExpandableGroup> celebrations, List<ActionReminder> reminders) {
        linkActiveReminders(celebrations, reminders);

        CelebrationsAdapter adapter = new CelebrationsAdapter(celebrations, this);
        // If installing the new layout manager or adapter throws, the catch only sets the adapter
        // again and leaves the current layout manager in place.
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Each CelebrationGroup gets the first reminder in list order that is not expired and whose
     * sku equals the group's sku ignoring case. A null sku on either side never matches, and
     * groups of other types are skipped. Example: with reminders [expired "cake", active "CAKE"],
     * a group with sku "cake" gets the second reminder.
     */
    private void linkActiveReminders(List<ExpandableGroup> celebrations, List<ActionReminder> reminders) {
        for (ExpandableGroup group : celebrations) {
            if (group instanceof CelebrationGroup) {
                CelebrationGroup celebrationGroup = (CelebrationGroup) group;
                // Cleared first so that a group whose reminder was deleted or has expired since
                // the last call ends up with no reminder linked.
                celebrationGroup.setActiveActionRemider(null);
                for (ActionReminder reminder : reminders) {
                    if (!reminder.isExpired() && reminder.getSku() != null && celebrationGroup.getSku() != null && reminder.getSku().equalsIgnoreCase(celebrationGroup.getSku())) {
                        celebrationGroup.setActiveActionRemider(reminder);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens WebViewActivity with "url" and "title" extras; any exception from startActivity is
     * logged with the URL and not rethrown.
     */
    @Override
    public void showDetails(String url, String title) {
        try {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url).putExtra("title", title));
        } catch (Exception e) {
            Timber.e(e, "Can't open URL: " + url);
        }
    }

    /**
     * The back arrow calls onBackPressed; clicks on the inflated menu go to onMenuItemClick, which
     * is implemented here.
     */
    private void setupToolbar() {
        toolbar.setTitle(R.string.facebook_profile);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.friend_details_menu);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void showFriend(Friend friend) {
        // The preference holds the DisplayOrder's numeric type as a string and defaults to
        // FIRST_NAME_LAST_NAME when unset.
        String nameOrderString = preferences.getString("display_name_order_preference_key", String.valueOf(DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType()));
        DisplayOrder order = DisplayOrder.fromValue(nameOrderString);
        name.setText(friend.getCompositeName(order));

        Occasion occasion = friend.getOccasions().get(0);
        int year = occasion.getYear();
        int month = occasion.getMonth();
        int day = occasion.getDay();
        // The sign comes from month and day alone; it supplies both the localized name and the
        // icon resource.
        DateUtility.ZodiacSign sign = DateUtility.getZodiacSign(month, day);
        signName.setText(DateUtility.getZodiacName(sign, this));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), DateUtility.getZodiacIconRes(sign), this.getTheme());
        signIcon.setImageDrawable(drawable);

        // When DateUtility.isWithinWeek is true for the occasion, the past-tense text from
        // daysSinceText is shown; otherwise the countdown from daysToBirthdayText.
        if (DateUtility.isWithinWeek(occasion)) {
            daysToBday.setText(daysSinceText(occasion));
        } else {
            daysToBday.setText(daysToBirthdayText(occasion));
        }

        AvatarBinder.bindAvatar(this, this.avatarLoader, avatar, friend, true, imageLoader);
        calendar.set(year, month, day);
        // Without a shown year, the output is only day and month, such as "05. March".
        DateFormat format = (occasion.isShowYear() ? fullDateFormat : shortDateFormat);
        date.setText(format.format(calendar.getTime()));
    }

    @Override
    public void showIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * The long count is cast to int. The age is getNextCelebratedOccasionYears() - 1, because the
     * occasion has already passed and the next count belongs to the coming one: if the next value
     * is 31, the text says 30. A count of 1 uses the "yesterday" strings; any other count goes
     * into the "ago" formats.
     */
    private String daysSinceText(Occasion occasion) {
        int days = (int) occasion.getDaysSinceLastOccurance();
        if (occasion.isShowYear()) {
            if (days == 1) {
                return String.format(getString(R.string.turned_yesterday_format), occasion.getNextCelebratedOccasionYears() - 1);
            } else {
                return String.format(getString(R.string.turned_age_ago_format), (occasion.getNextCelebratedOccasionYears() - 1), days);
            }
        } else {
            if (days == 1) {
                return getString(R.string.celebrated_yesterday);
            } else {
                return String.format(getString(R.string.celebrated_days_ago_format), days);
            }
        }
    }

    /**
     * A day count of 0 means today and uses the "today" strings. Otherwise the age to be reached
     * is getNextCelebratedOccasionYears() unchanged, and the time left comes from monthsAwayText.
     */
    private String daysToBirthdayText(Occasion occasion) {
        if (occasion.isShowYear()) {
            if (occasion.getDayToNexOccurance() == 0) {
                return String.format(getString(R.string.celebrates_years_format), occasion.getNextCelebratedOccasionYears());
            } else {
                return String.format(getString(R.string.turning_in_format), occasion.getNextCelebratedOccasionYears(), monthsAwayText(occasion));
            }
        } else {
            if (occasion.getDayToNexOccurance() == 0) {
                return getString(R.string.celebrates_today);
            } else {
                return String.format(getString(R.string.celebrating_in_format), monthsAwayText(occasion));
            }
        }
    }

    // Rounds the days to the next occurrence to whole or half months once it reaches a month.
    private String monthsAwayText(Occasion occasion) {
        int days = (int) occasion.getDayToNexOccurance();
        boolean calculatedByDays = false;
        boolean showHalf = false;
        // Months are 30-day blocks, and the rounding uses the remainder after them. For example,
        // 45 days gives a remainder of 15, so about one and a half months; 55 days gives 25, which
        // rounds up to 2 months; 60 days divides evenly and gives exactly 2 months. Anything
        // under 30 days falls through to the day texts below.
        int months = days / 30;
        if (months > 0) {
            calculatedByDays = true;
            if (days % 30 == 0) {
                months = days / 30;
                showHalf = false;
                calculatedByDays = true;
            } else {
                // Remainders of 10 to 20 days add a half, and more than 20 rounds up a whole
                // month. For example, 35 days leaves 5 and stays at 1 month, 50 days leaves 20 and
                // gives one and a half, and 52 days leaves 22 and becomes 2.
                showHalf = days % 30 >= 10 && days % 30 <= 20;
                months = days % 30 > 20 ? months + 1 : months;
            }
        }

        if (calculatedByDays) {
            // Both half cases use the same format, filled with the whole-month count, for example
            // 1 for 50 days; a whole single month has its own string with no number.
            if (months == 1 && showHalf) {
                return String.format(getString(R.string.about_half_months_format), months);
            } else if (months == 1) {
                return getString(R.string.about_a_mounth);
            } else if (months > 1 && showHalf) {
                return String.format(getString(R.string.about_half_months_format), months);
            }

            return String.format(getString(R.string.about_months_format), months);
        } else if (days == 1) {
            return getString(R.string.a_day);
        }

        return String.format(getString(R.string.days_format), days);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The value from getDateStamp is compared with the one captured in onCreate. Only when
        // it differs is the friend reloaded from the database, so day-based texts are refreshed.
        // The captured value itself is not updated here.
        int currentDateStamp = DateUtility.getDateStamp();
        Friend friend = presenter.getFriend();
        // Because dateStampAtCreate stays as it was, once the stamp has changed every later resume
        // reloads the friend again.
        if (currentDateStamp != dateStampAtCreate) {
            BirthdayRepository repository = new BirthdayRepository(this);
            repository.open();
            // The friend is read again by id so that day-based values come from the database
            // rather than from the copy taken from the intent.
            Friend updatedFriend = repository.getFriendById(friend.getId());
            presenter.setFriend(updatedFriend);
            repository.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and only request code 1 has a case; results from the
        // card chooser, started with code 13, fall through with no action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 1 is the editor opened by openEditor. The edited friend is the last one
                // queued with this id among the dispatcher's friends to edit, as this screen may
                // have queued its own copy before; if none matches, the current one is kept.
                case 1: {
                    Friend friend = presenter.getFriend();
                    Friend matchingFriend = null;
                    for (Friend possibleFriend : dispatcher.getFriendsToEdit()) {
                        if (possibleFriend.getId() == friend.getId()) {
                            matchingFriend = possibleFriend;
                        }
                    }

                    if (matchingFriend != null) {
                        presenter.setFriend(matchingFriend);
                        friend = matchingFriend;
                    }

                    // The edited occasion may have moved, so each non-expired reminder of the
                    // first occasion gets its trigger date recomputed and saved; scheduleAll then
                    // reschedules from the stored dates.
                    BirthdayRepository repository = new BirthdayRepository(this);
                    repository.open();
                    List<ActionReminder> reminders = repository.getRemindersForOccasion(friend.getOccasions().get(0).getId());
                    for (ActionReminder reminder : reminders) {
                        if (!reminder.isExpired()) {
                            Date reminderTriggerDate = DateUtility.getReminderDate(friend.getOccasions().get(0), reminder);
                            reminder.setTriggerDate(reminderTriggerDate);
                            repository.saveReminder(reminder);
                        }
                    }
                    repository.close();

                    NotificationScheduler.scheduleAll(this);

                    // The OK result is set on this activity and also on the parent when there is
                    // one, so the caller sees that data changed.
                    setResult(RESULT_OK);
                    if (getParent() != null) {
                        getParent().setResult(RESULT_OK);
                    }
                    break;
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 3001 is the request code used for CALL_PHONE in channelClickListener. The call goes
        // ahead only if the first grant result is PERMISSION_GRANTED; a denial or an empty result
        // does nothing.
        switch (requestCode) {
            case 3001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                }
                break;
        }
    }

    @Override
    protected void injectComponent(ActivityComponent activityComponent) {
        // Hands this activity to the component's inject method.
        activityComponent.inject(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Each branch tracks an analytics action before acting and returns true; ids not handled
        // here go to super.onOptionsItemSelected.
        switch (menuItem.getItemId()) {
            case R.id.friend_details_menu_edit:
                analytics.trackFriendDetailsAction("Edit");
                openEditor();
                return true;
            case R.id.friend_details_menu_reminders:
                analytics.trackFriendDetailsAction("Reminders");
                showReminders();
                return true;
            case R.id.friend_details_menu_history:
                analytics.trackFriendDetailsAction("Wishes History");
                startActivity(new Intent(this, WishHistoryActivity.class));
                return true;
            case R.id.friend_details_menu_trash:
                analytics.trackFriendDetailsAction("Delete");
                confirmDelete();
                return true;
            case R.id.add_notes_option:
                // Notes need BackupStore.getBackupStatus above 0. Otherwise a non-cancelable
                // dialog offers UpgradeActivity or cancel, and no note editor opens.
                if (BackupStore.getBackupStatus(this) <= 0) {
                    analytics.trackUpgradeLeadLocation("Notes");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.add_notes);
                    builder.setMessage(R.string.premium_feature_requested).setCancelable(false)
                            .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent upgradeIntent = new Intent(DetailsActivity.this, UpgradeActivity.class);
                                    startActivity(upgradeIntent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;

                } else {
                    analytics.trackFriendDetailsAction("Notes (pro)");
                    // The note editor is opened for the first occasion of the friend the presenter
                    // currently holds.
                    startActivity(NoteEditorActivity.getStartIntent(this, presenter.getFriend().getOccasions().get(0)));
                    return true;
                }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Opens the editor in edit mode (CreateMode false) with request code 1, which onActivityResult
     * handles.
     */
    private void openEditor() {
        Intent intent = new Intent(this, EditFriendActivity.class);
        intent.putExtra("CreateMode", false);

        startActivityForResult(intent, 1);
    }

    /**
     * The dialog is non-cancelable. Only "yes" queues the friend in the dispatcher's delete list,
     * deletes it from the repository, sets RESULT_OK on the parent if there is one and otherwise
     * on this activity, and then finishes the screen.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_friend);
        builder.setMessage(R.string.delete_confirmation).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Friend toDelete = presenter.getFriend();
                        dispatcher.addFriendToDelete(toDelete);
                        BirthdayRepository repository = new BirthdayRepository(DetailsActivity.this);
                        repository.open();
                        repository.deleteFriend(toDelete);
                        repository.close();

                        if (getParent() == null) {
                            setResult(RESULT_OK);
                        } else {
                            getParent().setResult(RESULT_OK);
                        }
                        finish();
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

    /**
     * Row 0 is always the main reminder; row 1, the secondary one, appears only when
     * NotificationHelper has it enabled. Each row's text comes from the helper's hour, minute and
     * days-before values.
     */
    private void showReminders() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.reminders);
        List<String> items = new ArrayList<>();

        NotificationHelper helper = NotificationHelper.getInstance(this);
        String phrase = ReminderFormatter.formatReminderText(helper.getMainReminderHour(), helper.getMainReminderMinute(), helper.getMainReminderDaysBefore(), this);
        items.add(phrase);

        if (helper.isSecondaryReminderEnabled()) {
            phrase = ReminderFormatter.formatReminderText(helper.getSecondaryReminderHour(), helper.getSecondaryReminderMinute(), helper.getSecondaryReminderDaysBefore(), this);
            items.add(phrase);
        }

        final Friend friend = presenter.getFriend();
        // The checked states come from the first occasion, with main at index 0 and secondary at
        // index 1, matching the row indexes handled in the click listener.
        boolean[] checked = new boolean[]{friend.getOccasions().get(0).isMainReminderOn(), friend.getOccasions().get(0).isSecondaryReminderOn()};

        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
                if (i == 0) {
                    friend.getOccasions().get(0).setMainReminderOn(isChecked);
                }

                if (i == 1) {
                    friend.getOccasions().get(0).setSecondaryReminderOn(isChecked);
                }

                friend.setFriendOccasionDataChanged(true);
                BirthdayRepository repository = new BirthdayRepository(DetailsActivity.this);
                repository.open();
                repository.saveFriendChanges(friend);
                repository.close();
                dispatcher.addFriendToEdit(friend);

                if (getParent() == null) {
                    setResult(RESULT_OK);
                } else {
                    getParent().setResult(RESULT_OK);
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds channelOptions and wishTypes in lockstep, with order incremented on every add, so a
     * picker position indexes the matching option. The order is: Facebook, which is always present
     * and carries the friend's first-last name; WhatsApp and Messenger if installed; then the
     * email, SMS and call options; and Twitter last.
     */
    @Override
    public void showSendWishesOptions() {
        analytics.trackSendWishesClicked();
        this.channelOptions = new ArrayList<>();

        List<CustomMenuItem> wishTypes = new ArrayList<>();
        boolean hasSms = ShareIntents.hasSmsApp(this);
        boolean hasCall = ShareIntents.hasCallApp(this);
        boolean hasTwitter = ShareIntents.hasTwitterApp(this);
        boolean hasFacebookMessenger = ShareIntents.hasFacebookMessenger(this);
        boolean hasWhatsApp = ShareIntents.hasWhatsApp(this);
        // Text-message options use the MMS channel when ShareIntents.isAlwaysAvailable is true,
        // and the MESSAGE channel otherwise.
        WishChannel textMessageType = (ShareIntents.isAlwaysAvailable(this) ? WishChannel.MMS : WishChannel.MESSAGE);
        int order = 0;

        Friend friend = this.presenter.getFriend();

        channelOptions.add(new Pair<>(WishChannel.FACEBOOK.getChannelValue(), friend.getCompositeName(DisplayOrder.FIRST_NAME_LAST_NAME)));
        wishTypes.add(new CustomMenuItem(this, getString(R.string.post_on_facebook), "", R.drawable.facebook_big, order++, true));

        if (hasWhatsApp) {
            channelOptions.add(new Pair<>(WishChannel.WHATSAPP.getChannelValue(), null));
            wishTypes.add(new CustomMenuItem(this, getString(R.string.send_whatsapp), "", R.drawable.whatsapp_action, order++, true));
        }

        if (hasFacebookMessenger) {
            channelOptions.add(new Pair<>(WishChannel.MESSENGER.getChannelValue(), null));
            wishTypes.add(new CustomMenuItem(this, getString(R.string.send_messenger), "", R.drawable.messenger_action, order++, true));
        }

        // Per-address entries appear only for a friend who is a contact, and only while
        // READ_CONTACTS is granted; without the permission, the else branch adds one email entry
        // and, if there is an SMS app, one text entry, both without an argument.
        if (friend.isContact() && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactsBroker broker = new ContactsBroker(this, null);
            List<String> emails = broker.loadEmails(friend.getContactId());
            List<Pair<String, String>> phones = broker.loadPhones(friend.getContactId());

            // Example: a contact with 2 emails and 1 phone, with SMS and call apps but no other
            // apps, yields Facebook, email 1, email 2, SMS to the phone, and a call to the phone,
            // at positions 0 to 4.
            if (emails.size() > 0) {
                for (String email : emails) {
                    channelOptions.add(new Pair<>(WishChannel.EMAIL.getChannelValue(), email));
                    wishTypes.add(new CustomMenuItem(DetailsActivity.this, getString(R.string.send_email), email, R.drawable.email_big, order++, true));
                }
            } else {
                channelOptions.add(new Pair<>(WishChannel.EMAIL.getChannelValue(), null));
                wishTypes.add(new CustomMenuItem(DetailsActivity.this, getString(R.string.send_email), "", R.drawable.email_big, order++, true));
            }
            if (phones.size() > 0 && hasSms) {
                for (Iterator i = phones.iterator(); i.hasNext(); ) {
                    Pair<String, String> pair = (Pair<String, String>) i.next();
                    channelOptions.add(new Pair<>(textMessageType.getChannelValue(), pair.first));
                    // Each phone pair holds the number in first, which becomes the option's
                    // argument, and a label in second, which is shown in parentheses after the
                    // number.
                    wishTypes.add(new CustomMenuItem(DetailsActivity.this, getString(R.string.send_text_message), pair.first + " (" + pair.second + ")", R.drawable.sms_big, order++, true));
                }
            } else if (hasSms) {
                channelOptions.add(new Pair<>(textMessageType.getChannelValue(), null));
                wishTypes.add(new CustomMenuItem(this, getString(R.string.send_text_message), "", R.drawable.sms_big, order++, true));
            }

            // Call entries exist only for a contact with at least one phone and a call app; no
            // call option without a number is ever added.
            if (phones.size() > 0 && hasCall) {
                for (Iterator i = phones.iterator(); i.hasNext(); ) {
                    Pair<String, String> pair = (Pair<String, String>) i.next();
                    channelOptions.add(new Pair<>(WishChannel.PHONE_CALL.getChannelValue(), pair.first));
                    wishTypes.add(new CustomMenuItem(this, getString(R.string.call), pair.first + " (" + pair.second + ")", R.drawable.call_big, order++, true));
                }
            }
        } else {
            channelOptions.add(new Pair<>(WishChannel.EMAIL.getChannelValue(), null));
            wishTypes.add(new CustomMenuItem(this, getString(R.string.send_email), "", R.drawable.email_big, order++, true));

            if (hasSms) {
                channelOptions.add(new Pair<>(textMessageType.getChannelValue(), null));
                wishTypes.add(new CustomMenuItem(this, getString(R.string.send_text_message), "", R.drawable.sms_big, order++, true));
            }
        }

        if (hasTwitter) {
            channelOptions.add(new Pair<Integer, String>(WishChannel.TWITTER.getChannelValue(), null));
            wishTypes.add(new CustomMenuItem(this, getString(R.string.post_on_twitter), "", R.drawable.twitter_big, order++, true));
        }

        ItemPickerDialog itemPickerDialog = new ItemPickerDialog(this, 12, wishTypes, -1);
        itemPickerDialog.setListener(channelClickListener);
        Dialog dialog = itemPickerDialog.createDialog(getString(R.string.send_wishes));
        dialog.show();
    }

    /**
     * The picked position indexes channelOptions. A phone call needs CALL_PHONE: if it is missing,
     * a request with code 3001 is made and the call resumes in onRequestPermissionsResult. Every
     * other channel opens CardChooserActivity with the channel value and argument, using request
     * code 13.
     */
    private ItemPickerDialog.ItemSelectedListener channelClickListener = new ItemPickerDialog.ItemSelectedListener() {
        @Override
        public void onItemSelected(int position) {
            selectedChannel = channelOptions.get(position);

            if (selectedChannel.first == WishChannel.PHONE_CALL.getChannelValue()) {
                if (ContextCompat.checkSelfPermission(DetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DetailsActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            3001);
                } else {
                    callPhone();
                }
            } else {
                Intent intent = new Intent(DetailsActivity.this, CardChooserActivity.class);
                intent.putExtra("channel_type", selectedChannel.first);
                intent.putExtra("channel_argument", selectedChannel.second);
                startActivityForResult(intent, 13);
            }
        }
    };

    /**
     * Analytics and the history entry are recorded before the call intent starts, which dials
     * selectedChannel.second, the number chosen in the picker.
     */
    private void callPhone() {
        analytics.trackWishSent("Phone Call", null);
        recordHistory(WishChannel.fromInteger(selectedChannel.first), null, null);
        Intent callIntent = ShareIntents.createCallIntent(DetailsActivity.this, selectedChannel.second);
        startActivity(callIntent);
    }

    /**
     * The item is stamped with the current time and tied to the first occasion. After the insert,
     * it also becomes the occasion's latest history item in memory, and the friend is queued in
     * the dispatcher for edit.
     */
    private void recordHistory(WishChannel channel, String message, String imageId) {
        HistoryItem item = new HistoryItem();
        item.setChannel(channel);
        item.setMessage(message);
        item.setTimestamp(new Date());
        item.setImageId(imageId);

        Friend friend = presenter.getFriend();
        item.setOccasionId(friend.getOccasions().get(0).getId());

        BirthdayRepository repository = new BirthdayRepository(this);
        repository.open();
        repository.insertHistoryItem(item);
        repository.close();

        friend.getOccasions().get(0).setLatestHistoryItem(item);
        dispatcher.addFriendToEdit(friend);
    }

    @Override
    public void onChildClicked(CelebrationChild child) {
        analytics.trackEvent("CL Item Click", child.sku());

        // The presenter decides what opening a child does; this method only tracks it first.
        presenter.openCelebrationChild(child);
    }

    @Override
    public void onGroupClicked(CelebrationGroup group) {
        analytics.trackEvent("CL Category Click", group.getSku());

        presenter.onGroupClicked(group);
    }

    @Override
    public void onGroupExpanded(CelebrationGroup group) {
        // Expanding a group is only tracked, under the same event name as a group click, and
        // nothing is forwarded to the presenter.
        analytics.trackEvent("CL Category Click", group.getSku());
    }

    @Override
    public void onRemindMeClicked(final CelebrationGroup group, Button remindMeButton) {
        // When BackupStore.isBackupValid is false, only the upgrade dialog appears and
        // selectedGroup is left unchanged.
        if (!BackupStore.isBackupValid(this)) {
            analytics.trackUpgradeLeadLocation("Action Reminders");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.add_unlimited_reminders);
            builder.setMessage(R.string.premium_feature_requested).setCancelable(false)
                    .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent upgradeIntent = new Intent(DetailsActivity.this, UpgradeActivity.class);
                            startActivity(upgradeIntent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            selectedGroup = group;
            // With an active reminder, a popup offers edit or delete; edit opens the dialog
            // prefilled with that reminder's hour, minute and days before, and any other item
            // deletes it.
            if (selectedGroup.getActiveActionRemider() != null) {
                analytics.trackEvent("Editing Reminder", selectedGroup.getSku());

                PopupMenu popupMenu = new PopupMenu(this, remindMeButton);
                popupMenu.inflate(R.menu.active_action_reminder_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.edit_action_reminder) {
                            ReminderDialogFragment fragment = ReminderDialogFragment.newInstance(group.locallyTranslatedTitle(DetailsActivity.this),
                                    selectedGroup.getActiveActionRemider().getHour(),
                                    selectedGroup.getActiveActionRemider().getMinute(),
                                    selectedGroup.getActiveActionRemider().getDaysBefore(),
                                    (int) presenter.getFriend().getOccasions().get(0).getDayToNexOccurance());
                            fragment.show(getSupportFragmentManager(), "");
                        } else {
                            // After the delete, the occasion's reminders are read again and given
                            // to the presenter, and scheduleAll reschedules so the deleted
                            // reminder no longer fires.
                            BirthdayRepository repository = new BirthdayRepository(DetailsActivity.this);
                            repository.open();
                            repository.deleteReminder(selectedGroup.getActiveActionRemider().getId());
                            List<ActionReminder> updatedReminders = repository.getRemindersForOccasion(presenter.getFriend().getOccasions().get(0).getId());
                            presenter.setReminders(updatedReminders);
                            repository.close();

                            NotificationScheduler.scheduleAll(DetailsActivity.this);
                        }

                        return true;
                    }
                });

                popupMenu.show();
            } else {
                analytics.trackEvent("Creating Reminder", selectedGroup.getSku());
                // A new reminder defaults to 10:00 on the day itself (0 days before); the last
                // argument passes the days left until the next occurrence to the dialog.
                int defaultHour = 10;
                int defaultMinute = 0;
                int defaultDaysBefore = 0;
                ReminderDialogFragment fragment = ReminderDialogFragment.newInstance(group.locallyTranslatedTitle(this),
                        defaultHour, defaultMinute, defaultDaysBefore, (int) presenter.getFriend().getOccasions().get(0).getDayToNexOccurance());
                fragment.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * Reached through ReminderTimeListener after either dialog path in onRemindMeClicked, with
     * selectedGroup already set.
     */
    @Override
    public void onReminderSelected(int daysBefore, int hour, int minute) {
        BirthdayRepository repository = new BirthdayRepository(this);
        repository.open();

        ActionReminder reminder = selectedGroup.getActiveActionRemider();
        if (reminder != null) {
            analytics.trackEvent("Edited Reminder", selectedGroup.getSku());
            reminder.setDaysBefore(daysBefore);
            reminder.setHour(hour);
            reminder.setMinute(minute);
            // An edited reminder is marked not expired, so linkActiveReminders treats it as active
            // again.
            reminder.setExpired(false);
            repository.saveReminder(reminder);
        } else {
            analytics.trackEvent("Created Reminder", selectedGroup.getSku());
            // A new reminder is inserted with the group's translated title and sku, the picked
            // time, false, the current time in milliseconds and -1L, all passed as given.
            reminder = repository.insertReminder(presenter.getFriend().getOccasions().get(0).getId(),
                    selectedGroup.locallyTranslatedTitle(this),
                    selectedGroup.getSku(),
                    daysBefore,
                    hour,
                    minute,
                    false,
                    new Date().getTime(),
                    -1L);
        }

        // The trigger date needs the stored reminder, so a new reminder is saved twice: once by
        // the insert and again here with its date. Reminders are then reloaded into the presenter
        // and notifications rescheduled.
        Date reminderTriggerDate = DateUtility.getReminderDate(presenter.getFriend().getOccasions().get(0), reminder);
        reminder.setTriggerDate(reminderTriggerDate);
        repository.saveReminder(reminder);

        List<ActionReminder> updatedReminders = repository.getRemindersForOccasion(presenter.getFriend().getOccasions().get(0).getId());
        presenter.setReminders(updatedReminders);

        repository.close();

        NotificationScheduler.scheduleAll(this);
    }

    /**
     * Package-private and never assigned by this class except set to null in onDestroy; onCreate
     * calls it, so it must be set before then.
     */
    DetailsPresenter presenter;

    /**
     * Passed to AvatarBinder.bindAvatar in showFriend alongside avatarLoader; this class's code
     * never assigns it.
     */
    AvatarLoader imageLoader;
}
