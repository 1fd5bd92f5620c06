/*
 * Subclass of Glide's RequestOptions that re-exposes a set of chained setters with this subclass
 * as the return type, so chains stay typed as GlideRequestOptions. Each method only delegates to
 * the superclass and casts the result. The cast holds as long as the superclass returns this
 * object or a clone of it, because a clone keeps the runtime class. GlideRequestBuilder and
 * GlideRequests turn plain options into this type through apply.
 */
package com.galvezo.happybday;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained setters return this subclass.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  public final GlideRequestOptions sizeMultiplier(float value) {
    return (GlideRequestOptions) super.sizeMultiplier(value);
  }

  public final GlideRequestOptions skipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }

  public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  public final GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  public final GlideRequestOptions placeholder(int value) {
    return (GlideRequestOptions) super.placeholder(value);
  }

  public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  /**
   * Width and height replace the size Glide would otherwise take from the target view when loading
   * the resource.
   */
  public final GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  public final GlideRequestOptions signature(Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @Override
  public final GlideRequestOptions clone() {
    // The cast needs the superclass clone to keep the runtime class, as Object.clone does, so the
    // copy is still a GlideRequestOptions.
    return (GlideRequestOptions) super.clone();
  }

  /**
   * T ties value to the option's type at compile time.
   */
  public final <T> GlideRequestOptions set(Option<T> option, T value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  public final GlideRequestOptions decode(Class<?> clazz) {
    return (GlideRequestOptions) super.decode(clazz);
  }

  public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  public final GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  public final GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  /**
   * Takes only Bitmap transformations.
   */
  public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  public final GlideRequestOptions apply(RequestOptions other) {
    // Copies the options set on other onto this object, so new GlideRequestOptions().apply(plain)
    // converts a plain RequestOptions and keeps its settings.
    return (GlideRequestOptions) super.apply(other);
  }

  public final GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }
}
