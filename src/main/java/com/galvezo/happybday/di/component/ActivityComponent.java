package com.galvezo.happybday.di.component;

import com.galvezo.happybday.di.module.ActivityHolder;
import com.galvezo.happybday.features.webview.WebViewActivity;

/**
 * Injects one activity or fragment through its members injector, with the presenters of its
 * ConfigPersistentComponent and the app singletons.
 */
public final class ActivityComponent {
  private final ConfigPersistentComponent parent;
  private final AppComponent app;

  ActivityComponent(ConfigPersistentComponent parent, ActivityHolder activityHolder) {
    this.parent = parent;
    this.app = parent.appComponent;
  }

  /** WebViewActivity has no injected members. */
  public void inject(WebViewActivity activity) {
  }
}
