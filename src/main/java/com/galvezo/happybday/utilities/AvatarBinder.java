package com.galvezo.happybday.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.brokers.ContactsBroker;
import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.data.BirthdayRepository;
import com.galvezo.happybday.data.models.Friend;
import com.galvezo.happybday.data.models.HistoryItem;
import com.galvezo.happybday.data.models.Occasion;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.ImageSource;
import com.galvezo.happybday.list.viewholders.FriendViewHolder;

/**
 * Static helpers of the rows and screens: an avatar from the friend's image source, friend and
 * contact rows, tinted icons, the soft keyboard and marked text.
 */
public class AvatarBinder {

    /** Twitter's public profile picture of a handle. */
    private static final String TWITTER_PICTURE_URL = "https://twitter.com/%s/profile_image?size=bigger";

    /**
     * Shows the friend's picture from its image source: the stored picture (the full-size one
     * when large), the device contact's photo, the Facebook or server picture, or the Twitter
     * one. Without a picture the initials show on a coloured circle.
     */
    public static void bindAvatar(Context context, com.galvezo.happybday.list.AvatarLoader loader,
                                  AvatarImageView view, Friend friend, boolean large, AvatarLoader remote) {
        String initials = friend.getInitials();
        ImageSource source = friend.getImageSource() == null ? ImageSource.EMPTY : friend.getImageSource();
        switch (source) {
            case APP:
                Bitmap bitmap = large ? decode(storedImage(context, friend)) : null;
                if (bitmap == null)
                    bitmap = friend.getSquareImage();
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    return;
                }
                break;
            case CONTACTS:
                if (showContactPhoto(context, view, friend.getContactId()))
                    return;
                break;
            case FACEBOOK:
                if (friend.isFacebook()) {
                    remote.loadFacebookPicture(friend.getFacebookId(), view, R.drawable.ic_empty_avatar);
                    return;
                }
                break;
            case SERVER:
                if (!TextUtils.isEmpty(friend.getRemoteImageKey())) {
                    remote.loadAvatar(friend.getRemoteImageKey(), view);
                    return;
                }
                break;
            case TWITTER:
                if (friend.isTwitter()) {
                    loader.displayImage(String.format(TWITTER_PICTURE_URL, friend.getTwitterName()), view,
                            initials, colorIndex(initials));
                    return;
                }
                break;
        }
        view.setTextAndColor(initials, colorIndex(initials));
    }

    /**
     * The same for a partial entry, whose device contact id is its id and whose Facebook and
     * Twitter pictures are its square image url and Twitter name.
     */
    public static void bindAvatar(Context context, com.galvezo.happybday.list.AvatarLoader loader,
                                  AvatarImageView view, Contact contact) {
        String initials = contact.getInitials();
        ImageSource source = contact.getImageSource();
        if (source == ImageSource.CONTACTS && showContactPhoto(context, view, contact.getId()))
            return;
        String url = null;
        if (source == ImageSource.FACEBOOK)
            url = contact.getSquareImageUrl();
        else if (source == ImageSource.TWITTER && contact.hasTwitterName())
            url = String.format(TWITTER_PICTURE_URL, contact.getTwitterName());
        if (!TextUtils.isEmpty(url))
            loader.displayImage(url, view, initials, colorIndex(initials));
        else
            view.setTextAndColor(initials, colorIndex(initials));
    }

    /**
     * Fills a friend row: name, birthday, the days to the next birthday (or, for recent, since
     * the last one; the cake shows on the day itself), the last wish sent, and the avatar.
     */
    public static void bindFriend(Friend friend, FriendViewHolder holder, Context context,
                                  com.galvezo.happybday.list.AvatarLoader loader, boolean recent,
                                  DisplayOrder displayOrder, AvatarLoader remote) {
        Occasion occasion = friend.getOccasions().get(0);
        holder.compositeName.setText(friend.getCompositeName(displayOrder));
        holder.birthdayDetails.setText(DateUtility.formatDate(occasion.getOccasionDate(), occasion.isShowYear(), context));

        int days = (int) (recent ? occasion.getDaysSinceLastOccurance() : occasion.getDayToNexOccurance());
        boolean today = !recent && days == 0;
        holder.cakeLayout.setVisibility(today ? View.VISIBLE : View.GONE);
        holder.counterLayout.setVisibility(today ? View.GONE : View.VISIBLE);
        holder.daysLeft.setText(String.valueOf(days));
        holder.daysLeftSubtext.setText(context.getResources().getQuantityString(
                recent ? R.plurals.days_ago : R.plurals.days_left, days));

        HistoryItem wish = occasion.getLatestHistoryItem();
        holder.wishHistoryWrapper.setVisibility(wish == null ? View.GONE : View.VISIBLE);
        if (wish != null)
            holder.wishHistory.setText(context.getString(R.string.wished_on_format,
                    DateUtility.formatDate(wish.getTimestamp(), true, context)));

        bindAvatar(context, loader, holder.avatar, friend, false, remote);
    }

    /** Fills a row with a partial entry: its name, its birthday if known, and its avatar. */
    public static void bindContact(Contact contact, FriendViewHolder holder, Activity activity,
                                   com.galvezo.happybday.list.AvatarLoader loader, DisplayOrder displayOrder) {
        holder.compositeName.setText(contact.formatName(displayOrder));
        holder.birthdayDetails.setText(contact.getBirthday() == null ? activity.getString(R.string.no_birthday)
                : DateUtility.formatDate(contact.getBirthday(), contact.isYearKnown(), activity));
        holder.cakeLayout.setVisibility(View.GONE);
        holder.counterLayout.setVisibility(View.GONE);
        holder.wishHistoryWrapper.setVisibility(View.GONE);
        bindAvatar(activity, loader, holder.avatar, contact);
    }

    /** A tinted copy; the drawable shared through the resources keeps its colour. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable tinted = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Drops each pair of markers and styles the text between them: "Happy @@day@@!" shows
     * "Happy day!" with "day" styled. An unpaired marker stays.
     */
    public static CharSequence spanBetweenMarkers(CharSequence text, String marker, CharacterStyle style) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.toString().indexOf(marker);
        while (start >= 0) {
            int end = builder.toString().indexOf(marker, start + marker.length());
            if (end < 0)
                break;
            builder.delete(end, end + marker.length());
            builder.delete(start, start + marker.length());
            end -= marker.length();
            builder.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = builder.toString().indexOf(marker, end);
        }
        return builder;
    }

    private static boolean showContactPhoto(Context context, AvatarImageView view, long contactId) {
        Bitmap photo = decode(ContactsBroker.loadPhoto(contactId, context));
        if (photo != null)
            view.setImageBitmap(photo);
        return photo != null;
    }

    private static byte[] storedImage(Context context, Friend friend) {
        BirthdayRepository repository = new BirthdayRepository(context);
        repository.open();
        byte[] image = repository.getFriendImage(friend);
        repository.close();
        return image;
    }

    private static Bitmap decode(byte[] image) {
        return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /** A palette index for the circle behind the initials: the same initials, the same colour. */
    private static int colorIndex(String initials) {
        return initials.hashCode() & 0xFFFF;
    }
}
