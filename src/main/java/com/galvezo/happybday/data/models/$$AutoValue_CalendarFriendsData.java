/*
 * Immutable pair of a Friend list and a Long selection list, both rejected when null. Equality and
 * hashing cover only these two lists, which are read from the other object through the
 * CalendarFriendsData accessors.
 */
package com.galvezo.happybday.data.models;

import java.util.List;

abstract class $$AutoValue_CalendarFriendsData extends CalendarFriendsData {

  private final List<Friend> friends;
  private final List<Long> selection;

   $$AutoValue_CalendarFriendsData(
      List<Friend> friends,
      List<Long> selection) {
    if (friends == null) {
      throw new NullPointerException("Null friends");
    }
    // The list reference is kept as given, not copied, so later changes made through the caller's
    // list show through here.
    this.friends = friends;
    if (selection == null) {
      throw new NullPointerException("Null selection");
    }
    this.selection = selection;
  }

  @Override
  public List<Friend> friends() {
    return friends;
  }

  @Override
  public List<Long> selection() {
    return selection;
  }

  @Override
  public String toString() {
    return "CalendarFriendsData{"
        + "friends=" + friends + ", "
        + "selection=" + selection
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CalendarFriendsData) {
      CalendarFriendsData that = (CalendarFriendsData) o;
      return (this.friends.equals(that.friends()))
           && (this.selection.equals(that.selection()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Starting from 1, each field is mixed in as h = (h * 1000003) ^ hash, so the order of the
    // fields changes the result.
    h$ *= 1000003;
    h$ ^= friends.hashCode();
    h$ *= 1000003;
    h$ ^= selection.hashCode();
    return h$;
  }

}
