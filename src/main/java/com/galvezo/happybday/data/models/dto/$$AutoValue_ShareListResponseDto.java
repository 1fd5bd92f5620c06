/*
 * Immutable wrapper around one link string, which is required and rejected at construction if
 * null.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_ShareListResponseDto extends ShareListResponseDto {

  private final String link;

  $$AutoValue_ShareListResponseDto(
      String link) {
    // Rejecting null up front lets equals and hashCode call link directly with no null guards.
    if (link == null) {
      throw new NullPointerException("Null link");
    }
    this.link = link;
  }

  @Override
  public String link() {
    return link;
  }

  @Override
  public String toString() {
    return "ShareListResponseDto{"
        + "link=" + link
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ShareListResponseDto) {
      ShareListResponseDto that = (ShareListResponseDto) o;
      return (this.link.equals(that.link()));
    }
    return false;
  }

  /**
   * With a single field the result is 1000003 ^ link.hashCode(). For link "a", whose hash is 97,
   * that gives 999970.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.link.hashCode();
    return h;
  }

}
