package com.galvezo.happybday.features.editprofile;

import android.graphics.Bitmap;

import com.galvezo.happybday.base.BasePresenter;
import com.galvezo.happybday.data.OptionalValue;
import com.galvezo.happybday.data.models.EditProfile;
import com.galvezo.happybday.data.models.Profile;
import com.galvezo.happybday.providers.SyncRepository;

import io.reactivex.b.f;
import io.reactivex.b.g;
import io.reactivex.m;

/**
 * Keeps two snapshots: original holds the profile as loaded, and draft collects the edits.
 * checkChanges compares them with equals, and save sends the draft.
 */
class EditProfilePresenter extends BasePresenter<EditProfileView> {
    private final SyncRepository dataManager;
    private EditProfile draft;
    private EditProfile original;
    private io.reactivex.disposables.b_2 disposable;
    private Profile profile;
    private Bitmap picture;
    private boolean refreshOnAttach;

    EditProfilePresenter(SyncRepository dataManager) {
        // Both snapshots start from an empty profile, so the setters and checkChanges work before
        // any profile arrives.
        draft = EditProfile.create(null);
        original = EditProfile.create(null);
        this.dataManager = dataManager;
    }

    private void loadProfile() {
        // Only this stream is kept in disposable, and detachView disposes it. Each call reassigns
        // the field.
        disposable = dataManager.observeProfile()
                .f()
                .a(io.reactivex.a.b.a_2.a())
                .b(new f<OptionalValue<Profile>>() {
                    @Override
                    public void a(OptionalValue<Profile> profileOptionalValue) throws Exception {
                        // Every non-empty emission replaces both snapshots, so edits not yet saved
                        // are dropped when the stored profile changes. Empty emissions leave the
                        // state untouched.
                        if (!profileOptionalValue.isEmpty()) {
                            profile = profileOptionalValue.get();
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
        loadProfile();

        // setRefreshOnAttach must be called before attachView to take effect. When the fetch
        // completes, the profile is read again.
        if (refreshOnAttach) {
            getView().showLoading(true);
            dataManager.fetchProfile()
                    .a(io.reactivex.a.b.a_2.a())
                    .a(new io.reactivex.b.a_2() {
                        @Override
                        public void a() throws Exception {
                            // The fetch can finish after the view has detached, so the view is
                            // touched only while attached.
                            if (isViewAttached()) {
                                getView().showLoading(false);
                                loadProfile();
                            }
                        }
                    }, new f<Throwable>() {
                        @Override
                        public void a(Throwable throwable) throws Exception {
                            b.a.a_2.b(throwable, "error fetching profile");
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
            disposable.a();
        }
        super.detachView();
    }

    void requestBirthdayPicker() {
        if (profile != null) {
            // Uses the stored birthday, not the draft, so a date picked but not yet saved is not
            // shown again.
            getView().showBirthdayPicker(profile.bdYear(), profile.bdMonth(), profile.bdDay());
        } else {
            //When no birthday - show defaults on show date picker
            getView().showBirthdayPicker(1980, 1, 1);
        }
    }

    void setBirthday(int year, int month, int day) {
        // withDayAndMonthAndYear takes day first, the reverse of this method's parameter order.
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
        // A cleared field is stored as null rather than as an empty string.
        if (email.isEmpty()) {
            email = null;
        }
        draft = draft.withEmailAddress(email);
        updateSaveButton();
    }

    private void updateSaveButton() {
        getView().setSaveEnabled(draft.isValid());
    }

    void setBirthdayPrivacy(int privacy) {
        draft = draft.withBirthDayPrivacy(privacy);
        updateSaveButton();
    }

    void saveProfile() {
        getView().showLoading(true);
        // With a new picture, the photo is uploaded first and its token is put into the draft.
        // Only then is the profile saved, so the saved profile carries the new token.
        if (picture == null) {
            uploadProfile();
        } else {
            dataManager.uploadPhoto(picture)
                    .a(io.reactivex.a.b.a_2.a())
                    .a(new f<String>() {
                        @Override
                        public void a(String token) throws Exception {
                            draft = draft.withRemotePictureToken(token);
                            uploadProfile();
                        }
                    }, new f<Throwable>() {
                        @Override
                        public void a(Throwable throwable) throws Exception {
                            b.a.a_2.b(throwable, "error uploading image");
                            if (isViewAttached()) {
                                getView().showLoading(false);
                                getView().showError();
                            }
                        }
                    });
        }
    }

    private void uploadProfile() {
        dataManager.updateProfile(draft)
                .a(io.reactivex.a.b.a_2.a())
                .a(new io.reactivex.b.a_2() {
                    @Override
                    public void a() throws Exception {
                        if (isViewAttached()) {
                            getView().showLoading(false);
                            // A successful save reports true, so the screen treats the profile as
                            // changed.
                            getView().setHasChanges(true);
                        }
                    }
                }, new f<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        b.a.a_2.b(throwable, "error updating profile");
                        if (isViewAttached()) {
                            getView().showLoading(false);
                            getView().showError();
                        }
                    }
                });
    }

    void processPicture(Bitmap bitmap) {
        // A null bitmap is ignored, and any picture kept earlier stays.
        if (bitmap != null) {
            m.a(bitmap)
                    .a(io.reactivex.f.a_2.b())
                    .b(new g<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap a(Bitmap bitmap) throws Exception {
                            // Always 600x600 whatever the source aspect ratio, scaled without
                            // filtering.
                            return Bitmap.createScaledBitmap(bitmap, 600, 600, false);
                        }
                    })
                    .a(io.reactivex.a.b.a_2.a())
                    .b(new f<Bitmap>() {
                        @Override
                        public void a(Bitmap bitmap) throws Exception {
                            if (isViewAttached()) {
                                // The picture is kept only if the view is still attached.
                                // Otherwise the result is dropped and saveProfile will not upload
                                // it.
                                picture = bitmap;
                                getView().showPicture(bitmap);
                            }
                        }
                    });
        }
    }

    void setRefreshOnAttach(boolean refreshOnAttach) {
        this.refreshOnAttach = refreshOnAttach;
    }

    void checkChanges() {
        // With no edits the screen is told there are no changes. Any difference asks the user
        // first.
        if (original.equals(draft)) {
            getView().setHasChanges(false);
        } else {
            getView().showUnsavedChangesDialog();
        }
    }
}
