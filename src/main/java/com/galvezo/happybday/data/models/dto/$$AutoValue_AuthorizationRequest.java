/*
 * Holds one required authorizationCode string as an immutable value. The constructor rejects null,
 * so equals and hashCode can call the code's own methods without null checks.
 */
package com.galvezo.happybday.data.models.dto;

abstract class $$AutoValue_AuthorizationRequest extends AuthorizationRequest {

    private final String authorizationCode;

    $$AutoValue_AuthorizationRequest(final String authorizationCode) {
        // Throws a NullPointerException naming the field before any assignment, so no instance
        // ever carries a null code.
        if (authorizationCode == null) {
            throw new NullPointerException("Null authorizationCode");
        }
        this.authorizationCode = authorizationCode;
    }

    @Override
    public String authorizationCode() {
        return authorizationCode;
    }

    @Override
    public String toString() {
        return "AuthorizationRequest{"
                + "authorizationCode=" + authorizationCode
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AuthorizationRequest) {
            AuthorizationRequest that = (AuthorizationRequest) o;
            return (this.authorizationCode.equals(that.authorizationCode()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies the seed 1 by 1000003 and XORs in the code's hash. For code "a" (hash 97) the
        // result is 1000003 ^ 97 = 999970.
        int h = 1;
        h *= 1000003;
        h ^= this.authorizationCode.hashCode();
        return h;
    }

}
