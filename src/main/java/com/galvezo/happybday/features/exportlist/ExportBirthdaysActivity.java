/*
 * Screen where the user picks birthdays to share, built on the shared choose-birthdays base
 * activity with ExportPresenter as its selection presenter. The presenter is attached in onCreate
 * after the toolbar is set up and detached in onDestroy. It reports selection changes through
 * updateAddButton, which slides the send button in or out and labels it with the chosen names.
 * Tapping send asks the presenter to share, and a successful share returns a result Intent with
 * the link and contact count, which getLink and getNumOfContacts read back.
 */
package com.galvezo.happybday.features.exportlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.features.choosebirthdays.BaseChooseBirthdaysActivity;
import com.galvezo.happybday.features.choosebirthdays.FriendSelectionPresenter;
import com.galvezo.happybday.utilities.AvatarBinder;

import java.util.ArrayList;
import java.util.List;

public class ExportBirthdaysActivity extends BaseChooseBirthdaysActivity implements ExportView, Toolbar.OnMenuItemClickListener {

    /**
     * Filled by the members injector rather than by a view binding.
     */
    ExportPresenter presenter;

    @BindView(R.id.export_bd_send) TextView sendButton;
    @BindView(R.id.export_bd_toolbar) Toolbar toolbar;
    @BindView(R.id.export_bd_content) ViewGroup content;

    public static Intent createIntent(Context context) {
        return new Intent(context, ExportBirthdaysActivity.class);
    }

    /**
     * Reads the extras written by showShareResult; a missing count reads as 0.
     */
    public static String getLink(Intent data) {
        return data.getStringExtra("link");
    }

    public static int getNumOfContacts(Intent data) {
        return data.getIntExtra("num_of_contacts", 0);
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendButton.setSelected(true);
        setupToolbar();
        // Attaching makes the presenter load or redisplay friends, so the toolbar and views are
        // set up first.
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected FriendSelectionPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_export_birthdays;
    }

    @Override
    protected int getLoadingMessageRes() {
        return R.string.profile_list_share;
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.choose_bdays_to_share_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.export_bdays);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the select-all item is handled; any other item returns false and is not consumed
        // here.
        boolean consume = false;
        switch (item.getItemId()) {
            case R.id.choose_all:
                presenter.toggleAllSelection();
                consume = true;
                break;
        }
        return consume;
    }

    @Override
    public void updateAddButton(List<Friend> selectedFriends) {
        // Any running transition on content is ended before a new one may begin.
        TransitionManager.endTransitions(content);
        int visibility = sendButton.getVisibility();
        int count = selectedFriends.size();
        boolean show = !selectedFriends.isEmpty();

        // If either the button is hidden and needs to be showed or it is shown and needs to be hidden then we
        // transition the change.
        if ((show && visibility == View.GONE) || (!show && visibility == View.VISIBLE)) {
            Slide slideTransition = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition(content, slideTransition);
            sendButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        String buttonText;
        // Up to ten selections are listed by name, e.g. three give the owner's label and two first
        // names joined by commas; eleven or more use the count pattern instead.
        if (count > 10) {
            buttonText = getString(R.string.choose_bdays_to_share_button_pattern, count);
        } else {
            List<String> names = new ArrayList<>();
            for (Friend friend : selectedFriends) {
                String firstName = friend.getFirstName();
                String lastName = friend.getLastName();
                // The owner entry gets a fixed label; others use the first name, falling back to
                // the last name when the first is empty.
                if (friend.getId() == Long.MAX_VALUE) {
                    names.add(getString(R.string.choose_bdays_to_share_you));
                } else if (!TextUtils.isEmpty(firstName)) {
                    names.add(firstName);
                } else {
                    names.add(lastName);
                }
            }
            buttonText = TextUtils.join(", ", names);
        }
        sendButton.setText(buttonText);
    }

    @OnClick(R.id.export_bd_send)
    void onClickSend() {
        // The search field's keyboard is hidden before sharing starts.
        AvatarBinder.hideKeyboard(this.searchView);
        presenter.shareList();
    }

    @Override
    public void showShareResult(String link, int numOfContacts) {
        Intent data = new Intent();
        data.putExtra("link", link);
        data.putExtra("num_of_contacts", numOfContacts);
        // The result goes back to the starting screen, and onBackPressed closes this one.
        setResult(RESULT_OK, data);
        onBackPressed();
    }

    @Override
    public void showError() {
        // The dialog title reuses the loading message resource.
        new AlertDialog.Builder(this).setMessage(getString(R.string.sync_error)).setTitle(getString(getLoadingMessageRes())).show();
    }
}
