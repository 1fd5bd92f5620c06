/*
 * Holds the two required strings of an image upload reply, fieldName and remoteFile, as an
 * immutable value with equality and hashing over both.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_ImageUploadResponse extends ImageUploadResponse {

    private final String fieldName;
    private final String remoteFile;

    $$AutoValue_ImageUploadResponse(
            final String fieldName,
            final String remoteFile) {
        // Both fields are checked before use, fieldName first, so equals and hashCode below never
        // meet a null.
        if (fieldName == null) {
            throw new NullPointerException("Null fieldName");
        }
        this.fieldName = fieldName;
        if (remoteFile == null) {
            throw new NullPointerException("Null remoteFile");
        }
        this.remoteFile = remoteFile;
    }

    @Override
    public String fieldName() {
        return fieldName;
    }

    @Override
    public String remoteFile() {
        return remoteFile;
    }

    @Override
    public String toString() {
        return "ImageUploadResponse{"
                + "fieldName=" + fieldName + ", "
                + "remoteFile=" + remoteFile
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ImageUploadResponse) {
            ImageUploadResponse that = (ImageUploadResponse) o;
            return (this.fieldName.equals(that.fieldName()))
                    && (this.remoteFile.equals(that.remoteFile()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines as ((1 * 1000003) ^ fieldName hash) * 1000003 ^ remoteFile hash, so swapping
        // the two values generally changes the hash.
        int h = 1;
        h *= 1000003;
        h ^= this.fieldName.hashCode();
        h *= 1000003;
        h ^= this.remoteFile.hashCode();
        return h;
    }

}
