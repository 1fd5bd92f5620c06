/*
 * Wraps a value that may be null: isEmpty reports whether it is null, and get returns the value or
 * throws NoSuchElementException when it is null.
 */
package com.galvezo.happybday.data;

import java.util.NoSuchElementException;

/**
 * Container class which represents a potentially absent/non-present value.
 */
public class OptionalValue<T> {

    private final T value;

    public OptionalValue(T value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
