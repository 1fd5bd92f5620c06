package com.galvezo.happybday.di.component;

import com.galvezo.happybday.di.module.ActivityHolder;

/**
 * Lives across configuration changes of one screen: it holds that screen's presenters once, and
 * hands out a new ActivityComponent for each activity instance.
 */
public final class ConfigPersistentComponent {
  final AppComponent appComponent;

  ConfigPersistentComponent(AppComponent appComponent) {
    this.appComponent = appComponent;
  }

  public ActivityComponent activityComponent(ActivityHolder activityHolder) {
    return new ActivityComponent(this, activityHolder);
  }
}
