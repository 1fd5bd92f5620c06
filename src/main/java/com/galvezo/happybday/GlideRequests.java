package com.galvezo.happybday;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.m;
import com.bumptech.glide.request.e;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances and keeps
 * applied options as {@link GlideRequestOptions}.
 */
public class GlideRequests extends com.bumptech.glide.i {

  @Override
  public com.bumptech.glide.h b(Class resourceClass) {
    return asType(resourceClass);
  }

  @Override
  public com.bumptech.glide.h b(Integer resourceId) {
    return loadResourceId(resourceId);
  }

  @Override
  public com.bumptech.glide.h b(Object model) {
    return loadModel(model);
  }

  @Override
  public com.bumptech.glide.h b(String string) {
    return loadString(string);
  }

  @Override
  public com.bumptech.glide.h c() {
    return asDrawable();
  }

  @Override
  public com.bumptech.glide.h d() {
    return asBitmap();
  }

  public GlideRequests(
      com.bumptech.glide.e_2 glide,
      com.bumptech.glide.c.h connectivityMonitor,
      m requestTracker,
      Context context) {
    super(glide, connectivityMonitor, requestTracker, context);
  }

  public <ResourceType> GlideRequestBuilder<ResourceType> asType(
      Class<ResourceType> resourceClass) {
    // Constructs the builder directly rather than calling super, so the result is always a
    // GlideRequestBuilder of the requested type.
    return new GlideRequestBuilder<>(a, this, resourceClass, b);
  }

  public GlideRequestBuilder<Bitmap> asBitmap() {
    // Casts here assume the superclass returns a GlideRequestBuilder. Anything else throws
    // ClassCastException.
    return (GlideRequestBuilder<Bitmap>) super.d();
  }

  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.c();
  }

  public GlideRequestBuilder<Drawable> loadString(
      String string) {
    return (GlideRequestBuilder<Drawable>) super.b(string);
  }

  public GlideRequestBuilder<Drawable> loadResourceId(
      Integer resourceId) {
    return (GlideRequestBuilder<Drawable>) super.b(resourceId);
  }

  public GlideRequestBuilder<Drawable> loadModel(
      Object model) {
    return (GlideRequestBuilder<Drawable>) super.b(model);
  }

  /**
   * The superclass only ever receives a GlideRequestOptions. Other option types are first copied
   * into a new instance.
   */
  @Override
  protected void a(e other) {
    if (other instanceof GlideRequestOptions) {
      super.a(other);
    } else {
      super.a(new GlideRequestOptions().apply(other));
    }
  }
}
