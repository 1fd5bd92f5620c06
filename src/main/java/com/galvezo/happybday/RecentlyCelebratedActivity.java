package com.galvezo.happybday;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.base.BaseListFragment;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.dispatcher.DataDispatcher;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.features.details.DetailsActivity;
import com.galvezo.happybday.list.FriendArrayAdapter;
import com.galvezo.happybday.utilities.AvatarLoader;

/**
 * The friends celebrated in the last week, as the birthday list's recent strip hands them over
 * through the dispatcher. Tapping one opens its details.
 */
public class RecentlyCelebratedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently_celebrated_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.recently_celebrated);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
    }

    public static class RecentlyCelebratedFragment extends BaseListFragment {

        /** Set by RecentlyCelebratedFragmentMembersInjector. */
        AvatarLoader imageLoader;

        private DataDispatcher dispatcher;
        private FriendArrayAdapter adapter;

        @Override
        protected void injectComponent(ActivityComponent component) {
            component.inject(this);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            dispatcher = DataDispatcher.getInstance(getActivity());
            adapter = new FriendArrayAdapter(getActivity(), dispatcher.getRecentlyCelebrated(), imageLoader);
            adapter.setDisplayOrder(DisplayOrder.fromValue(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("display_name_order_preference_key",
                            String.valueOf(DisplayOrder.FIRST_NAME_LAST_NAME.getNumericType()))));
            setListAdapter(adapter);
        }

        @Override
        public void onListItemClick(ListView list, View view, int position, long id) {
            Friend friend = (Friend) list.getItemAtPosition(position);
            dispatcher.setSelectedFriend(friend);
            startActivityForResult(DetailsActivity.createIntent(getActivity(), friend), 8);
        }

        /** A friend deleted in its details leaves this list; the birthday list applies the rest. */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (long friendId : dispatcher.getFriendsToDelete()) {
                adapter.removeFriendById(friendId);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
