/*
 * Holds an import reply as an immutable value: a required senderName plus the required list of
 * ShareBirthdayDto contacts.
 */
package com.galvezo.happybday.data.models.dto;

import java.util.List;

abstract class $$AutoValue_ImportResponseDto extends ImportResponseDto {

    private final String senderName;
    private final List<ShareBirthdayDto> contacts;

    $$AutoValue_ImportResponseDto(
            final String senderName,
            final List<ShareBirthdayDto> contacts) {
        if (senderName == null) {
            throw new NullPointerException("Null senderName");
        }
        this.senderName = senderName;
        // A null list is rejected but an empty one is accepted, so an import with no contacts is
        // still a valid value.
        if (contacts == null) {
            throw new NullPointerException("Null contacts");
        }
        // The list is stored by reference without a copy. Later changes made through the caller's
        // list show up in contacts(), equals and hashCode.
        this.contacts = contacts;
    }

    @Override
    public String senderName() {
        return senderName;
    }

    @Override
    public List<ShareBirthdayDto> contacts() {
        return contacts;
    }

    @Override
    public String toString() {
        return "ImportResponseDto{"
                + "senderName=" + senderName + ", "
                + "contacts=" + contacts
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ImportResponseDto) {
            ImportResponseDto that = (ImportResponseDto) o;
            // The contacts comparison is List equality, so element order matters.
            return (this.senderName.equals(that.senderName()))
                    && (this.contacts.equals(that.contacts()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.senderName.hashCode();
        h *= 1000003;
        h ^= this.contacts.hashCode();
        return h;
    }

}
