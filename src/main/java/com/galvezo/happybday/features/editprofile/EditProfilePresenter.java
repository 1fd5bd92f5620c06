/*
 * Drives a profile edit screen: it reads the stored profile once, keeps an immutable EditProfile
 * draft that each setter replaces and revalidates, and writes the draft back through the
 * SyncRepository. attachView must come before the other calls, because every method that reaches
 * the view calls getView(). When setRefreshOnAttach(true) was set beforehand, attach also fetches
 * the profile remotely and reloads it afterward. Saving takes two steps when processPicture has
 * stored a scaled bitmap: the photo upload yields a token, and that token is put into the draft
 * before updateProfile runs.
 */
package com.galvezo.happybday.features.editprofile;

import android.graphics.Bitmap;

import com.galvezo.happybday.base.BasePresenter;
import com.galvezo.happybday.data.OptionalValue;
import com.galvezo.happybday.data.models.EditProfile;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.providers.SyncRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

class EditProfilePresenter extends BasePresenter<EditProfileView> {
    /**
     * Observed to load the profile, fetched to refresh it, and called to upload the photo and
     * update the profile.
     */
    private final SyncRepository dataManager;
    /**
     * Working copy that each setter swaps for a modified copy; it is what gets validated and
     * saved.
     */
    private EditProfile draft;
    /**
     * Starts from the same EditProfile.create(null) as draft and is reset together with it on
     * load, so checkChanges measures edits made since the last load.
     */
    private EditProfile original;
    private Disposable disposable;
    /**
     * Stays null until a non-empty profile arrives, which makes requestBirthdayPicker fall back to
     * its default date.
     */
    private Profile profile;
    /**
     * Scaled picture from processPicture; when non-null, saveProfile uploads it before the
     * profile.
     */
    private Bitmap picture;
    private boolean refreshOnAttach;

    EditProfilePresenter(SyncRepository dataManager) {
        draft = EditProfile.create(null);
        original = EditProfile.create(null);
        this.dataManager = dataManager;
    }

    private void loadProfile() {
        // Only this stream is kept in disposable, and detachView disposes it. Each call disposes
        // the previous one before reassigning the field.
        if (disposable != null) {
            disposable.dispose();
        }
        // firstOrError takes only the current value of the profile stream, so later emissions do
        // not overwrite a draft the user is editing.
        disposable = dataManager.observeProfile()
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OptionalValue<Profile>>() {
                    @Override
                    public void accept(OptionalValue<Profile> profileOptionalValue) throws Exception {
                        // An empty value leaves draft, original and the view unchanged.
                        if (!profileOptionalValue.isEmpty()) {
                            profile = profileOptionalValue.get();
                            // draft and original are built from the same profile, so checkChanges
                            // sees no difference until a setter runs.
                            draft = EditProfile.create(profile);
                            original = EditProfile.create(profile);
                            getView().showProfile(profile);
                        }
                    }
                });
    }

    @Override
    public void attachView(EditProfileView view) {
        super.attachView(view);
        // Loading runs on every attach, so a recreated view is filled again.
        loadProfile();

        if (refreshOnAttach) {
            getView().showLoading(true);
            // On completion loadProfile runs again, refilling the screen from the observed
            // profile.
            dataManager.fetchProfile()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            // This fetch is not held in disposable, so it can finish after detach;
                            // the attachment check keeps it away from a missing view.
                            if (isViewAttached()) {
                                getView().showLoading(false);
                                loadProfile();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.e(throwable, "error fetching profile");
                            if (isViewAttached()) {
                                getView().showLoading(false);
                                getView().showError();
                            }
                        }
                    });
        }
    }

    @Override
    public void detachView() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.detachView();
    }

    void requestBirthdayPicker() {
        if (profile != null) {
            getView().showBirthdayPicker(profile.bdYear(), profile.bdMonth(), profile.bdDay());
        } else {
            //When no birthday - show defaults on show date picker
            getView().showBirthdayPicker(1980, 1, 1);
        }
    }

    void setBirthday(int year, int month, int day) {
        // Arguments arrive in year, month, day order and are reordered for withDayAndMonthAndYear.
        draft = draft.withDayAndMonthAndYear(day, month, year);
        updateSaveButton();
    }

    void setFirstName(String firstName) {
        draft = draft.withFirstName(firstName);
        updateSaveButton();
    }

    void setLastName(String lastName) {
        draft = draft.withLastName(lastName);
        updateSaveButton();
    }

    void setEmail(String email) {
        // A cleared email field is stored as null rather than as an empty string.
        if (email.isEmpty()) {
            email = null;
        }
        draft = draft.withEmailAddress(email);
        updateSaveButton();
    }

    /**
     * Every setter ends here, so the save button follows the validity of the latest draft.
     */
    private void updateSaveButton() {
        getView().setSaveEnabled(draft.isValid());
    }

    void setBirthdayPrivacy(int privacy) {
        draft = draft.withBirthDayPrivacy(privacy);
        updateSaveButton();
    }

    void saveProfile() {
        getView().showLoading(true);
        // Without a picture the profile is saved at once; otherwise the upload's token is written
        // into the draft first, so the update carries the new picture reference.
        if (picture == null) {
            uploadProfile();
        } else {
            dataManager.uploadPhoto(picture)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String token) throws Exception {
                            draft = draft.withRemotePictureToken(token);
                            uploadProfile();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Timber.e(throwable, "error uploading image");
                            // When the upload fails the profile update is skipped and the loading
                            // indicator is cleared.
                            if (isViewAttached()) {
                                getView().showLoading(false);
                                getView().showError();
                            }
                        }
                    });
        }
    }

    private void uploadProfile() {
        // Sends whatever draft holds at this moment, including any token set by saveProfile.
        dataManager.updateProfile(draft)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()) {
                            getView().showLoading(false);
                            // true reports a saved edit, unlike the false passed by checkChanges.
                            getView().finishEditing(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "error updating profile");
                        if (isViewAttached()) {
                            getView().showLoading(false);
                            getView().showError();
                        }
                    }
                });
    }

    void processPicture(Bitmap bitmap) {
        if (bitmap != null) {
            // Scaling runs on the io scheduler and the result comes back on the main thread; any
            // input, e.g. 1200x800, becomes 600x600, so the aspect ratio is not kept.
            Single.just(bitmap)
                    .observeOn(Schedulers.io())
                    .map(new Function<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap apply(Bitmap bitmap) throws Exception {
                            return Bitmap.createScaledBitmap(bitmap, 600, 600, false);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // The scaled bitmap is kept only while the view is attached; otherwise
                            // it is dropped and a later save sends no picture.
                            if (isViewAttached()) {
                                picture = bitmap;
                                getView().showPicture(bitmap);
                            }
                        }
                    });
        }
    }

    /**
     * Only attachView reads this flag, so it must be set before attaching to take effect.
     */
    void setRefreshOnAttach(boolean refreshOnAttach) {
        this.refreshOnAttach = refreshOnAttach;
    }

    void checkChanges() {
        // With no edits the screen closes reporting false; any difference asks the user first.
        if (original.equals(draft)) {
            getView().finishEditing(false);
        } else {
            getView().showUnsavedChangesDialog();
        }
    }
}
