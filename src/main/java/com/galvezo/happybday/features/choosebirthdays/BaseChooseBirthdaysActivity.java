/*
 * Base screen for picking friends from a searchable list. onCreate sets the subclass layout,
 * builds the list and its adapter, and wires up search. Subclasses supply the presenter, the
 * layout, the loading message and the year setting. Debounced search text goes to the presenter's
 * filterFriends, and checkbox toggles from the adapter go to setFriendSelected. The presenter
 * reports back through showFriends and showLoading. At most one progress dialog exists at a time.
 */
package com.galvezo.happybday.features.choosebirthdays;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.SelectableFriend;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.utilities.AvatarLoader;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.widgets.ClearableEditText;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseChooseBirthdaysActivity extends BaseActivity
        implements ChooseBirthdaysAdapter.FriendSelectionListener, ChooseBirthdaysView {

    @BindView(R.id.choose_bd_recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.choose_bd_search)
    protected ClearableEditText searchView;
    /**
     * Set by the members injector; setupRecyclerView reads both fields, so they must be set before
     * onCreate reaches it.
     */
    AvatarLoader imageLoader;
    SharedPreferences preferences;
    /**
     * Non-null only while a dialog is showing; showLoading uses this to avoid opening a second
     * one.
     */
    private ProgressDialog progressDialog;

    private ChooseBirthdaysAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the bound list and search views are used below.
        setContentView(getLayoutResource());
        setupRecyclerView();
        setupSearch();
        searchView.setStartIconDrawable(ContextCompat.getDrawable(this, R.drawable
                .ic_search_white_24dp));
    }

    /**
     * Called on every search change and every selection toggle.
     */
    protected abstract FriendSelectionPresenter getPresenter();

    protected abstract int getLayoutResource();

    private void setupSearch() {
        // RxTextView also emits the current text when subscribed. debounce passes on only the last
        // change in any 100 ms pause, so typing "ann" quickly filters once.
        RxTextView.textChanges(searchView)
                .debounce(100L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        getPresenter().filterFriends(charSequence.toString());
                    }
                });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and drops focus; filtering already
                // follows the text changes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AvatarBinder.hideKeyboard(v);
                    v.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The order is stored as the string form of its numeric type. First name, last name is the
        // default when nothing is stored.
        DisplayOrder order = DisplayOrder.fromValue(preferences.getString(
                "display_name_order_preference_key",
                String.valueOf(DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType())));
        // shouldShowYear is called here during onCreate, so an override must not depend on state
        // that a subclass sets later.
        adapter = new ChooseBirthdaysAdapter(this, this, imageLoader, order,
                shouldShowYear());
        recyclerView.setAdapter(adapter);
    }

    protected boolean shouldShowYear() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving, so it does not stay open over the previous screen.
        AvatarBinder.hideKeyboard(searchView);
        super.onBackPressed();
    }

    @Override
    public void showFriends(List<SelectableFriend> friends, final List<Friend> selectedFriends) {
        adapter.setFriends(friends);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // the listener runs once the animations finish, or right away when none are running
        animator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                // Uses the selection passed with this call, not whatever the selection is when the
                // animations end.
                updateAddButton(selectedFriends);
            }
        });
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // A repeated show(true) keeps the existing dialog rather than opening another one.
            if (progressDialog == null) {
                // An indeterminate dialog with an empty title and the subclass's loading message.
                progressDialog = ProgressDialog.show(this,
                        "", getString(getLoadingMessageRes()), true);
            }
        } else {
            if (progressDialog != null) {
                progressDialog.cancel();
                // Cleared so the next show(true) creates a new dialog.
                progressDialog = null;
            }
        }
    }

    protected abstract int getLoadingMessageRes();

    @Override
    public void onFriendSelectionChanged(Friend friend, boolean checked) {
        // Forwards every toggle; the adapter has already written the new state into its own list.
        getPresenter().setFriendSelected(friend, checked);
    }
}
