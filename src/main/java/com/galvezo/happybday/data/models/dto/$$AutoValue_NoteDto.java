/*
 * Immutable value holding two Long timestamps and a text, any of which may be null because the
 * constructor stores its arguments without checks. Accessors return the stored references. equals,
 * hashCode and toString all use the same three fields in the same order, so equal notes always
 * hash alike.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_NoteDto extends NoteDto {

  private final Long createdAt;
  private final Long updatedAt;
  private final String text;

  $$AutoValue_NoteDto(
      Long createdAt,
      Long updatedAt,
      String text) {
    this.createdAt = createdAt;
    this.updatedAt = updatedAt;
    this.text = text;
  }

  @Override
  public Long createdAt() {
    return createdAt;
  }

  @Override
  public Long updatedAt() {
    return updatedAt;
  }

  @Override
  public String text() {
    return text;
  }

  @Override
  public String toString() {
    return "NoteDto{"
        + "createdAt=" + createdAt + ", "
        + "updatedAt=" + updatedAt + ", "
        + "text=" + text
        + "}";
  }

  /**
   * Matches any NoteDto, not only this class, by reading the other object through its accessors. A
   * field counts as equal when both sides are null or when equals holds, and the first mismatch
   * ends the check.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NoteDto) {
      NoteDto that = (NoteDto) o;
      return (this.createdAt == null ? that.createdAt() == null : this.createdAt.equals(that.createdAt()))
           && (this.updatedAt == null ? that.updatedAt() == null : this.updatedAt.equals(that.updatedAt()))
           && (this.text == null ? that.text() == null : this.text.equals(that.text()));
    }
    return false;
  }

  /**
   * Folds fields in declared order: multiply h by 1000003, then XOR in the field's hash, with 0
   * for null. Because of the ordering, swapping the two timestamps usually changes the result.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (createdAt == null) ? 0 : this.createdAt.hashCode();
    h *= 1000003;
    h ^= (updatedAt == null) ? 0 : this.updatedAt.hashCode();
    h *= 1000003;
    h ^= (text == null) ? 0 : this.text.hashCode();
    return h;
  }

}
