/*
 * Holds one person's names, linked accounts, image data, sync keys, change flags and occasions,
 * and carries all of it through an Android Parcel. writeToParcel and readFromParcel must keep the
 * same field order. createCopy and restoreFrom reuse that pair to snapshot a friend and later roll
 * it back in place. The square image is stored as raw bytes and decoded into a Bitmap only when
 * needed, with shouldRefreshCache marking when the decoded bitmap may be out of date. equals and
 * hashCode cover every field except the decoded bitmap, so the change flags and cache flag count
 * too.
 */
package com.galvezo.happybday.data.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.ImageSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Friend implements Parcelable {

    /**
     * Rebuilds a Friend through the Parcel constructor; createCopy and restoreFrom also go through
     * this path.
     */
    public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
    private long id;
    /**
     * A positive value links this friend to a contact (see isContact); zero or a negative value
     * means no contact.
     */
    private long contactId; // Android Conatct Id
    //friend Data
    private String facebookId;
    private String firstName;
    private String lastName;
    private String squareImageUrl;
    private String bigImageUrl;
    /**
     * The no-arg constructor sets this to EMPTY. writeToParcel calls ordinal() on it, so it must
     * not be null when the friend is parcelled.
     */
    private ImageSource imageSource;
    private String twitterName;
    /**
     * Decoded from rawSquareImage by getSquareImage. It is never parcelled and is left out of
     * equals and hashCode.
     */
    private Bitmap squareImage = null;
    private byte[] rawSquareImage = null;
    //synchornization data
    private String remoteImageKey = null;
    private String remoteUserId = null;
    /**
     * True while squareImage may not match rawSquareImage. It starts true so the first
     * getSquareImage call decodes the bytes.
     */
    private boolean shouldRefreshCache = true;
    //status
    private boolean isFriendDataChanged = false;
    private boolean isFriendOccasionDataChanged = false;
    private boolean isFriendImageDataChanged = false;
    /**
     * This list object is never replaced; readFromParcel appends into it.
     */
    private List<Occasion> occasions = new ArrayList<>();

    public Friend() {
        imageSource = ImageSource.EMPTY;
    }

    /**
     * Field initializers run before readFromParcel, so the list it appends to starts empty.
     */
    public Friend(Parcel in) {
        readFromParcel(in);
    }

    public boolean isFriendDataChanged() {
        return isFriendDataChanged;
    }

    public void setFriendDataChanged(boolean friendDataChanged) {
        isFriendDataChanged = friendDataChanged;
    }

    public boolean isFriendOccasionDataChanged() {
        return isFriendOccasionDataChanged;
    }

    public void setFriendOccasionDataChanged(boolean friendOccasionDataChanged) {
        isFriendOccasionDataChanged = friendOccasionDataChanged;
    }

    public boolean isFriendImageDataChanged() {
        return isFriendImageDataChanged;
    }

    public void setFriendImageDataChanged(boolean friendImageDataChanged) {
        isFriendImageDataChanged = friendImageDataChanged;
    }

    public byte[] getRawSquareImage() {
        return rawSquareImage;
    }

    /**
     * The array is stored as given, not copied. Marking the cache stale makes the next
     * getSquareImage decode these new bytes.
     */
    public void setRawSquareImage(byte[] rawSquateImage) {
        this.rawSquareImage = rawSquateImage;
        shouldRefreshCache = true;
    }

    public String getRemoteImageKey() {
        return remoteImageKey;
    }

    public void setRemoteImageKey(String remoteImageKey) {
        this.remoteImageKey = remoteImageKey;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public void setRemoteUserId(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    /**
     * Example: contactId 0 gives false, and 42 gives true.
     */
    public boolean isContact() {
        return contactId > 0;
    }

    /**
     * An empty string counts the same as null, meaning there is no Facebook link.
     */
    public boolean isFacebook() {
        return facebookId != null && facebookId.length() > 0;
    }

    public boolean isTwitter() {
        return twitterName != null && twitterName.length() > 0;

    }

    /**
     * The unique ID of this person.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the first name of this <code>Person</code> or null if it is unknown.
     */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Returns the last name of this <code>Person</code> or null if it is unknown.
     */
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * If this person is a Facebook friend and if they are associated with a Facebook User id,
     * the Facebook user id is returned. null is returned if the person does not have a Facebook
     * user id.
     */
    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public List<Occasion> getOccasions() {
        return occasions;
    }

    public void addOccasion(Occasion occasion) {
        occasions.add(occasion);
    }

    /**
     * Matches by getId rather than equals and scans the whole list, keeping the last matching
     * index, so at most one item is removed. Example: occasions with ids [5, 7, 5] and a target
     * with id 5 remove index 2 and leave [5, 7]. If nothing matches, the list is unchanged.
     */
    public void removeOccasion(Occasion occasion) {
        int occasionIndex = -1;
        int len = occasions.size();
        for (int i = 0; i < len; i++) {
            occasionIndex = occasions.get(i).getId() == occasion.getId() ? i : occasionIndex;
        }
        if (occasionIndex > -1) {
            occasions.remove(occasionIndex);
        }
    }

    @Override
    public String toString() {
        return getCompositeName(DisplayOrder.FIRST_NAME_LAST_NAME);
    }


    /**
     * Creates copy of the friend
     * @return the friend's copy
     */
    public Friend createCopy() {
        // The parcel is taken from the shared pool, and recycle hands it back, so it must not be
        // touched after that call.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Writing leaves the position past the data, so it has to be rewound before the copy can
        // be read back.
        parcel.setDataPosition(0);
        Friend copy = Friend.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Takes every field back from a copy made by createCopy, in place, so whoever holds this
     * friend sees it as the copy was.
     */
    public void restoreFrom(Friend copy) {
        Parcel parcel = Parcel.obtain();
        copy.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // readFromParcel appends to the occasions, so the current ones go first.
        occasions.clear();
        readFromParcel(parcel);
        parcel.recycle();
        // The bitmap may have been decoded from other bytes since the copy was made.
        shouldRefreshCache = true;
    }

    /**
     * The URL of the contact's square image.
     */
    public String getSquareImageUrl() {
        return squareImageUrl;
    }

    public void setSquareImageUrl(String squareImageUrl) {
        this.squareImageUrl = squareImageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    /**
     * The source of the contact's image.
     */
    public ImageSource getImageSource() {
        return imageSource;
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public String getTwitterName() {
        return twitterName;
    }

    public void setTwitterName(String twitterName) {
        this.twitterName = twitterName;
    }

    /**
     * Get Cached Square Image
     *
     * @return the square image decoded from the raw image data, or null if there is none
     */
    public Bitmap getSquareImage() {
        // The bytes are decoded only when they exist and the cache is stale; with no bytes,
        // whatever squareImage already holds is returned. BitmapFactory returns null for bytes it
        // cannot decode, and the flag is still cleared, so decoding is not retried until
        // setRawSquareImage is called. Because this clears shouldRefreshCache, calling it can
        // change the result of equals and hashCode.
        if (shouldRefreshCache && rawSquareImage != null) {
            squareImage = BitmapFactory.decodeByteArray(rawSquareImage, 0, rawSquareImage.length);
            shouldRefreshCache = false;
        }
        return squareImage;
    }

    /**
     * Formats the person's name into a single string, according to the specified
     * DisplayOrder.
     */
    public String getCompositeName(DisplayOrder displayOrder) {
        String name = "";
        // TextUtils.isEmpty treats null and "" alike. Example: "Ann" and "Lee" give "Ann Lee" in
        // first-name order and "Lee Ann" in last-name order, while "Ann" with a null last name
        // gives "Ann" in both orders. Any order not matched by a case returns "".
        switch (displayOrder) {
            case FIRST_NAME_LAST_NAME:
                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                    name = (firstName + " " + lastName).trim();
                } else if (!TextUtils.isEmpty(firstName)) {
                    name = firstName;
                } else if (!TextUtils.isEmpty(lastName)) {
                    name = lastName;
                } else {
                    name = "";
                }
                break;
            case LAST_NAME_FIRST_NAME:
                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                    name = (lastName + " " + firstName).trim();
                } else if (!TextUtils.isEmpty(lastName)) {
                    name = lastName;
                } else if (!TextUtils.isEmpty(firstName)) {
                    name = firstName;
                } else {
                    return "";
                }
                break;
        }
        return name;
    }

    /**
     * Uses the first name when it is non-empty and otherwise the last name, which may itself be
     * null. Example: "" and "Lee" give "Lee".
     */
    public String getShortName() {
        String name;
        if (firstName != null && firstName.length() > 0) {
            name = firstName;
        } else {
            name = lastName;
        }
        return name;
    }

    /*
    * returns the first name first letter and last name the first letter as a string
    * */
    public String getInitials() {
        // Takes the first character of each non-empty name and uppercases the result. Example:
        // "ann" and null give "A", and two empty names give "".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            sb.append(firstName.charAt(0));
        }
        if (!TextUtils.isEmpty(lastName)) {
            sb.append(lastName.charAt(0));
        }
        return sb.toString().toUpperCase();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Friend friend = (Friend) o;
        // The occasions list is compared with List.equals, so its order matters, and
        // rawSquareImage is compared by content through Arrays.equals.
        return id == friend.id &&
                contactId == friend.contactId &&
                shouldRefreshCache == friend.shouldRefreshCache &&
                isFriendDataChanged == friend.isFriendDataChanged &&
                isFriendOccasionDataChanged == friend.isFriendOccasionDataChanged &&
                isFriendImageDataChanged == friend.isFriendImageDataChanged &&
                (firstName != null ? firstName.equals(friend.firstName) : friend.firstName == null) &&
                (lastName != null ? lastName.equals(friend.lastName) : friend.lastName == null) &&
                (facebookId != null ? facebookId.equals(friend.facebookId) : friend.facebookId == null) &&
                (squareImageUrl != null ? squareImageUrl.equals(friend.squareImageUrl) : friend.squareImageUrl == null) &&
                (bigImageUrl != null ? bigImageUrl.equals(friend.bigImageUrl) : friend.bigImageUrl == null) &&
                imageSource == friend.imageSource &&
                (twitterName != null ? twitterName.equals(friend.twitterName) : friend.twitterName == null) &&
                Arrays.equals(rawSquareImage, friend.rawSquareImage) &&
                (remoteImageKey != null ? remoteImageKey.equals(friend.remoteImageKey) : friend.remoteImageKey == null) &&
                (remoteUserId != null ? remoteUserId.equals(friend.remoteUserId) : friend.remoteUserId == null) &&
                (occasions != null ? occasions.equals(friend.occasions) : friend.occasions == null);
    }

    @Override
    public int hashCode() {
        // Each long is folded into an int by XORing its upper and lower 32 bits. The result is
        // then built up with the usual factor of 31, using the same fields as equals, so equal
        // friends produce equal hashes.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (int) (contactId ^ (contactId >>> 32));
        result = 31 * result + (facebookId != null ? facebookId.hashCode() : 0);
        result = 31 * result + (squareImageUrl != null ? squareImageUrl.hashCode() : 0);
        result = 31 * result + (bigImageUrl != null ? bigImageUrl.hashCode() : 0);
        result = 31 * result + (imageSource != null ? imageSource.hashCode() : 0);
        result = 31 * result + (twitterName != null ? twitterName.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(rawSquareImage);
        result = 31 * result + (remoteImageKey != null ? remoteImageKey.hashCode() : 0);
        result = 31 * result + (remoteUserId != null ? remoteUserId.hashCode() : 0);
        result = 31 * result + (shouldRefreshCache ? 1 : 0);
        result = 31 * result + (occasions != null ? occasions.hashCode() : 0);
        result = 31 * result + (isFriendDataChanged ? 1 : 0);
        result = 31 * result + (isFriendOccasionDataChanged ? 1 : 0);
        result = 31 * result + (isFriendImageDataChanged ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeLong(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(contactId);
        dest.writeString(facebookId);


        dest.writeString(squareImageUrl);
        dest.writeString(bigImageUrl);
        dest.writeString(remoteImageKey);
        dest.writeString(remoteUserId);
        // Stored as an ordinal, so reordering ImageSource constants changes the meaning of parcels
        // that have already been written.
        dest.writeInt(imageSource.ordinal());
        dest.writeString(twitterName);
        // A presence byte comes first, then the length and the bytes, so a null array can be told
        // apart from an empty one.
        if (rawSquareImage != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(rawSquareImage.length);
            dest.writeByteArray(rawSquareImage);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeByte((byte) (shouldRefreshCache ? 1 : 0));
        // Occasions are written with writeList and read back with readList using Occasion's class
        // loader.
        dest.writeList(occasions);
        dest.writeByte((byte) (isFriendDataChanged ? 1 : 0));
        dest.writeByte((byte) (isFriendOccasionDataChanged ? 1 : 0));
        dest.writeByte((byte) (isFriendImageDataChanged ? 1 : 0));

    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them.
     */
    private void readFromParcel(Parcel in) {

        id = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        contactId = in.readLong();
        facebookId = in.readString();

        squareImageUrl = in.readString();
        bigImageUrl = in.readString();
        remoteImageKey = in.readString();
        remoteUserId = in.readString();
        // An int outside the range of ImageSource.values() throws ArrayIndexOutOfBoundsException.
        imageSource = ImageSource.values()[in.readInt()];
        twitterName = in.readString();
        boolean hasCachedImage = in.readByte() == 1;
        if (hasCachedImage) {
            // The length is read first so the array can be sized before readByteArray fills it.
            // When the presence byte is 0, this field keeps its current value, which is null on a
            // new Friend.
            rawSquareImage = new byte[in.readInt()];
            in.readByteArray(rawSquareImage);
        }
        shouldRefreshCache = in.readByte() == 1;
        // The bitmap is not parcelled, so a cache marked current is decoded again from the bytes.
        if (!shouldRefreshCache && rawSquareImage != null)
            squareImage = BitmapFactory.decodeByteArray(rawSquareImage, 0, rawSquareImage.length);
        // readList appends to the list, which is why restoreFrom clears the occasions first.
        in.readList(occasions, Occasion.class.getClassLoader());
        // The three change flags come last, matching the write order.
        isFriendDataChanged = in.readByte() == 1;
        isFriendOccasionDataChanged = in.readByte() == 1;
        isFriendImageDataChanged = in.readByte() == 1;

    }

}
