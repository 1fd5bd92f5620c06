/*
 * Orders lists of occasions by how soon the earliest one in each list comes round, computing
 * days-until for every item rather than reading cached values. An empty list keeps Long.MAX_VALUE
 * and so sorts after any non-empty list.
 */
package com.galvezo.happybday.data.models;

import com.galvezo.happybday.utilities.DateUtility;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OccasionsComparator implements Comparator<List<Occasion>> {
    @Override
    public int compare(List<Occasion> lhs, List<Occasion> rhs) {
        long min1 = Long.MAX_VALUE;
        for (Occasion occasion : lhs) {
            long tmp = DateUtility.daysUntil(new Date(occasion.getNextOccurance()));
            if (tmp < min1) {
                min1 = tmp;
            }
        }

        long min2 = Long.MAX_VALUE;
        for (Occasion occasion : rhs) {
            long tmp = DateUtility.daysUntil(new Date(occasion.getNextOccurance()));
            if (tmp < min2) {
                min2 = tmp;
            }
        }

        // Example: a left list due in 3 and 10 days has minimum 3 and a right list due in 5 has
        // minimum 5, so the result is negative and the left list comes first.
        return Long.compare(min1, min2);
    }
}
