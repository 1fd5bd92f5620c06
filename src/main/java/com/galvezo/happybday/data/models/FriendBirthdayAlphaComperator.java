/*
 * Sorts a list that can mix Contact and Friend objects alphabetically, ignoring case, by the name
 * each one displays in the DisplayOrder given at construction.
 */
package com.galvezo.happybday.data.models;

import com.galvezo.happybday.brokers.display.Contact;
import com.galvezo.happybday.enums.DisplayOrder;

import java.util.Comparator;

public class FriendBirthdayAlphaComperator implements Comparator<Object> {
    private DisplayOrder displayOrder = DisplayOrder.FIRST_NAME_LAST_NAME;


    public FriendBirthdayAlphaComperator(DisplayOrder displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public int compare(Object object1, Object object2) {
        String label1 = "";
        String label2 = "";
        if (object1 instanceof Contact) {
            label1 = ((Contact) object1).formatName(displayOrder);
        } else if (object1 instanceof Friend) {
            label1 = ((Friend) object1).getCompositeName(displayOrder);
        }
        if (object2 instanceof Contact) {
            label2 = ((Contact) object2).formatName(displayOrder);
        } else if (object2 instanceof Friend) {
            label2 = ((Friend) object2).getCompositeName(displayOrder);
        }

        if (label1 == null) {
            label1 = "";
        }
        if (label2 == null) {
            label2 = "";
        }
        return label1.compareToIgnoreCase(label2);
    }
}
