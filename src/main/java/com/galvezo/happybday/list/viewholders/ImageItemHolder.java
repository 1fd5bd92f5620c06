/*
 * Caches the buy-all label, main layout, no-image label and card image of one image item view.
 * They are looked up once at construction, so a recycled view can be rebound without repeated
 * findViewById calls.
 */
package com.galvezo.happybday.list.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvezo.happybday.R;

public class ImageItemHolder {
    public TextView buyAllText;
    public LinearLayout mainLayout;
    public TextView noImageText;
    public ImageView cardImage;

    public ImageItemHolder(View view){
        buyAllText = (TextView)view.findViewById(R.id.buyAllTextView);
        mainLayout = (LinearLayout)view.findViewById(R.id.mainLayout);
        noImageText = (TextView)view.findViewById(R.id.noImageTextView);
        cardImage = (ImageView)view.findViewById(R.id.cardImageView);
    }
}
