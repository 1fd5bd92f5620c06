/*
 * Immutable pair of a required sender name and a required Friend list. Equality and hashing cover
 * both, and the other object's values are read through the ImportListData accessors.
 */
package com.galvezo.happybday.data.models;

import java.util.List;

abstract class $$AutoValue_ImportListData extends ImportListData {

  private final String senderName;
  private final List<Friend> friends;

   $$AutoValue_ImportListData(
      String senderName,
      List<Friend> friends) {
    // Null is rejected up front so that equals, hashCode and toString can call methods on both
    // fields without null checks.
    if (senderName == null) {
      throw new NullPointerException("Null senderName");
    }
    this.senderName = senderName;
    if (friends == null) {
      throw new NullPointerException("Null friends");
    }
    // The list reference is stored as passed, without a copy.
    this.friends = friends;
  }

  @Override
  public String senderName() {
    return senderName;
  }

  @Override
  public List<Friend> friends() {
    return friends;
  }

  @Override
  public String toString() {
    return "ImportListData{"
        + "senderName=" + senderName + ", "
        + "friends=" + friends
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImportListData) {
      ImportListData that = (ImportListData) o;
      return (this.senderName.equals(that.senderName()))
           && (this.friends.equals(that.friends()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // senderName is mixed in first, so swapping the field order would change every hash value.
    h$ ^= senderName.hashCode();
    h$ *= 1000003;
    h$ ^= friends.hashCode();
    return h$;
  }

}
