package com.galvezo.happybday.features.details;

import com.galvezo.happybday.utilities.AvatarLoader;

/**
 * Injects presenter and imageLoader into DetailsActivity.
 */
public final class DetailsActivityMembersInjector implements dagger.a_2<DetailsActivity> {
  private final javax.a.a_2<DetailsPresenter> presenterProvider;

  private final javax.a.a_2<AvatarLoader> utilitiesProvider;

  public DetailsActivityMembersInjector(
      javax.a.a_2<DetailsPresenter> presenterProvider,
      javax.a.a_2<AvatarLoader> utilitiesProvider) {
    // Java assertions are usually off on Android, so these checks do not reject nulls at runtime.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert utilitiesProvider != null;
    this.utilitiesProvider = utilitiesProvider;
  }

  public static dagger.a_2<DetailsActivity> create(
      javax.a.a_2<DetailsPresenter> presenterProvider,
      javax.a.a_2<AvatarLoader> utilitiesProvider) {
    return new DetailsActivityMembersInjector(presenterProvider, utilitiesProvider);
  }

  @Override
  public void a(DetailsActivity instance) {
    // A null activity fails fast.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are only read here, at injection time, not in the constructor.
    instance.presenter = this.presenterProvider.b();
    instance.imageLoader = this.utilitiesProvider.b();
  }
}
