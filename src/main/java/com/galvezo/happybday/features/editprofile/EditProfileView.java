/*
 * Display contract the edit profile presenter drives: fill the form, show the scaled picture and
 * busy state, toggle saving, open the date picker, and end editing with a saved flag.
 */
package com.galvezo.happybday.features.editprofile;

import android.graphics.Bitmap;

import com.galvezo.happybday.base.MvpView;
import com.galvezo.happybday.data.models.Profile;

interface EditProfileView extends MvpView {
    void showProfile(Profile profile);

    void showPicture(Bitmap bitmap);

    void showLoading(boolean isLoading);

    void setSaveEnabled(boolean enabled);

    void showBirthdayPicker(int year, int month, int day);

    void finishEditing(boolean saved);

    void showError();

    void showUnsavedChangesDialog();
}
