package com.galvezo.happybday;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.c;
import com.bumptech.glide.load.d;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.e;

/**
 * Request options whose chained setters return this subclass.
 */
public final class GlideRequestOptions extends e implements Cloneable {
  /**
   * Each base-signature override forwards to a named method below. The named methods call super,
   * not these overrides, so the two never call each other in a loop.
   */
  @Override
  public e b(float value) {
    return sizeMultiplier(value);
  }

  @Override
  public e b(int value) {
    return placeholder(value);
  }

  @Override
  public e b(int width, int height) {
    return override(width, height);
  }

  @Override
  public e b(Priority priority) {
    return priority(priority);
  }

  @Override
  public e b(c signature) {
    return signature(signature);
  }

  @Override
  public e b(d option, Object value) {
    return set(option, value);
  }

  @Override
  public e b(com.bumptech.glide.load.engine.h diskCacheStrategy) {
    return diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public e b(com.bumptech.glide.load.h transformation) {
    return transform(transformation);
  }

  @Override
  public e b(DownsampleStrategy strategy) {
    return downsample(strategy);
  }

  @Override
  public e b(e other) {
    return apply(other);
  }

  @Override
  public e b(Class clazz) {
    return decode(clazz);
  }

  @Override
  public e c(boolean flag) {
    return onlyRetrieveFromCache(flag);
  }

  /**
   * clone() and l() both go through cloneOptions, so either copy comes back as a
   * GlideRequestOptions.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return cloneOptions();
  }

  @Override
  public e d(boolean skipMemoryCache) {
    return skipMemoryCache(skipMemoryCache);
  }

  @Override
  public e g() {
    return noArgOption();
  }

  @Override
  public e h() {
    return circleCrop();
  }

  @Override
  public e i() {
    return fitCenter();
  }

  @Override
  public e j() {
    return centerCrop();
  }

  @Override
  public e k() {
    return dontAnimate();
  }

  @Override
  public e l() {
    return cloneOptions();
  }

  public final GlideRequestOptions sizeMultiplier(float value) {
    // The cast holds only if the superclass call returns a GlideRequestOptions, such as this
    // instance; anything else throws ClassCastException. Every typed method below relies on the
    // same.
    return (GlideRequestOptions) super.b(value);
  }

  public final GlideRequestOptions skipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.d(flag);
  }

  public final GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.h diskCacheStrategy) {
    return (GlideRequestOptions) super.b(diskCacheStrategy);
  }

  public final GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.b(priority);
  }

  public final GlideRequestOptions placeholder(int value) {
    return (GlideRequestOptions) super.b(value);
  }

  public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideRequestOptions) super.c(flag);
  }

  public final GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.b(width, height);
  }

  public final GlideRequestOptions signature(c signature) {
    return (GlideRequestOptions) super.b(signature);
  }

  public final GlideRequestOptions cloneOptions() {
    return (GlideRequestOptions) super.l();
  }

  /**
   * T ties value to the option's type at compile time. The base-signature override above passes an
   * unchecked Object through.
   */
  public final <T> GlideRequestOptions set(d<T> option, T value) {
    return (GlideRequestOptions) super.b(option, value);
  }

  public final GlideRequestOptions decode(Class<?> clazz) {
    return (GlideRequestOptions) super.b(clazz);
  }

  public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.b(strategy);
  }

  public final GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.k();
  }

  public final GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.j();
  }

  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.i();
  }

  /**
   * Takes only Bitmap transformations, while the override above takes a raw transformation and
   * passes it through unchecked.
   */
  public final GlideRequestOptions transform(com.bumptech.glide.load.h<Bitmap> transformation) {
    return (GlideRequestOptions) super.b(transformation);
  }

  public final GlideRequestOptions apply(e other) {
    return (GlideRequestOptions) super.b(other);
  }

  public final GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.h();
  }

  public final GlideRequestOptions noArgOption() {
    return (GlideRequestOptions) super.g();
  }
}
