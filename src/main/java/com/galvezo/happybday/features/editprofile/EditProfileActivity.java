/*
 * Screen for editing the user's profile: first and last name, email, birthday, birthday privacy
 * and the avatar picture. The activity forwards each edit to the injected EditProfilePresenter and
 * renders whatever the presenter asks for through the EditProfileView callbacks, such as the
 * loaded profile, a date picker, a loading dialog, an error or the Done button's state. A new
 * picture comes either from the camera, which writes to a cache file through a FileProvider URI,
 * or from a gallery chooser; both are decoded into a downsampled bitmap and handed to the
 * presenter. Leaving goes through the presenter's checkChanges, and the screen closes with a
 * result only in finishEditing.
 */
package com.galvezo.happybday.features.editprofile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.list.FileCache;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.galvezo.happybday.utilities.DebugLog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class EditProfileActivity
    extends BaseActivity
    implements EditProfileView, DatePickerDialog.OnDateSetListener {

    @BindView(R.id.edit_profile_toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_profile_avatar)
    AvatarImageView avatar;
    @BindView(R.id.edit_profile_first_name_edit_text)
    EditText firstName;
    @BindView(R.id.edit_profile_last_name_edit_text)
    EditText lastName;
    @BindView(R.id.edit_profile_email_edit_text)
    EditText email;
    @BindView(R.id.edit_profile_bday)
    MaterialSpinner bdaySpinner;
    @BindView(R.id.edit_profile_bday_privacy)
    MaterialSpinner bdayPrivacySpinner;
    @BindView(R.id.edit_profile_done)
    View doneButton;
    @Inject
    EditProfilePresenter presenter;
    @Inject
    AvatarLoader imageLoader;
    /**
     * Non-null only while the loading dialog is showing; showLoading uses it so repeated show
     * requests open a single dialog.
     */
    private ProgressDialog progressDialog;
    private FileCache fileCache;
    /**
     * Chosen in capturePhoto and read back in onPhotoCaptured; the camera writes to the file with
     * this name, so both must see the same value.
     */
    private String pictureFileName;

    /**
     * The extra tells onCreate whether the presenter should refresh on attach; a missing extra
     * counts as false.
     */
    public static Intent createIntent(Context context, boolean isExistingProfile) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("is_existing_profile", isExistingProfile);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // The file cache exists before any capture or result handling, since both go through it.
        fileCache = new FileCache(this);
        setupViews();
        // Set before attachView so the presenter already knows, when it attaches, whether it is
        // working on an existing profile.
        presenter.setRefreshOnAttach(getIntent().getBooleanExtra("is_existing_profile", false));
        // Attaching last means every view the presenter may update has already been set up.
        presenter.attachView(this);
    }

    private void setupViews() {
        //noinspection ConstantConditions
        toolbar.setTitle(R.string.facebook_profile);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, then onBackPressed is called, so the toolbar arrow
                // takes the same checkChanges path as the back key.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                onBackPressed();
            }
        });

        String[] privacyItems = getResources().getStringArray(R.array.birthday_privacy);
        ArrayAdapter<String> bdayPrivacyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, privacyItems);
        bdayPrivacyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bdayPrivacySpinner.setPaddingSafe(0, 0, 0, 0);
        bdayPrivacySpinner.setAdapter(bdayPrivacyAdapter);
        // Position 2 is the starting choice until showProfile selects the profile's stored value.
        bdayPrivacySpinner.setSelection(2);
        bdayPrivacySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position, not the item text, is passed, so the order of the birthday_privacy
                // array is what the presenter receives as the privacy value.
                presenter.setBirthdayPrivacy(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starts empty; showBirthday replaces the adapter with a single item holding the formatted
        // date.
        ArrayAdapter<String> bdayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[0]);
        bdayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bdaySpinner.setPaddingSafe(0, 0, 0, 0);
        bdaySpinner.setAdapter(bdayAdapter);
        bdaySpinner.showFloatingLabel();
    }

    @OnClick(R.id.edit_profile_mask)
    void onClickBday() {
        presenter.requestBirthdayPicker();
    }

    @OnClick(R.id.edit_profile_done)
    void onClickDone() {
        presenter.saveProfile();
    }

    @OnClick(R.id.edit_profile_change_photo)
    void onClickChangePhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List<CharSequence> items = new ArrayList<>();

        PackageManager pm = getPackageManager();
        // Whether a camera exists decides if the take-picture item is listed, which shifts the
        // positions handled in the click listener.
        final boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasCamera) {
            items.add(getString(R.string.take_picture));
        }

        items.add(getString(R.string.choose_picture));
        // With a camera, tapping position 1 opens the gallery; without one, position 0 becomes 1
        // and also opens the gallery.
        builder.setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a camera the first item is the gallery option
                switch (hasCamera ? which : which + 1) {
                    case 0:
                        checkCameraPermission();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
            }
        });

        builder.create().show();
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 3 marks a gallery pick in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 3);
    }

    private void checkCameraPermission() {
        // Without the camera permission a request with code 5 is made and
        // onRequestPermissionsResult starts the capture once it is granted; with it, the capture
        // starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.CAMERA},
                    5);
        } else {
            capturePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the camera permission request is handled, and a denial leaves the screen as it was.
        switch (requestCode) {
            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    capturePhoto();
                }
            }
        }
    }

    private void capturePhoto() {
        // The current time in milliseconds gives each capture its own cache file, "TakePicture_"
        // followed by that number.
        pictureFileName = "TakePicture_" + new Date().getTime();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this content URI under the authority "<package
        // name>.provider", so the result intent is not needed to find the picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                fileCache.getCacheFile(pictureFileName)));
        // Request code 4 marks a camera result in onActivityResult.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A gallery result with no intent carries no image and is skipped. A camera result is read
        // from the file named earlier, not from the intent, and only when a photo was taken.
        if (requestCode == 3 && intent != null) {
            Uri selectedImageUri = intent.getData();
            Bitmap bitmap = loadBitmap(selectedImageUri);
            presenter.processPicture(bitmap);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            onPhotoCaptured();
        }
    }

    private void onPhotoCaptured() {
        // Reads the same cache file that capturePhoto handed to the camera.
        File capturedFile = fileCache.getCacheFile(pictureFileName);
        Bitmap bitmap = loadBitmap(Uri.fromFile(capturedFile));
        presenter.processPicture(bitmap);
    }

    /**
     * Opens the URI through the content resolver, which serves both the gallery's content URIs and
     * the camera's file URI. inSampleSize 5 is rounded down to a power of two, so a 4000x3000
     * image decodes at about 1000x750. Returns null when the file cannot be opened, read or
     * decoded.
     */
    public Bitmap loadBitmap(Uri selectedImage) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 5;

        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImage, "r");

            if (fileDescriptor != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(
                        fileDescriptor.getFileDescriptor(), null, options);
                fileDescriptor.close();
            }
        } catch (FileNotFoundException e) {
            DebugLog.error(e, "failed to read bitmap file");
        } catch (IOException e) {
            DebugLog.error(e, "failed to decode bitmap");
        }
        return bitmap;
    }

    @OnTextChanged(R.id.edit_profile_first_name_edit_text)
    void onFirstNameChanged(Editable editable) {
        // Values reach the presenter already trimmed; "  abc " arrives as "abc".
        presenter.setFirstName(editable.toString().trim());
    }

    @OnTextChanged(R.id.edit_profile_last_name_edit_text)
    void onLastNameChanged(Editable editable) {
        presenter.setLastName(editable.toString().trim());
    }

    @OnTextChanged(R.id.edit_profile_email_edit_text)
    void onEmailChanged(Editable editable) {
        presenter.setEmail(editable.toString().trim());
    }

    @Override
    public void showBirthdayPicker(int year, int month, int day) {
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, year, month, day);
        dialog.setVersion(DatePickerDialog.Version.VERSION_1);
        dialog.show(getFragmentManager(), "date");
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        doneButton.setEnabled(enabled);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // A second show request while the dialog is up does nothing.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this,
                        "",
                        getString(R.string.edit_profile_updating),
                        true);
            }
        } else {
            if (progressDialog != null) {
                // Clearing the field after cancelling lets a later show request open a new dialog.
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen here; the activity only finishes through
        // finishEditing.
        presenter.checkChanges();
    }

    /**
     * Hides the keyboard and reports RESULT_OK only when saved is true, otherwise RESULT_CANCELED.
     */
    @Override
    public void finishEditing(boolean saved) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        setResult(saved ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        // The base onBackPressed closes the screen; calling this class's override would go back
        // into checkChanges.
        super.onBackPressed();
    }

    @Override
    public void showError() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.sync_error))
                .setTitle(getString(R.string.edit_profile_updating))
                .show();
    }

    @Override
    public void showPicture(Bitmap bitmap) {
        avatar.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void showUnsavedChangesDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.edit_profile_are_you_sure_discard_title))
                .setPositiveButton(R.string.edit_profile_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discard closes the screen unsaved, and the negative button only
                        // dismisses the dialog.
                        finishEditing(false);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before teardown so it no longer calls back into this view.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picked date is shown at once and also handed to the presenter.
        showBirthday(year, month, day);
        presenter.setBirthday(year, month, day);
    }

    @Override
    public void showProfile(Profile profile) {
        firstName.setText(profile.firstName());
        lastName.setText(profile.lastName());
        email.setText(profile.emailAddress());
        showBirthday(profile.bdYear(), profile.bdMonth(), profile.bdDay());
        bdayPrivacySpinner.setSelection(profile.bdPrivacy());

        // The avatar comes from the stored picture token first, then from the Facebook picture of
        // the user ID, and falls back to the empty avatar drawable.
        if (!TextUtils.isEmpty(profile.remotePictureToken())) {
            imageLoader.loadAvatar(profile.remotePictureToken(), avatar);
        } else if (!TextUtils.isEmpty(profile.fbUserID())) {
            imageLoader.loadFacebookPicture(profile.fbUserID(), avatar, R.drawable.ic_empty_avatar);
        } else {
            avatar.setImageResource(R.drawable.ic_empty_avatar);
        }
    }

    private void showBirthday(int year, int month, int day) {
        // The month goes straight into Calendar.set, so it is zero-based: 0 is January and 11 is
        // December. Only the date part is formatted, in the locale's short style.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        String bData = DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime());
        ArrayAdapter<String> bdayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{bData});
        bdayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bdaySpinner.setAdapter(bdayAdapter);
        bdaySpinner.setSelection(1);
    }
}
