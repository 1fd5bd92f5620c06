/*
 * Shows friends read from calendar events and lets the user choose which to add. It builds on the
 * base selection screen, which provides the list, the search box and the loading dialog. This
 * screen supplies the layout and the loading text, and it shows dates without a year. The toolbar
 * and its menu are built before the presenter is attached, because the presenter's first callbacks
 * can reach updateAddButton, which needs the menu. The presenter is detached again in onDestroy. A
 * successful import returns the count as the result and closes the screen; an error closes it with
 * no result.
 */
package com.galvezo.happybday.features.calendarImport;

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

public class CalendarImportListActivity extends BaseChooseBirthdaysActivity implements Toolbar.OnMenuItemClickListener, CalendarImportView {

    @BindView(R.id.import_calendar_toolbar)
    Toolbar toolbar;
    @BindView(R.id.import_calendar_empty)
    View emptyView;

    /**
     * Filled by injectComponent through the members injector, and handed to the base class through
     * getPresenter.
     */
    CalendarImportPresenter presenter;

    /**
     * A caller that needs the count should check for RESULT_OK and then read the count extra set
     * in showImportSuccess.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CalendarImportListActivity.class);
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        // Sets this presenter and the inherited imageLoader and preferences fields.
        component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before attachView: a view callback made during attach can look up the add item
        // in this menu.
        setupToolbar();

        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super makes late async results find no view, so the presenter's
        // isViewAttached checks drop them.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected FriendSelectionPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_calendar_import;
    }

    @Override
    protected int getLoadingMessageRes() {
        return R.string.loading;
    }

    @Override
    protected boolean shouldShowYear() {
        // Dates in this list are never shown with a year, whatever each occasion allows.
        return false;
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.import_list_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the base onBackPressed, which hides the keyboard first.
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.import_list);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_selected:
                // Hides the keyboard before the loading dialog from addSelected appears.
                AvatarBinder.hideKeyboard(searchView);
                presenter.addSelected();
                return true;
        }
        // Any other menu item is left for default handling.
        return false;
    }

    @Override
    public void updateAddButton(List<Friend> selectedFriends) {
        // The add item stays disabled while the selection is empty, so addSelected is never
        // reached with nothing chosen.
        toolbar.getMenu().findItem(R.id.add_selected).setEnabled(!selectedFriends.isEmpty());
    }

    @Override
    public void showError() {
        // Dismissing this dialog in any way closes the screen and sets no result.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.sync_error))
                .setTitle(R.string.import_list_error)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // on error, go back
                        onBackPressed();
                    }
                })
                .show();
    }

    @Override
    public void showImportSuccess(final int count) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.import_list_success_pattern, count))
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // on success, report the imported count and go back
                        Intent result = new Intent();
                        // The count comes from the presenter, which passes the number of selected
                        // ids at the time the save completed.
                        result.putExtra("CALENDAR_IMPORT_COUNT_EXTRA", count);
                        setResult(RESULT_OK, result);
                        onBackPressed();
                    }
                })
                .show();
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        // Hides the list so that only the empty message is visible.
        recyclerView.setVisibility(View.GONE);
    }
}
