/*
 * An Android screen that creates or edits one friend entry: first and last name, Twitter handle,
 * avatar picture and a single birthday occasion. onCreate reads the mode from intent extras.
 * Partial mode prefills a new friend from a stored broker entry, create mode starts blank with
 * today's date, and edit mode takes the dispatcher's selected friend and keeps a copy of it as a
 * baseline. Listeners write field, date, switch and picture changes straight into the shared
 * `friend` object. The done menu item runs confirmAndSave, which may first offer to write the
 * birthday to the device contact. saveFriend then compares against the baseline, persists through
 * BirthdayRepository, registers the result with DataDispatcher and finishes with RESULT_OK.
 */
package com.galvezo.happybday;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.brokers.ContactsBroker;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.ImageSource;
import com.galvezo.happybday.list.AvatarLoader;
import com.galvezo.happybday.list.FileCache;
import com.galvezo.happybday.utilities.AnalyticsTracker;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.utilities.DateUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class EditFriendActivity extends BaseActivity
{
    /**
     * Key handed to showDialog from onSelectBirthdayClick and matched in onCreateDialog.
     */
    private static final int SELECT_DATE_DIALOG_ID = 0;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them and ignores any
     * result that is not RESULT_OK.
     */
    private static final int ACTIVITY_RESULT_FROM_CAMERA = 2;
    private static final int ACTIVITY_RESULT_FROM_GALLERY = 3;
    private static final int ACTIVITY_RESULT_FROM_MERGE = 4;
    /**
     * Permission request codes, matched in onRequestPermissionsResult to resume the action that
     * needed the permission.
     */
    private static final int PERMISSION_UPDATE_CONTACT_BIRTHDAY = 1003;
    private static final int PERMISSION_CAMERA_CODE = 1004;
    /**
     * Cache file name the camera app writes into, set by takePicture before the capture intent and
     * read back by setImageFromCamera. Being static, it is shared by every instance of this class
     * in the process.
     */
    private static String pendingCameraFileName;
    /**
     * Filled by injectComponent; passed together with the list-package avatarLoader to every
     * AvatarBinder.bindAvatar call.
     */
    @Inject
    com.galvezo.happybday.utilities.AvatarLoader imageHelper;
    FileCache fileCache;
    ContactsBroker contactBroker;
    AvatarLoader avatarLoader;
    /**
     * Larger JPEG of a picture chosen from the gallery or camera. saveFriend stores it with
     * saveFriendImage only when it is non-null, and the remote picture choices reset it to null.
     */
    byte[] imageBytes;
    private SharedPreferences preferences;
    /**
     * Baseline for change detection, a copy taken in edit mode and refreshed after a merge. It
     * stays null in create and partial mode, which makes saveFriend mark every kind of data as
     * changed.
     */
    private Friend originalFriend;
    /**
     * Set when the date picker moves an existing birthday or a merge changes the contact id.
     * Together with a linked contact, it decides whether confirmAndSave offers to update the
     * device contact.
     */
    private boolean birthdayChanged = false;
    /**
     * Loaded from the repository in onCreate, and only in partial mode.
     */
    private Contact partialFriendData;
    private EditText firstNameField, lastNameField, twitterHandleField;
    private AvatarImageView avatarView;
    private TextView birthdayLabel;
    /**
     * Drives whether the done item is enabled in onPrepareOptionsMenu; onCreate and
     * nameTextWatcher assign it.
     */
    private Boolean canSave;
    private Switch showYearSwitch;
    /**
     * Name order read from shared preferences in onCreate and used to build the toolbar title from
     * the friend's names.
     */
    private DisplayOrder displayOrder = DisplayOrder.FIRST_NAME_LAST_NAME;
    /**
     * Both come from intent extras. Partial mode wins over create mode when building the friend,
     * but saveFriend still reads createMode for analytics and for the result extra.
     */
    private boolean createMode = true;
    private boolean partialMode = false;
    private DataDispatcher dataDispatcher;
    private AnalyticsTracker analyticsTracker;
    /**
     * The entry being edited. In edit mode it is the dispatcher's own object, so every listener
     * change lands on it directly.
     */
    private Friend friend = null;
    /**
     * Rebuilt by onImageClick in the same order as the dialog labels, so the clicked index maps
     * back to the action it names.
     */
    private List<AvailableMenuItem> availableMenuItems = new ArrayList<>();
    /**
     * Writes the picked date into the first occasion, or creates one when the friend has none.
     * Months stay zero-based as DatePicker reports them: picking 5 March 1990 stores month 2 and
     * hands Joda month 3.
     */
    private DatePickerDialog.OnDateSetListener birthdayDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            Occasion occasion = null;

            // birthdayChanged is only raised when an existing occasion actually differs, which is
            // what confirmAndSave later tests.
            if (friend.getOccasions().size() > 0)
            {
                occasion = friend.getOccasions().get(0);
                // The year counts only when the stored occasion shows it. With 1 Jan 2000 stored
                // and the year hidden, picking 1 Jan 1985 does not raise the flag, while picking 2
                // Jan does.
                if (occasion.getDay() != dayOfMonth || occasion.getMonth() != monthOfYear || ((occasion.isShowYear()) && occasion.getYear() != year))
                {
                    birthdayChanged = true;
                }
            }
            else
            {
                // A freshly added occasion leaves birthdayChanged untouched.
                occasion = new Occasion();
                friend.addOccasion(occasion);
            }

            // The year is stored even when hidden; the switch alone decides whether it is shown
            // and compared.
            occasion.setDay(dayOfMonth);
            occasion.setMonth(monthOfYear);
            occasion.setYear(year);
            occasion.setType(Occasion.OccasionType.BIRTHDAY);

            // Joda months are one-based, hence the +1. withMonthOfYear clamps a day that does not
            // exist in the new month to its last day, and setting the day last then lands on the
            // picked one. The time of day is taken from the current moment.
            DateTime dateTimeWithoutTime = new DateTime().withYear(year)
                                                         .withMonthOfYear(monthOfYear + 1)
                                                         .withDayOfMonth(dayOfMonth);

            // The next occurrence is kept as epoch milliseconds, computed by DateUtility from the
            // picked date.
            occasion.setNextOccurance(DateUtility.getNextOccurrence(dateTimeWithoutTime.toDate())
                                                 .getTime());

            updateBirthdayLabel(year, monthOfYear, dayOfMonth);
        }
    };
    /**
     * Runs the action behind the tapped row. `which` is the row index, looked up in
     * availableMenuItems as filled by the most recent onImageClick.
     */
    private DialogInterface.OnClickListener imageOptionsListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            switch (availableMenuItems.get(which))
            {
                // Clears the local picture bytes and remote key so that bindAvatar resolves the
                // picture from the contacts source.
                case CONTACTS_PICTURE:
                {
                    friend.setImageSource(ImageSource.CONTACTS);
                    imageBytes = null;
                    friend.setRawSquareImage(null);
                    friend.setRemoteImageKey(null);
                    AvatarBinder.bindAvatar(EditFriendActivity.this, avatarLoader, avatarView, friend,
                                      false, imageHelper);
                    break;
                }
                case REMOVE_PICTURE:
                {
                    removePicture();
                    break;
                }
                // Switches to the Facebook source and drops the local bytes and remote key before
                // rebinding; the raw square image is not cleared here.
                case FACEBOOK_PICTURE:
                {
                    friend.setImageSource(ImageSource.FACEBOOK);
                    imageBytes = null;
                    friend.setRemoteImageKey(null);
                    AvatarBinder.bindAvatar(EditFriendActivity.this, avatarLoader, avatarView, friend,
                                      false, imageHelper);
                    break;
                }
                // The gallery result arrives in onActivityResult and is decoded by
                // setImageFromUri.
                case GALLERY_PICTURE:
                {
                    pickFromGallery();
                    break;
                }
                // Without the camera permission it is requested first; onRequestPermissionsResult
                // calls takePicture once it is granted.
                case TAKE_PICTURE:
                {
                    if (ContextCompat.checkSelfPermission(EditFriendActivity.this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(EditFriendActivity.this,
                                                          new String[]{Manifest.permission.CAMERA},
                                                          PERMISSION_CAMERA_CODE);
                    }
                    else
                    {
                        takePicture();
                    }
                    break;
                }
                // The handle is read from the field at the moment of choosing, so later edits to
                // the field do not change the stored name until save.
                case TWITTER_PICTURE:
                {
                    friend.setImageSource(ImageSource.TWITTER);
                    String twitterName = twitterHandleField.getText()
                                                           .toString();
                    friend.setTwitterName(twitterName);
                    imageBytes = null;
                    friend.setRemoteImageKey(null);
                    AvatarBinder.bindAvatar(EditFriendActivity.this, avatarLoader, avatarView, friend,
                                      false, imageHelper);
                    break;
                }
            }
        }
    };
    /**
     * Attached to both name fields, so either field's edit copies both names into the friend and
     * refreshes the title and menu state.
     */
    private TextWatcher nameTextWatcher = new TextWatcher()
    {
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void afterTextChanged(Editable s)
        {
            // Saving needs at least one name. For example, first "" and last "Lee" allows it,
            // while both empty disables done.
            canSave = firstNameField.length() > 0 || lastNameField.length() > 0;
            friend.setFirstName(firstNameField.getText()
                                              .toString());
            friend.setLastName(lastNameField.getText()
                                            .toString());
            setTitle(friend.getCompositeName(displayOrder));
            // Only a friend with no picture source is rebound; an avatar from any other source is
            // left alone while typing.
            if (friend.getImageSource() == null || friend.getImageSource() == ImageSource.EMPTY)
            {
                AvatarBinder.bindAvatar(EditFriendActivity.this, avatarLoader, avatarView, friend, false,
                                  imageHelper);
            }
            // Makes the system call onPrepareOptionsMenu again so the done item follows the new
            // canSave.
            invalidateOptionsMenu();
        }
    };

    /**
     * Rejects a whole inserted chunk if any character in it is not a letter, digit or underscore.
     * Typing "ab_c" goes through, while pasting "ab-c" inserts nothing. Character.isLetterOrDigit
     * also accepts non-ASCII letters.
     */
    InputFilter twitterInputFilter = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend)
        {

            for (int i = start; i < end; i++)
            {
                if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != '_')
                {
                    return "";
                }
            }

            // Returning null keeps the input unchanged; the empty string above replaces the
            // insertion with nothing.
            return null;
        }
    };

    /**
     * Order matters here. The partial entry is loaded before the friend is built from it, views
     * are looked up before populateFields fills them, and the name watchers are attached only
     * afterwards so this first fill does not trigger them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_friend_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.edit_friend_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts disabled; partial and edit mode enable it below, and create mode waits for a name
        // to be typed.
        canSave = false;

        dataDispatcher = DataDispatcher.getInstance(this);
        analyticsTracker = new AnalyticsTracker(this);
        analyticsTracker.trackScreen("Friend Edit");
        fileCache = new FileCache(this);

        // Extras "CreateMode" (default true), "EditPartialMode" (default false) and "partialId"
        // select the mode and the source entry.
        Intent intent = getIntent();
        createMode = intent.getBooleanExtra("CreateMode", true);
        partialMode = intent.getBooleanExtra("EditPartialMode", false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference holds the numeric type as a string; first-name-first is used when it is
        // unset.
        displayOrder = DisplayOrder.fromValue(preferences.getString(
                "display_name_order_preference_key",
                String.valueOf(DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType())));

        if (partialMode)
        {
            // A missing extra falls back to id 0.
            long partialId = intent.getLongExtra("partialId", 0);
            BirthdayRepository repository = new BirthdayRepository(this);
            repository.open();

            this.partialFriendData = repository.getPartialBrokerEntry(partialId);
            repository.close();
        }

        birthdayLabel = (TextView) findViewById(R.id.edit_friend_birthday_label);
        twitterHandleField = (EditText) findViewById(R.id.edit_friend_twitter_handle);
        firstNameField = (EditText) findViewById(R.id.edit_friend_first_name);
        lastNameField = (EditText) findViewById(R.id.edit_friend_last_name);
        avatarView = (AvatarImageView) findViewById(R.id.edit_friend_avatar);
        showYearSwitch = (Switch) findViewById(R.id.edit_friend_show_year_switch);
        // Writes the switch state into the first occasion and relabels. updateBirthdayLabel reads
        // the switch itself, so the label follows the new state.
        showYearSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Occasion occasion = friend.getOccasions()
                                          .get(0);

                occasion.setShowYear(isChecked);
                updateBirthdayLabel(occasion.getYear(), occasion.getMonth(), occasion.getDay());
            }
        });

        // These merge controls are made visible only in edit mode.
        View mergeFriendView = findViewById(R.id.edit_friend_merge_wrapper);
        View mergeSubtextView = findViewById(R.id.edit_friend_merge_subtext);

        // Blank until populateFields sets the composite name.
        setTitle("");
        twitterHandleField.setFilters(new InputFilter[]{twitterInputFilter});

        avatarLoader = new AvatarLoader(this);
        contactBroker = new ContactsBroker(this, null);

        // Partial mode can save right away, because the names come from the broker entry; its
        // birthday starts as today with the year hidden.
        if (partialMode)
        {
            canSave = true;

            friend = new Friend();

            friend.setBigImageUrl(partialFriendData.getBigImageUrl());
            friend.setContactId(partialFriendData.getId());
            friend.setFacebookId(partialFriendData.getFacebookId());
            friend.setFirstName(partialFriendData.getFirstName());
            friend.setImageSource(partialFriendData.getImageSource());
            friend.setLastName(partialFriendData.getLastName());
            friend.setSquareImageUrl(partialFriendData.getSquareImageUrl());
            friend.setTwitterName(partialFriendData.getTwitterName());
            DateTime dateTime = new DateTime();
            Occasion occasion = new Occasion();
            occasion.setDay(dateTime.getDayOfMonth());
            occasion.setMonth(dateTime.getMonthOfYear() - 1);
            // Placeholder year with showYear false; onCreateDialog also falls back to 2000 for
            // years it will not offer.
            occasion.setYear(2000);
            occasion.setShowYear(false);
            occasion.setMainReminderOn(true);
            occasion.setSecondaryReminderOn(true);

            // The next occurrence starts from today's date, because today is the placeholder
            // birthday.
            occasion.setNextOccurance(DateUtility.getNextOccurrence(dateTime.toDate())
                                                 .getTime());

            occasion.setType(Occasion.OccasionType.BIRTHDAY);
            friend.addOccasion(occasion);
        }
        else if (createMode)
        {
            // A blank friend with the same default birthday as partial mode: today, year 2000
            // hidden, both reminders on.
            friend = new Friend();

            DateTime dateTime = new DateTime();
            Occasion occasion = new Occasion();
            occasion.setDay(dateTime.getDayOfMonth());
            occasion.setMonth(dateTime.getMonthOfYear() - 1);
            occasion.setYear(2000);
            occasion.setShowYear(false);
            occasion.setMainReminderOn(true);
            occasion.setSecondaryReminderOn(true);

            occasion.setNextOccurance(DateUtility.getNextOccurrence(dateTime.toDate())
                                                 .getTime());

            occasion.setType(Occasion.OccasionType.BIRTHDAY);
            friend.addOccasion(occasion);
        }
        else
        {
            // Edit mode works on the friend the dispatcher holds as selected.
            friend = dataDispatcher.getSelectedFriend();
            if (friend == null)
            {
                // Without a selected friend there is nothing to edit; returning stops the rest of
                // setup.
                finish();
                return;
            }
            // The copy is the baseline for saveFriend's comparisons, for the back-press check and
            // for the discard restore.
            originalFriend = friend.createCopy();
            canSave = true;
            mergeFriendView.setVisibility(View.VISIBLE);
            mergeSubtextView.setVisibility(View.VISIBLE);
        }

        // Fields are filled before the watchers exist, so setting the texts here does not write
        // back into the friend.
        populateFields();
        firstNameField.addTextChangedListener(nameTextWatcher);
        lastNameField.addTextChangedListener(nameTextWatcher);
        invalidateOptionsMenu();
    }

    /**
     * Dependency injection entry point; it fills imageHelper.
     */
    @Override
    protected void injectComponent(ActivityComponent component)
    {
        component.inject(this);
    }

    /**
     * Opens the merge screen; its outcome is read from the dispatcher in onActivityResult.
     */
    public void onMergeClick(View view)
    {
        Intent mergeIntent = new Intent(this, MergeActivity.class);
        startActivityForResult(mergeIntent, ACTIVITY_RESULT_FROM_MERGE);
    }

    /**
     * Tapping the row toggles the switch, which fires its change listener just as a direct tap
     * would.
     */
    public void onShowYearWrapperClick(View view)
    {
        showYearSwitch.toggle();
    }

    /**
     * Saves directly, or first asks whether to copy the birthday to the device contact. Each
     * dialog button ends in saveFriend, through updateContactBirthday for yes.
     */
    private void confirmAndSave()
    {
        // The dialog does not block, so this flag keeps the save below from running while the
        // question is still open.
        boolean showedDialog = false;

        // Ask whether the birthday should also be written to the device contact
        if (friend.getContactId() > 0 && (birthdayChanged || partialMode))
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            dialogBuilder.setMessage(getString(R.string.update_friend_in_contacts));
            // The yes path needs WRITE_CONTACTS. When it is missing it is requested, and
            // onRequestPermissionsResult continues with updateContactBirthday only on a grant. A
            // refusal runs neither method, so the screen stays open unsaved.
            dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (ContextCompat.checkSelfPermission(EditFriendActivity.this,
                                                          Manifest.permission.WRITE_CONTACTS) !=
                        PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(EditFriendActivity.this,
                                                          new String[]{Manifest.permission.WRITE_CONTACTS},
                                                          PERMISSION_UPDATE_CONTACT_BIRTHDAY);
                    }
                    else
                    {
                        updateContactBirthday();
                    }
                }

            });


            // The no path saves the friend without touching the contact.
            dialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    saveFriend();
                }
            });

            AlertDialog dialog = dialogBuilder.create();

            dialog.show();

            showedDialog = true;
        }

        if (!showedDialog)
        {
            saveFriend();
        }

    }

    /**
     * Writes the first occasion's date to the linked contact, then saves the friend.
     */
    private void updateContactBirthday()
    {
        Occasion occasion = friend.getOccasions()
                                  .get(0);
        // A partial entry goes through saveBirthday, while an existing friend's contact goes
        // through updateBirthday.
        if (partialMode)
        {
            contactBroker.saveBirthday(friend.getContactId(), occasion.getOccasionDate());
        }
        else
        {
            contactBroker.updateBirthday(friend.getContactId(), occasion.getOccasionDate());
        }

        saveFriend();
    }

    /**
     * Reads the current fields, decides which kinds of data changed compared with the baseline,
     * persists only when something changed, and then always sets the result and finishes.
     */
    private void saveFriend()
    {
        Occasion occasion = friend.getOccasions()
                                  .get(0);
        String firstName = firstNameField.getText()
                                         .toString();
        String lastName = lastNameField.getText()
                                       .toString();
        String twitterHandle = twitterHandleField.getText()
                                                 .toString();
        ImageSource imageSource = friend.getImageSource();
        int year = occasion.getYear();
        int month = occasion.getMonth();
        int day = occasion.getDay();

        // The year's visibility comes from the switch, not the occasion, so it is written back to
        // the occasion below before storing.
        boolean showYear = showYearSwitch.isChecked();

        // With no baseline (create or partial mode) all three change flags are raised, so a new
        // entry is always stored.
        if (originalFriend == null)
        {
            friend.setFriendDataChanged(true);
            friend.setFriendOccasionDataChanged(true);
            friend.setFriendImageDataChanged(true);
        }
        else
        {
            // Names and handle are compared as field text. A stored null handle never equals the
            // field's string, even an empty one, so it counts as changed.
            if (!firstName.equals(originalFriend.getFirstName()) || !lastName.equals(originalFriend.getLastName()) || !twitterHandle.equals(originalFriend.getTwitterName()))
            {
                friend.setFriendDataChanged(true);
            }

            Occasion originalOccasion = originalFriend.getOccasions()
                                                      .get(0);

            // The year counts only when the baseline showed it; toggling showYear always counts.
            // For example, 1 Jan 1990 shown versus 1 Jan 1991 shown flags a change, but with the
            // baseline year hidden it does not.
            if (originalOccasion.getDay() != day || originalOccasion.getMonth() != month ||
                ((originalOccasion.isShowYear()) && originalOccasion.getYear() != year) ||
                (originalOccasion.isShowYear() != showYear))
            {
                friend.setFriendOccasionDataChanged(true);
            }

            // The picture is compared by source and by raw-byte content. A picture change also
            // marks the friend data as changed.
            if (imageSource != originalFriend.getImageSource() || !Arrays.equals(
                    originalFriend.getRawSquareImage(), friend.getRawSquareImage()))
            {
                friend.setFriendDataChanged(true);
                friend.setFriendImageDataChanged(true);
            }
        }

        // Nothing is written when no flag is set, but the result and finish below still run.
        if (friend.isFriendDataChanged() || friend.isFriendOccasionDataChanged() ||
            friend.isFriendImageDataChanged())
        {
            friend.setFirstName(firstName);
            friend.setLastName(lastName);
            friend.setTwitterName(twitterHandle);
            // A friend with no source is stored with EMPTY instead of null.
            if (friend.getImageSource() == null)
            {
                friend.setImageSource(ImageSource.EMPTY);
            }

            Occasion friendOccasion = friend.getOccasions()
                                            .get(0);
            friendOccasion.setShowYear(showYear);
            BirthdayRepository dbAdapter = new BirthdayRepository(this);
            dbAdapter.open();
            // New entries are inserted and then reloaded by the returned id. The reloaded object
            // replaces `friend`, so the dispatcher and the result extra get the stored copy with
            // its id.
            if (createMode || partialMode)
            {
                long id = dbAdapter.insertFriend(friend);
                friend = dbAdapter.getFriendById(id);
                dataDispatcher.addFriendToCreate(friend);
            }
            else
            {
                // Edits are written over the existing row and handed to the dispatcher's edit
                // list.
                dbAdapter.saveFriendChanges(friend);

                dataDispatcher.addFriendToEdit(friend);
            }

            if (createMode)
            {
                analyticsTracker.trackSavedNewEntry();
            }
            // The picture is stored after the insert or update, with the friend reference the
            // steps above left in place.
            if (imageBytes != null)
            {
                dbAdapter.saveFriendImage(friend, imageBytes);
            }
            dbAdapter.close();
        }

        // When the activity is embedded in a parent, the result goes to the parent instead. Only
        // create mode attaches the new friend's id under "NEW_FRIEND_CREATED_EXTRA"; partial mode
        // with create mode off returns RESULT_OK without it.
        if (getParent() == null)
        {
            if (createMode)
            {
                Intent mIntent = new Intent();
                mIntent.putExtra("NEW_FRIEND_CREATED_EXTRA", friend.getId());
                setResult(RESULT_OK, mIntent);
            }
            else
            {
                setResult(RESULT_OK);
            }
        }
        else
        {
            if (createMode)
            {
                Intent mIntent = new Intent();
                mIntent.putExtra("NEW_FRIEND_CREATED_EXTRA", friend.getId());
                getParent().setResult(RESULT_OK, mIntent);
            }
            else
            {
                getParent().setResult(RESULT_OK);
            }
        }

        finish();
    }

    /**
     * Builds the picture menu on each tap. Each label added to possibleChoicesList is paired with
     * the item added to availableMenuItems right after it, and the dialog row index relies on that
     * pairing.
     */
    public void onImageClick(View view)
    {
        availableMenuItems.clear();

        List<CharSequence> possibleChoicesList = new ArrayList<>();

        PackageManager packageManager = getPackageManager();

        // The camera row appears only on devices that report a camera.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            possibleChoicesList.add(getString(R.string.take_picture));
            availableMenuItems.add(AvailableMenuItem.TAKE_PICTURE);
        }

        possibleChoicesList.add(getString(R.string.choose_picture));
        availableMenuItems.add(AvailableMenuItem.GALLERY_PICTURE);

        // Remote sources are offered only when their key exists and they are not the current
        // source. That means a typed handle for Twitter, a Facebook id, or a contact id above
        // zero.
        if (twitterHandleField.length() > 0 && friend.getImageSource() != ImageSource.TWITTER)
        {
            possibleChoicesList.add(getString(R.string.twitter_image));
            availableMenuItems.add(AvailableMenuItem.TWITTER_PICTURE);
        }

        if (!TextUtils.isEmpty(friend.getFacebookId()) && friend.getImageSource() != ImageSource.FACEBOOK)
        {
            possibleChoicesList.add(getString(R.string.facebook_image));
            availableMenuItems.add(AvailableMenuItem.FACEBOOK_PICTURE);
        }

        if (friend.getContactId() > 0 && friend.getImageSource() != ImageSource.CONTACTS)
        {
            possibleChoicesList.add(getString(R.string.contact_image));
            availableMenuItems.add(AvailableMenuItem.CONTACTS_PICTURE);
        }

        // Remove is offered only while the avatar view shows a drawable.
        Drawable currentPic = avatarView.getDrawable();

        if (currentPic != null)
        {
            possibleChoicesList.add(getString(R.string.remove_picture));
            availableMenuItems.add(AvailableMenuItem.REMOVE_PICTURE);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setItems(possibleChoicesList.toArray(new CharSequence[]{}),
                                    imageOptionsListener);
        AlertDialog imageOptionsMenu = alertDialogBuilder.create();

        imageOptionsMenu.show();
    }

    /**
     * Clears the shown picture, the raw square bytes and the remote key, and marks the source
     * EMPTY.
     */
    private void removePicture()
    {
        avatarView.setImageDrawable(null);
        friend.setRawSquareImage(null);
        friend.setImageSource(ImageSource.EMPTY);
        friend.setRemoteImageKey(null);
    }

    private void pickFromGallery()
    {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"),
                               ACTIVITY_RESULT_FROM_GALLERY);
    }

    /**
     * Leaves at once when the friend equals the baseline; otherwise it asks before discarding. In
     * create and partial mode the baseline is null, so the comparison is made against null.
     */
    @Override
    public void onBackPressed()
    {
        if (friend.equals(originalFriend))
        {
            super.onBackPressed();
        }
        else
        {
            // Cancel passes a null listener, which just dismisses the dialog and keeps the user on
            // this screen.
            new AlertDialog.Builder(this).setTitle(getString(R.string.edit_profile_are_you_sure_discard_title))
                                         .setPositiveButton(R.string.edit_profile_discard,
                                                            new DialogInterface.OnClickListener()
                                                            {

                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which)
                                                                {
                                                                    // In edit mode the friend is the list's own, changed in place:
                                                                    // it takes the baseline back.
                                                                    if (originalFriend != null)
                                                                    {
                                                                        friend.restoreFrom(originalFriend);
                                                                    }
                                                                    //Avoid infinite loop
                                                                    EditFriendActivity.super.onBackPressed();
                                                                }
                                                            })
                                         .setNegativeButton(R.string.cancel, null)
                                         .show();
        }
    }

    /**
     * Only RESULT_OK is acted on; a cancelled camera, gallery or merge leaves the friend as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case ACTIVITY_RESULT_FROM_CAMERA:
                {
                    setImageFromCamera();
                    break;
                }
                case ACTIVITY_RESULT_FROM_GALLERY:
                {
                    // Some pickers return no URI; setImageFromUri turns a null into a toast.
                    Uri photoUri = data.getData();
                    setImageFromUri(photoUri);
                    break;
                }
                case ACTIVITY_RESULT_FROM_MERGE:
                {
                    // The merge screen reports its edits through the dispatcher's edit list, which
                    // is looked up with contains and so relies on Friend.equals.
                    List<Friend> friendsToEdit = dataDispatcher.getFriendsToEdit();
                    //Returned from the merge screen: reload the fields if the friend was changed there.
                    if (friendsToEdit.contains(friend))
                    {
                        // A changed contact link raises birthdayChanged, so the next save offers
                        // to write the birthday to the new contact.
                        if (originalFriend.getContactId() != friend.getContactId())
                        {
                            birthdayChanged = true;
                        }
                        // The merged state becomes the new baseline, so only later edits count as
                        // changes.
                        originalFriend = friend.createCopy();
                        populateFields();
                    }
                }
            }
        }
    }

    /**
     * Decodes the chosen image downsampled, keeps a JPEG of it as imageBytes, and stores and shows
     * a 200x200 copy as the raw square image. The scale ignores the aspect ratio, so a 400x300
     * picture is stretched to a square.
     */
    private void setImageFromUri(Uri uri)
    {
        if (uri == null)
        {
            Toast toast = Toast.makeText(this, "The picture that you've selected is unavailable",
                                         Toast.LENGTH_LONG);
            toast.show();
        }
        else
        {
            try
            {
                // A stream that cannot be decoded yields null and is only logged, leaving the
                // current picture unchanged.
                Bitmap bitmap = decodeSampledBitmap(uri);

                if (bitmap != null)
                {
                    imageBytes = compressBitmap(bitmap);
                    friend.setImageSource(ImageSource.APP);
                    friend.setRemoteImageKey(null);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                    friend.setRawSquareImage(compressBitmap(scaledBitmap));
                    avatarView.setImageBitmap(scaledBitmap);
                }
                else
                {
                    Log.w("EditFriend", "Failed to retrieve existing image");
                }
            }
            catch (IOException ignored)
            {
                // A URI that cannot be opened surfaces as this toast rather than a crash.
                Toast toast = Toast.makeText(this, "The picture that you've selected is unavailable",
                                             Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Two passes over the same URI. The first reads only the image size, and the second decodes
     * pixels with a sample size based on the screen width. The stream is reopened because the
     * first pass consumed it.
     */
    private Bitmap decodeSampledBitmap(Uri uri) throws IOException
    {
        InputStream imageStream;

        imageStream = getContentResolver().openInputStream(uri);

        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Bounds-only mode fills outWidth without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        final int imageWidth = options.outWidth;
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay()
                          .getMetrics(metrics);

        final int deviceWidth = metrics.widthPixels;
        int sampleSize = 1;

        options.inJustDecodeBounds = false;

        // Images no wider than the screen decode at full size. A failed bounds read leaves
        // outWidth at -1, which also keeps the sample size at 1.
        if (imageWidth > deviceWidth)
        {
            // Integer division: a 4000-pixel-wide image on a 1080-pixel screen gives 3.
            // BitmapFactory rounds the sample size down to a power of two, so it decodes at half
            // width.
            sampleSize = imageWidth / deviceWidth;
        }

        // The pixel pass uses fresh options, so only inSampleSize affects this decode.
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inSampleSize = sampleSize;

        imageStream = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bitmapFactoryOptions);
        imageStream.close();

        return bitmap;
    }

    /**
     * Opens the URI as a read-only asset file descriptor and decodes it at a fixed sample size.
     * The result is null when the file cannot be opened or decoded.
     */
    public Bitmap loadBitmapFromUri(Uri fileUri)
    {
        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory rounds 5 down to 4, so each side comes out at about a quarter of the
        // original.
        options.inSampleSize = 5;
        AssetFileDescriptor fileDescriptor = null;
        try
        {
            fileDescriptor = getContentResolver().openAssetFileDescriptor(fileUri, "r");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Decoding runs in the finally block only when a descriptor was obtained; an open
                // failure falls through to returning null.
                if (fileDescriptor != null)
                {
                    image = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null,
                                                               options);

                    fileDescriptor.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }

        return image;
    }

    /**
     * Loads the photo the camera wrote into the pending cache file. A 600x600 JPEG becomes
     * imageBytes, and a 200x200 copy becomes the raw square image and the shown avatar.
     */
    private void setImageFromCamera()
    {
        // Relies on pendingCameraFileName from the matching takePicture call.
        File imageFile = fileCache.getCacheFile(pendingCameraFileName);
        try
        {
            // The authority must match the one used in takePicture so that both resolve to the
            // same cache file.
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                                                      imageFile);
            Bitmap bitmap = loadBitmapFromUri(imageUri);

            if (bitmap != null)
            {
                Bitmap largeScaledImage = Bitmap.createScaledBitmap(bitmap, 600, 600, false);
                imageBytes = compressBitmap(largeScaledImage);
                friend.setImageSource(ImageSource.APP);
                friend.setRemoteImageKey(null);
                // Both scaled copies come from the same decoded bitmap and ignore its aspect
                // ratio.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                friend.setRawSquareImage(compressBitmap(scaledBitmap));
                avatarView.setImageBitmap(scaledBitmap);
            }
        }
        catch (Exception ex)
        {
            // Any failure is only printed, and the friend's picture stays as it was.
            ex.printStackTrace();
        }
    }

    /**
     * Every stored picture goes through here as JPEG at quality 50.
     */
    private byte[] compressBitmap(Bitmap bitmap)
    {
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        int quality = 50;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteOutStream);
        return byteOutStream.toByteArray();
    }

    private void takePicture()
    {
        // The current epoch milliseconds make each capture's file name distinct; the name is kept
        // for setImageFromCamera.
        pendingCameraFileName = "TakePicture_" + new Date().getTime();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                                                 fileCache.getCacheFile(pendingCameraFileName));
        // EXTRA_OUTPUT makes the camera app write the full photo to this file; the result intent
        // itself is not read afterwards.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(takePictureIntent, ACTIVITY_RESULT_FROM_CAMERA);
    }

    /**
     * Formats the date with or without the year according to the switch, so the switch must be set
     * before this is called, as populateFields does. The month is zero-based, as stored.
     */
    private void updateBirthdayLabel(int year, int monthOfYear, int dayOfMonth)
    {
        DateTime dateTime = new DateTime().withYear(year)
                                          .withMonthOfYear(monthOfYear + 1)
                                          .withDayOfMonth(dayOfMonth);

        String dateString = DateUtility.formatDate(dateTime.toDate(), showYearSwitch.isChecked(),
                                                   this);

        birthdayLabel.setText(dateString);
    }

    /**
     * Copies the friend into the views. The first occasion must exist, or get(0) throws. It is
     * called once in onCreate before the watchers are attached, and again after a merge, when the
     * name watchers fire on the new texts.
     */
    private void populateFields()
    {

        if (friend != null)
        {
            setTitle(friend.getCompositeName(displayOrder));
            firstNameField.setText(friend.getFirstName());
            lastNameField.setText(friend.getLastName());

            Occasion occasion = friend.getOccasions()
                                      .get(0);
            boolean showYear = occasion.isShowYear();
            int year = occasion.getYear();
            int month = occasion.getMonth();
            int day = occasion.getDay();
            // The switch is set before the label so that the label uses the stored showYear.
            showYearSwitch.setChecked(showYear);
            updateBirthdayLabel(year, month, day);

            // A friend with a null picture source keeps whatever the avatar view already shows.
            if (friend.getImageSource() != null)
            {
                AvatarBinder.bindAvatar(this, avatarLoader, avatarView, friend, false, imageHelper);
            }
            twitterHandleField.setText(friend.getTwitterName());
        }
    }

    public void onSelectBirthdayClick(View view)
    {
        // showDialog keeps the created dialog, so onCreateDialog runs only on the first call.
        showDialog(SELECT_DATE_DIALOG_ID);
    }

    /**
     * Builds the date picker from the first occasion's stored date. Because showDialog caches the
     * dialog, later date changes are not reloaded into it from here.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch (id)
        {
            case SELECT_DATE_DIALOG_ID:
            {
                Occasion occasion = friend.getOccasions()
                                          .get(0);
                int year = occasion.getYear();
                int month = occasion.getMonth();
                int day = occasion.getDay();
                // Years before 1902 or in the future are shown as 2000
                DateTime today = new DateTime();
                // For example, a stored 1850 or a year after the current one opens the picker at
                // 2000 with the same month and day.
                if (year < 1902 || year > today.getYear())
                {
                    year = 2000;
                }
                dialog = new android.app.DatePickerDialog(this, birthdayDateSetListener, year,
                                                          month, day);
                break;
            }
        }
        return dialog;
    }

    /**
     * Both actions hide the keyboard first when a view has focus. Returning true marks every item,
     * including unknown ones, as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.friend_editor_menu_done:
            {
                if (getCurrentFocus() != null)
                {
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getCurrentFocus()
                                                                 .getWindowToken(),
                                                         0);
                }
                // Saving may still stop at the contact question before anything is stored.
                confirmAndSave();

                break;
            }
            case android.R.id.home:
                if (getCurrentFocus() != null)
                {
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getCurrentFocus()
                                                                 .getWindowToken(),
                                                         0);
                }
                // Up navigation follows the same discard check as the back key.
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_edit_entry_menu, menu);
        return true;
    }

    /**
     * The done item follows canSave; a menu invalidation from the name watcher brings this back
     * after each name edit.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem doneMenuItem = menu.findItem(R.id.friend_editor_menu_done);

        if (canSave)
        {
            doneMenuItem.setEnabled(true);
        }
        else
        {
            doneMenuItem.setEnabled(false);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {

            case PERMISSION_CAMERA_CODE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // On a grant the capture resumes; a refusal or an empty result leaves the
                    // picture menu choice without effect.
                    takePicture();

                }
                break;
            }
            case PERMISSION_UPDATE_CONTACT_BIRTHDAY:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // On a grant the contact write and the save go ahead; otherwise nothing is
                    // saved.
                    updateContactBirthday();
                }
                break;
            }
        }
    }

    /**
     * Picture menu actions. Their declaration order does not matter; row order comes from how
     * onImageClick fills availableMenuItems.
     */
    public enum AvailableMenuItem
    {
        TAKE_PICTURE, GALLERY_PICTURE, TWITTER_PICTURE, FACEBOOK_PICTURE, CONTACTS_PICTURE, REMOVE_PICTURE
    }
}
