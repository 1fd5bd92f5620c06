package com.galvezo.happybday.enums;

public enum WishChannel
{
    /**
     * Wish was posted on Facebook.
     */
    FACEBOOK(0),

    /**
     * Wish was posted on Twitter.
     */
    TWITTER(1),

    /**
     * A message was sent to user to his messages app.
     */
    MESSAGE(2),

    /**
     * An e-mail message was sent to user.
     */
    EMAIL(3),

    /**
     * A phone call was made to user.
     */
    PHONE_CALL(4),

    /**
     * A MMS was sent to user.
     */
    MMS(5),

    /**
     * WhatsApp wish was sent
     */
    WHATSAPP(6),

    /**
     * Wish was made using Messenger
     */
    MESSENGER(7);

    private final int channelValue;

    WishChannel(final int channelValue)
    {
        this.channelValue = channelValue;
    }

    public int getChannelValue()
    {
        return channelValue;
    }

    /**
     * Indexes by ordinal, which matches only while each channelValue equals its position 0 to 7;
     * values outside that range throw ArrayIndexOutOfBoundsException.
     */
    public static WishChannel fromInteger(int channelValue)
    {
        return WishChannel.values()[channelValue];
    }
}
