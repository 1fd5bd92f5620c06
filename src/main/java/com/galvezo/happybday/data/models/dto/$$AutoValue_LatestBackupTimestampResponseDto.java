/*
 * Holds one optional lastBackup Long as an immutable value. Nothing rejects null, so equals and
 * hashCode both handle the missing case.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_LatestBackupTimestampResponseDto extends LatestBackupTimestampResponseDto {

    private final Long lastBackup;

    $$AutoValue_LatestBackupTimestampResponseDto(
            final Long lastBackup) {
        // Stored unchecked; null and any long value are accepted.
        this.lastBackup = lastBackup;
    }

    @Override
    public Long lastBackup() {
        return lastBackup;
    }

    @Override
    public String toString() {
        return "LatestBackupTimestampResponseDto{"
                + "lastBackup=" + lastBackup
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LatestBackupTimestampResponseDto) {
            LatestBackupTimestampResponseDto that = (LatestBackupTimestampResponseDto) o;
            // Two instances match when both lack lastBackup or both hold equal Long values.
            return ((this.lastBackup == null) ? (that.lastBackup() == null) : this.lastBackup.equals(that.lastBackup()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // With lastBackup null the hash is 1000003 ^ 0 = 1000003.
        h ^= (this.lastBackup == null) ? 0 : this.lastBackup.hashCode();
        return h;
    }

}
