package com.galvezo.happybday.brokers.display;

import android.text.TextUtils;

import com.galvezo.happybday.brokers.BrokerType;
import com.galvezo.happybday.enums.DisplayOrder;
import com.galvezo.happybday.enums.ImageSource;

import java.util.Date;

/**
 * One person with a name and birthday. equals and hashCode use only entryId, not id;
 * ContactsBroker.loadContact sets only id, which leaves entryId at 0.
 */
public class Contact {

    // Relevant data on the user.
    private BrokerType          brokerType ;
    private long                entryId;
    private String              firstName;
    private String              lastName;
    private boolean             yearKnown;
    private Date                birthday;
    private String              squareImageUrl;
    private String              bigImageUrl;

    // The image source that represents the photo of the contact.
    private ImageSource         imageSource;

    // The Twitter handle, whose profile picture may be shown.
    private String              twitterName;

    // The contact id.
    private long                id;

    private String              facebookId;

    /**
     * Falls back to whichever name is present, and returns "" when neither is set or the order is
     * not handled. A null sortOrder throws NullPointerException from the switch.
     */
    public String formatName(DisplayOrder sortOrder) {
        switch (sortOrder) {
            case FIRST_NAME_LAST_NAME:
                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                    // trim drops outer spaces only, e.g. " Ann" and "Lee " give "Ann Lee".
                    return (firstName + " " + lastName).trim();
                } else if (!TextUtils.isEmpty(firstName)) {
                    return firstName;
                } else if (!TextUtils.isEmpty(lastName)) {
                    return lastName;
                } else {
                    return "";
                }

            case LAST_NAME_FIRST_NAME:
                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                    return (lastName + " " + firstName).trim();
                } else if (!TextUtils.isEmpty(lastName)) {
                    return lastName;
                } else if (!TextUtils.isEmpty(firstName)) {
                    return firstName;
                } else {
                    return "";
                }

            default:
                return "";
        }
    }

    public BrokerType getBrokerType() {
        return brokerType;
    }

    public void setBrokerType(BrokerType brokerType) {
        this.brokerType = brokerType;
    }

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

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isYearKnown() {
        return yearKnown;
    }

    public void setYearKnown(boolean yearKnown) {
        this.yearKnown = yearKnown;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }
    /**
     * hasId
     *
     * @return Boolean - True if contact has a valid id that is > 0.
     */
    public boolean hasId() {
        // 0 and negative ids count as no id.
        return id > 0;
    }

    /**
     * hasFacebookId
     *
     * @return Boolean - True if the Facebook id is not empty.
     */
    public boolean hasFacebookId() {
        return !TextUtils.isEmpty(facebookId);
    }

    /**
     * hasTwitterName
     *
     * @return Boolean - True if the Twitter name is not empty.
     */
    public boolean hasTwitterName() {
        return !TextUtils.isEmpty(twitterName);
    }

    public long getEntryId() {
        return entryId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    /**
     * getInitials
     *
     * @return String - The uppercase first character of the firstName and lastName.
     */
    public String getInitials() {

        // E.g. "ann" and "lee" give "AL". An empty or null name adds nothing, and both missing
        // gives "". The upper case follows the default locale.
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
    public boolean equals(Object other) {
        // Equal when both are Contacts with the same entryId.
        boolean ret = true;
        if (other == null)
            ret = false;
        else if (other == this)
            ret = true;
        else if (!(other instanceof Contact))
            ret = false;
        else {
            Contact otherContact = (Contact) other;
            if (entryId != otherContact.getEntryId())
                ret = false;
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only entryId.
        return new Long(entryId).hashCode();
    }

}
