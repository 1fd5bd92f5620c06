/*
 * Hosts the screen that lists friends from a shared birthday list and lets the user import a
 * chosen subset. The list URL travels in the start intent and is handed to the presenter, and
 * attachView then starts loading. The presenter calls back through the view methods to set the
 * subtitle, enable or disable the add action, report errors and report the imported count. Both
 * result dialogs leave the screen when dismissed, and only a successful import sets RESULT_OK for
 * the caller.
 */
package com.galvezo.happybday.features.importlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity;
import com.galvezo.happybday.features.choosebirthdays.FriendSelectionPresenter;
import com.galvezo.happybday.utilities.AvatarBinder;

import java.util.List;

public class ImportListActivity extends BaseChooseBirthdaysActivity implements Toolbar.OnMenuItemClickListener, ImportListView {

  /**
   * Filled by ImportListActivity_MembersInjector; getPresenter hands this same instance to the
   * base class, so both work on one selection state.
   */
  ImportListPresenter presenter;

  @BindView(R.id.import_list_toolbar) Toolbar toolbar;

  /**
   * The "url" extra key must match the one read in onCreate.
   */
  public static Intent getStartIntent(Context context, String listUrl) {
    Intent intent = new Intent(context, ImportListActivity.class);
    intent.putExtra("url", listUrl);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupToolbar();

    // The URL must be set before attachView, because attachView reads it to start the download
    // when no friends are loaded yet.
    presenter.setListUrl(getIntent().getStringExtra("url"));
    presenter.attachView(this);
  }

  @Override protected void onDestroy() {
    presenter.detachView();
    super.onDestroy();
  }

  @Override protected FriendSelectionPresenter getPresenter() {
    return presenter;
  }

  @Override protected int getLayoutResource() {
    return R.layout.activity_import_list;
  }

  @Override protected int getLoadingMessageRes() {
    return R.string.loading;
  }

  private void setupToolbar() {
    toolbar.setTitle(R.string.import_list_title);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
    toolbar.inflateMenu(R.menu.import_list);
    toolbar.setOnMenuItemClickListener(this);
  }

  @Override public void updateAddButton(List<Friend> selectedFriends) {
    // The add action stays disabled while nothing is selected, for example after every friend has
    // been deselected.
    toolbar.getMenu().findItem(R.id.add_selected).setEnabled(!selectedFriends.isEmpty());
  }

  @Override public void showError() {
    new AlertDialog.Builder(this)
        .setMessage(getString(R.string.sync_error))
        .setTitle(R.string.import_list_error)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialogInterface) {
            // Dismissing the error in any way leaves the screen, since there is no list to show.
            onBackPressed();
          }
        })
        .show();
  }

  @Override public void showSenderSubtitle(String senderName, int numberOfEvents) {
    toolbar.setSubtitle(getString(R.string.import_list_subtitle_pattern, senderName, numberOfEvents));
  }

  @Override public void showImportedCount(int numberOfImportedFriends) {
    new AlertDialog.Builder(this)
        .setMessage(getString(R.string.import_list_success_pattern, numberOfImportedFriends))
        .setPositiveButton(R.string.ok, null)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialogInterface) {
            // The result is set before leaving so the calling screen receives RESULT_OK.
            setResult(RESULT_OK);
            onBackPressed();
          }
        })
        .show();
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.add_selected:
        // Hides the keyboard of the inherited search field before the import starts.
        AvatarBinder.hideKeyboard(searchView);
        presenter.importFriends();
        return true;
    }

    // Other item ids return false so they can be handled elsewhere.
    return false;
  }

  @Override protected void injectComponent(ActivityComponent component) {
    component.inject(this);
  }
}
