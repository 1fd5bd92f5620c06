/*
 * Shows a mixed list of Friend and Contact objects in rowlayout rows, choosing
 * AvatarBinder.bindFriend or bindContact by each item's runtime type. Rows reuse a recycled view
 * only when it already carries a FriendViewHolder tag, and both binders fill that same holder.
 * Friends are bound with the boolean argument false, where FriendArrayAdapter passes true.
 */
package com.galvezo.happybday.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galvezo.happybday.R;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.list.viewholders.FriendViewHolder;
import com.galvezo.happybday.utilities.AvatarBinder;
import com.galvezo.happybday.utilities.AvatarLoader;

import java.util.List;

public class ObjectListAdapter extends ArrayAdapter<Object> {
    private final Activity activity;
    private final List<Object> items;
    public com.galvezo.happybday.list.AvatarLoader bitmapLoader;
    private LayoutInflater inflater;
    private final AvatarLoader imageLoader;
    private DisplayOrder displayOrder = DisplayOrder.FIRST_NAME_LAST_NAME;

    public ObjectListAdapter(Activity parentActivity, List<Object> listOfFriends, AvatarLoader imageLoader) {
        super(parentActivity, R.layout.rowlayout, listOfFriends);

        activity = parentActivity;
        inflater = parentActivity.getLayoutInflater();
        this.imageLoader = imageLoader;
        items = listOfFriends;
        bitmapLoader = new com.galvezo.happybday.list.AvatarLoader(parentActivity.getApplicationContext());
    }

    public void setDisplayOrder(DisplayOrder displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        View rowView = convertView;
        FriendViewHolder holder = null;

        // An untagged recycled view would have no holder to bind, so it is replaced by a new
        // inflation.
        if (rowView == null || rowView.getTag() == null) {

            rowView = inflater.inflate(R.layout.rowlayout, null);
            holder = new FriendViewHolder(rowView);
            rowView.setTag(holder);
        }

        Object object = items.get(index);
        // Items that are neither Friend nor Contact are returned unbound, so a recycled row keeps
        // whatever it last showed.
        if (object instanceof Friend) {

            // Reading the holder back from the tag gives the freshly inflated and recycled paths
            // one lookup.
            holder = (FriendViewHolder) rowView.getTag();
            Friend friend = (Friend)object;
            AvatarBinder.bindFriend(friend, holder, this.activity, bitmapLoader, false, displayOrder, imageLoader);
        }

        else if (object instanceof Contact) {

            holder = (FriendViewHolder) rowView.getTag();
            Contact contact = (Contact)object;
            AvatarBinder.bindContact(contact, holder, this.activity, bitmapLoader, displayOrder);
        }

        return rowView;
    }
}
