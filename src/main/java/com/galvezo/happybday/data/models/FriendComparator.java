package com.galvezo.happybday.data.models;

import com.galvezo.happybday.enums.DisplayOrder;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator for Friend entity.
 * first compear by occasion and then by name.
 * this uses the OccasionsComparator to compare the occasions
 */
public class FriendComparator implements Comparator<Friend> {

    private DisplayOrder displayOrder = DisplayOrder.FIRST_NAME_LAST_NAME;

    public FriendComparator(DisplayOrder displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public int compare(Friend object1, Friend object2) {
        // Occasion order decides first, and only a tie falls back to the case-insensitive display
        // name. Neither friend may be null.
        List<Occasion> occurrences1 = object1.getOccasions();
        List<Occasion> occurrences2 = object2.getOccasions();
        // first we compare by occasion
        int comparisonResult = new OccasionsComparator().compare(occurrences1, occurrences2);
        // if occurrences are evaluated to be same, sort by name
        comparisonResult = comparisonResult == 0 ?
                object1.getCompositeName(displayOrder).compareToIgnoreCase(object2.getCompositeName(displayOrder)) :
                comparisonResult;
        return comparisonResult;
    }
}
