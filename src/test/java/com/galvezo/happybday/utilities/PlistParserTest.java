/*
 * Checks that PlistParser, reading a plist from an in-memory stream, returns the images array with
 * its strings and its integer in order.
 */
package com.galvezo.happybday.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PlistParserTest {

    @Test
    public void arrayKeepsEveryStringAndInteger() {
        String plist = "<plist version=\"1.0\"><dict><key>images</key>"
                + "<array><string>card_1</string><string>card_2</string><integer>3</integer></array></dict></plist>";
        PlistParser parser = new PlistParser(new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));

        // String.valueOf prints the list, so the integer 3 is checked by its text.
        assertEquals("[card_1, card_2, 3]", String.valueOf(parser.getImages()));
    }
}
