/*
 * Caches the four avatar slots and the more label of a recent-friends row, found once for each
 * inflated view.
 */
package com.galvezo.happybday.list.viewholders;

import android.view.View;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;

public class RecentViewHolder {
    public AvatarImageView firstAvatar;
    public AvatarImageView secondAvatar;
    public AvatarImageView thirdAvatar;
    public AvatarImageView fourthAvatar;
    public TextView moreText;

    /**
     * Each field is looked up by id in view; an id missing from the layout leaves its field null.
     */
    public RecentViewHolder(View view){
        firstAvatar = (AvatarImageView)view.findViewById(R.id.imageRecent1);
        secondAvatar = (AvatarImageView)view.findViewById(R.id.imageRecent2);
        thirdAvatar = (AvatarImageView)view.findViewById(R.id.imageRecent3);
        fourthAvatar = (AvatarImageView)view.findViewById(R.id.imageRecent4);
        moreText = (TextView)view.findViewById(R.id.recently_more_label);

    }
}
