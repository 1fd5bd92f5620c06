/*
 * Checks that a friend whose square image was decoded once from raw PNG bytes still yields an
 * image after createCopy. The raw data is a 4 by 4 bitmap compressed to PNG.
 */
package com.galvezo.happybday.data.models;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FriendTest {

    @Test
    public void copyOfAFriendWhoseImageWasShownKeepsTheImage() {
        Friend friend = new Friend();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        friend.setRawSquareImage(png.toByteArray());
        // Reading the image here decodes it before the copy is made, which is the case under test.
        assertNotNull(friend.getSquareImage());

        assertNotNull(friend.createCopy().getSquareImage());
    }
}
