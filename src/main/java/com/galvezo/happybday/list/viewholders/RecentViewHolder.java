package com.galvezo.happybday.list.viewholders;

import android.view.View;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;

/**
 * The four recent avatar slots are fixed by layout ids, so showing more slots means changing both
 * the layout and this holder.
 */
public class RecentViewHolder {
    public AvatarImageView recentImage1;
    public AvatarImageView recentImage2;
    public AvatarImageView recentImage3;
    public AvatarImageView recentImage4;
    public TextView moreLabel;

    public RecentViewHolder(View view){
        recentImage1 = (AvatarImageView)view.findViewById(R.id.imageRecent1);
        recentImage2 = (AvatarImageView)view.findViewById(R.id.imageRecent2);
        recentImage3 = (AvatarImageView)view.findViewById(R.id.imageRecent3);
        recentImage4 = (AvatarImageView)view.findViewById(R.id.imageRecent4);
        moreLabel = (TextView)view.findViewById(R.id.recently_more_label);

    }
}
