/*
 * Connects a ProfileFragment to its inflated layout. The constructor finds each required view by
 * id in source and stores it in the matching fragment field. It also attaches debounced click
 * listeners: the avatar calls onClickAvatar and the login button calls onClickLogin. unbind clears
 * those fields and removes both listeners, and it may be called only once.
 */
package com.galvezo.happybday.features.profile;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Raw views whose click listeners must be removed in unbind. The login button has no fragment
   * field, so this is its only reference.
   */
  private View avatarView;

  private View loginView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.profile_toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.profile_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.unregisteredWrapper = Utils.findRequiredView(source, R.id.profile_unregistered_wrapper, "field 'unregisteredWrapper'");
    target.registeredWrapper = Utils.findRequiredView(source, R.id.profile_registered_wrapper, "field 'registeredWrapper'");
    // The avatar is both a field and a click target, so it is looked up once as a plain view and
    // then cast to AvatarImageView for the field.
    view = Utils.findRequiredView(source, R.id.profile_avatar, "field 'avatar' and method 'onClickAvatar'");
    target.avatar = Utils.castView(view, R.id.profile_avatar, "field 'avatar'", AvatarImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'name'", TextView.class);
    target.signName = Utils.findRequiredViewAsType(source, R.id.profile_sign, "field 'signName'", TextView.class);
    target.signIcon = Utils.findRequiredViewAsType(source, R.id.profile_sign_icon, "field 'signIcon'", ImageView.class);
    target.daysToBday = Utils.findRequiredViewAsType(source, R.id.profile_days_to_birthday, "field 'daysToBday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_login, "method 'onClickLogin'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // target is set to null on the first call, so calling unbind again throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.unregisteredWrapper = null;
    target.registeredWrapper = null;
    target.avatar = null;
    target.name = null;
    target.signName = null;
    target.signIcon = null;
    target.daysToBday = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // click handlers.
    avatarView.setOnClickListener(null);
    avatarView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
