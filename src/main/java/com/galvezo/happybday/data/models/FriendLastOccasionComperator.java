/*
 * Orders friends by days since the last occurrence of their first occasion, fewest first; each
 * friend needs at least one occasion or get(0) throws.
 */
package com.galvezo.happybday.data.models;

import java.util.Comparator;

public class FriendLastOccasionComperator implements Comparator<Friend> {


    @Override
    public int compare(Friend object1, Friend object2) {
        long daysSinceLastOccurance1 =  object1.getOccasions().get(0).getDaysSinceLastOccurance();
        long daysSinceLastOccurance2 =  object2.getOccasions().get(0).getDaysSinceLastOccurance();
        return (int) (daysSinceLastOccurance1 -  daysSinceLastOccurance2);
    }
}
