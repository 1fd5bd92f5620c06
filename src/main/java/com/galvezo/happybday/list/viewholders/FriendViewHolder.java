/*
 * Holds the views of one friend row, found once for each inflated view so that rebinding skips
 * findViewById. The constructor also gives the send-wishes and more labels tinted start icons. It
 * attaches click handlers that pass the currently bound friend to the listener the adapter
 * supplies.
 */
package com.galvezo.happybday.list.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.list.SectionFriendAdapter;
import com.galvezo.happybday.utilities.AvatarBinder;

public class FriendViewHolder {
    public TextView compositeName;
    public TextView birthdayDetails;
    public AvatarImageView avatar;
    public TextView daysLeft;
    public TextView daysLeftSubtext;
    public TextView wishHistory;
    public View wishHistoryWrapper;
    public RelativeLayout cakeLayout;
    public View counterLayout;
    public TextView sendWishes;
    public TextView sendWishesMore;
    private SectionFriendAdapter.OnFriendChangeListener listener;
    private Friend friend;

    /**
     * view must be an inflated friend row. itemSendWishes and itemSendWishesMore are used right
     * away, so both must be present in its layout.
     */
    public FriendViewHolder(View view){
        compositeName = (TextView)view.findViewById(R.id.compositeNameTextView);
        birthdayDetails = (TextView)view.findViewById(R.id.birthdayDetailsTextView);
        avatar = (AvatarImageView) view.findViewById(R.id.image);
        daysLeft = (TextView)view.findViewById(R.id.daysLeftTextView);
        daysLeftSubtext = (TextView)view.findViewById(R.id.daysLeftSubtextTextView);
        wishHistory = (TextView)view.findViewById(R.id.wishHistoryTextView);
        wishHistoryWrapper = view.findViewById(R.id.wishHistoryWrapper);
        cakeLayout = (RelativeLayout)view.findViewById(R.id.cake_relative_layout);
        counterLayout = view.findViewById(R.id.counter_relative_layout);

        Context context = view.getContext();

        sendWishes = (TextView)view.findViewById(R.id.itemSendWishes);
        // AppCompatResources loads the icon with compat support for vector drawables.
        final Drawable startIcon = AppCompatResources.getDrawable(context, R.drawable.ic_send_wishes_16dp);
        // The color is resolved against the view's current theme, then applied by
        // AvatarBinder.tintDrawable.
        final int tint = ResourcesCompat.getColor(view.getResources(), R.color.main_blue, context.getTheme());
        final Drawable startDrawable = AvatarBinder.tintDrawable(startIcon, tint);
        // The relative variant puts the icon on the start side, so it moves to the right in
        // right-to-left layouts; intrinsic bounds size it at its own dimensions.
        sendWishes.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, null, null, null);

        sendWishesMore = (TextView)view.findViewById(R.id.itemSendWishesMore);

        final Drawable startMoreIcon = AppCompatResources.getDrawable(context, R.drawable.ic_send_wishes_more);
        // Same recipe as sendWishes, but tinted with dark_gray.
        final int moreTint = ResourcesCompat.getColor(view.getResources(), R.color.dark_gray, context.getTheme());
        final Drawable startMoreDrawable = AvatarBinder.tintDrawable(startMoreIcon, moreTint);
        sendWishesMore.setCompoundDrawablesRelativeWithIntrinsicBounds(startMoreDrawable, null, null, null);

        // Listener and friend are read at click time. setFriendChangeListener and setFriend must
        // therefore run before the row is clickable, and rebinding retargets the clicks.
        sendWishes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                listener.onSendWishesClicked(friend);
            }
        });
        sendWishesMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClicked(friend);
            }
        });
    }

    public void setFriendChangeListener(SectionFriendAdapter.OnFriendChangeListener listener){
        this.listener = listener;
    }

    /**
     * Must be called on every bind, because the holder moves with its recycled view from row to
     * row.
     */
    public void setFriend(Friend friend){
        this.friend = friend;
    }
}
