/*
 * A plain record of one wish that was sent, with setters and getters and no logic of its own.
 */
package com.galvezo.happybday.data.models;

import com.galvezo.happybday.enums.WishChannel;

import java.util.Date;

/**
 * Entity class which represents
 * a history item which is the persisted record of a wish:
 * its message, channel, image, occasion and timestamp.
 */


public class HistoryItem {

    /**
     * The numbers start at 0 and the other fields at null until they are set.
     */
    private int id = 0;
    private String message = null;
    /**
     * The Date is stored and returned as the same object, so if a caller later changes it, the
     * change shows here.
     */
    private Date timestamp = null;
    private String imageId = null;
    private long occasionId = 0;
    private WishChannel channel = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public long getOccasionId() {
        return occasionId;
    }

    public void setOccasionId(long occasionId) {
        this.occasionId = occasionId;
    }

    public WishChannel getChannel() {
        return channel;
    }

    public void setChannel(WishChannel channel) {
        this.channel = channel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HistoryItem that = (HistoryItem) o;
        // Compares all six fields. The timestamps are compared with Date.equals, which compares
        // milliseconds, and the channel by identity.
        return id == that.id &&
                occasionId == that.occasionId &&
                (message != null ? message.equals(that.message) : that.message == null) &&
                (timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null) &&
                (imageId != null ? imageId.equals(that.imageId) : that.imageId == null) &&
                channel == that.channel;
    }

    @Override
    public int hashCode() {
        // Starts from the int id and folds each field in with a factor of 31. The long occasionId
        // is folded by XORing its two 32-bit halves.
        int result = id;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (imageId != null ? imageId.hashCode() : 0);
        result = 31 * result + (int) (occasionId ^ (occasionId >>> 32));
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        return result;
    }
}
