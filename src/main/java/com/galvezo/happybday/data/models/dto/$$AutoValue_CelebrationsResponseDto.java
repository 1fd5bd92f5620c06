/*
 * Wraps the required list of celebration categories as an immutable value whose equality, hash and
 * text form all come from that list.
 */
package com.galvezo.happybday.data.models.dto;

import java.util.List;

abstract class $$AutoValue_CelebrationsResponseDto extends CelebrationsResponseDto {

    private final List<CelebrationCategoryDto> categories;

    $$AutoValue_CelebrationsResponseDto(
            final List<CelebrationCategoryDto> categories) {
        // Rejects a null list but accepts an empty one; an empty List hashes to 1, so the hash is
        // then 1000003 ^ 1 = 1000002.
        if (categories == null) {
            throw new NullPointerException("Null categories");
        }
        this.categories = categories;
    }

    @Override
    public List<CelebrationCategoryDto> categories() {
        return categories;
    }

    @Override
    public String toString() {
        return "CelebrationsResponseDto{"
                + "categories=" + categories
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CelebrationsResponseDto) {
            CelebrationsResponseDto that = (CelebrationsResponseDto) o;
            // Uses List equality, so both lists need the same categories in the same order.
            return (this.categories.equals(that.categories()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.categories.hashCode();
        return h;
    }

}
