/*
 * Binds EditProfileActivity to its layout with ButterKnife. The constructor finds each required
 * view under the source view, assigns the activity's bound fields, and attaches listeners that
 * forward text edits and clicks to the activity's handler methods. It keeps its own references to
 * the listened-to views and their watchers so unbind can remove exactly those listeners later.
 * unbind clears the activity's fields and listeners and can succeed only once.
 */
package com.galvezo.happybday.features.editprofile;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class EditProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings were already released.
   */
  private EditProfileActivity target;

  /**
   * Listened-to views and their watchers are kept here because unbind nulls the activity's fields
   * before it removes the listeners.
   */
  private View firstNameView;

  private TextWatcher firstNameTextWatcher;

  private View lastNameView;

  private TextWatcher lastNameTextWatcher;

  private View emailView;

  private TextWatcher emailTextWatcher;

  private View maskView;

  private View doneView;

  private View changePhotoView;

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has a different type; the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.edit_profile_toolbar, "field 'toolbar'", Toolbar.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.edit_profile_avatar, "field 'avatar'", AvatarImageView.class);
    // The view is looked up once and serves both as the EditText field and as the source of text
    // events.
    view = Utils.findRequiredView(source, R.id.edit_profile_first_name_edit_text, "field 'firstName' and method 'onFirstNameChanged'");
    target.firstName = Utils.castView(view, R.id.edit_profile_first_name_edit_text, "field 'firstName'", EditText.class);
    firstNameView = view;
    // Watchers fire for any text change, including the activity's own setText calls in
    // showProfile, so a loaded profile's values also reach the presenter.
    firstNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged forwards; the CharSequence is cast to Editable because the handler
        // method takes one.
        target.onFirstNameChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onFirstNameChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(firstNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_profile_last_name_edit_text, "field 'lastName' and method 'onLastNameChanged'");
    target.lastName = Utils.castView(view, R.id.edit_profile_last_name_edit_text, "field 'lastName'", EditText.class);
    lastNameView = view;
    lastNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onLastNameChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onLastNameChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(lastNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_profile_email_edit_text, "field 'email' and method 'onEmailChanged'");
    target.email = Utils.castView(view, R.id.edit_profile_email_edit_text, "field 'email'", EditText.class);
    emailView = view;
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onEmailChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onEmailChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    target.bdaySpinner = Utils.findRequiredViewAsType(source, R.id.edit_profile_bday, "field 'bdaySpinner'", MaterialSpinner.class);
    target.bdayPrivacySpinner = Utils.findRequiredViewAsType(source, R.id.edit_profile_bday_privacy, "field 'bdayPrivacySpinner'", MaterialSpinner.class);
    view = Utils.findRequiredView(source, R.id.edit_profile_done, "field 'doneButton' and method 'onClickDone'");
    target.doneButton = view;
    doneView = view;
    // Done, the birthday mask and change photo all use the debouncing listener, so a rapid double
    // tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDone();
      }
    });
    // The mask view has no field; only its click is bound, and it leads to
    // presenter.requestBirthdayPicker through onClickBday.
    view = Utils.findRequiredView(source, R.id.edit_profile_mask, "method 'onClickBday'");
    maskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBday();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_profile_change_photo, "method 'onClickChangePhoto'");
    changePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangePhoto();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before anything else, so a second unbind fails at once with
    // IllegalStateException.
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled first; removing the listeners below relies on this
    // class's stored references, not on those fields.
    target.toolbar = null;
    target.avatar = null;
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.bdaySpinner = null;
    target.bdayPrivacySpinner = null;
    target.doneButton = null;

    ((TextView) firstNameView).removeTextChangedListener(firstNameTextWatcher);
    firstNameTextWatcher = null;
    firstNameView = null;
    ((TextView) lastNameView).removeTextChangedListener(lastNameTextWatcher);
    lastNameTextWatcher = null;
    lastNameView = null;
    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;

    // Setting null click listeners stops the views from holding the activity through the anonymous
    // listeners.
    doneView.setOnClickListener(null);
    doneView = null;
    maskView.setOnClickListener(null);
    maskView = null;
    changePhotoView.setOnClickListener(null);
    changePhotoView = null;
  }
}
