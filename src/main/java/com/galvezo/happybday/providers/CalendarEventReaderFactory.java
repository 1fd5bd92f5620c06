/*
 * Dagger-style factory that builds a new CalendarEventReader from the provided Context on every
 * get call; create wraps the constructor, and the null assert runs only with assertions enabled.
 */
package com.galvezo.happybday.providers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarEventReaderFactory implements Factory<CalendarEventReader> {
  private final Provider<Context> contextProvider;

  public CalendarEventReaderFactory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CalendarEventReader get() {
    return new CalendarEventReader(contextProvider.get());
  }

  public static Factory<CalendarEventReader> create(Provider<Context> contextProvider) {
    return new CalendarEventReaderFactory(contextProvider);
  }
}
