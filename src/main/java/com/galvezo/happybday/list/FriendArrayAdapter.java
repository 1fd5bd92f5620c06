/*
 * Shows Friend rows inflated from rowlayout, each tagged with a FriendViewHolder and filled by
 * AvatarBinder. Binding uses both the injected image loader and a bitmap loader built from the
 * application context. The same list object is passed to ArrayAdapter and kept in friends, so the
 * mutators here edit what the superclass displays. None of them call notifyDataSetChanged, so the
 * view refreshes only when the caller notifies.
 */
package com.galvezo.happybday.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.FriendLastOccasionComperator;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.list.viewholders.FriendViewHolder;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.utilities.AvatarLoader;

import java.util.Collections;
import java.util.List;

public class FriendArrayAdapter extends ArrayAdapter {
    public com.galvezo.happybday.list.AvatarLoader bitmapLoader;
    private final AvatarLoader imageLoader;
    private final Activity activity;
    private final List<Friend> friends;
    private DisplayOrder displayOrder = DisplayOrder.FIRST_NAME_LAST_NAME;
    private LayoutInflater inflater;

    public FriendArrayAdapter(Activity parentActivity, List<Friend> listOfFriends, AvatarLoader imageLoader) {
        super(parentActivity, R.layout.rowlayout, listOfFriends);

        activity = parentActivity;
        friends = listOfFriends;
        inflater = parentActivity.getLayoutInflater();
        this.imageLoader = imageLoader;
        bitmapLoader = new com.galvezo.happybday.list.AvatarLoader(parentActivity.getApplicationContext());
    }

    public void setDisplayOrder(DisplayOrder displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // A recycled row is reused only when it carries a holder tag; an untagged view is replaced
        // by a fresh inflation.
        if (rowView == null || rowView.getTag() == null) {

            rowView = inflater.inflate(R.layout.rowlayout, null);
            rowView.setTag(new FriendViewHolder(rowView));
        }

        FriendViewHolder holder = (FriendViewHolder) rowView.getTag();
        Friend friend = friends.get(index);
        AvatarBinder.bindFriend(friend, holder, this.activity, bitmapLoader, true, displayOrder, imageLoader);

        return rowView;
    }

    @Override
    public boolean isEmpty() {
        return friends.size() < 1;
    }

    /**
     * remove matches by equals, so a listed copy equal to friend is dropped and the new one
     * appended. The sort by last occasion then decides its final position, not the append.
     */
    public void refreshFriend(Friend friend) {

        friends.remove(friend);
        friends.add(friend);
        // Sort
        Collections.sort(friends, new FriendLastOccasionComperator());
    }

    /**
     * Stops at the first entry whose id matches; an id that matches nothing leaves the list
     * unchanged.
     */
    public void removeFriendById(Long friendId) {

        int size = friends.size();

        for(int i = 0; i < size; i++) {

            Friend friend = friends.get(i);
            if (friend.getId() == friendId) {

                friends.remove(i);
                break;
            }
        }
    }

    public void removeFriend(Friend friend) {
        friends.remove(friend);
    }

    /**
     * Routes ArrayAdapter's remove to the friends list; a non-Friend argument fails the cast with
     * ClassCastException.
     */
    @Override
    public void remove(Object object) {
        removeFriend((Friend)object);
    }
}
