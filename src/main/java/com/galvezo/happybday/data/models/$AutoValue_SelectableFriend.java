/*
 * Holds a Friend together with a selected flag as an immutable value, rejecting a null friend at
 * construction. equals accepts any SelectableFriend and compares both properties through its
 * accessors, and hashCode mixes the same two properties, so equal values hash alike.
 */
package com.galvezo.happybday.data.models;

abstract class $AutoValue_SelectableFriend extends SelectableFriend {

    private final Friend friend;
    private final boolean isSelected;

    $AutoValue_SelectableFriend(
            Friend friend,
            boolean isSelected) {
        if (friend == null) {
            throw new NullPointerException("Null friend");
        }
        this.friend = friend;
        this.isSelected = isSelected;
    }

    @Override
    public Friend friend() {
        return friend;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public String toString() {
        return "SelectableFriend{"
                + "friend=" + friend + ", "
                + "isSelected=" + isSelected
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SelectableFriend) {
            SelectableFriend that = (SelectableFriend) o;
            return (this.friend.equals(that.friend()))
                    && (this.isSelected == that.isSelected());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, multiplies by 1000003 before each xor, and uses 1231 for true and 1237 for
        // false, the same constants Boolean.hashCode uses.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= friend.hashCode();
        h$ *= 1000003;
        h$ ^= isSelected ? 1231 : 1237;
        return h$;
    }

}
