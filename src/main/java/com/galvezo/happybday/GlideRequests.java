/*
 * Request manager that returns GlideRequestBuilder from as, asBitmap, asDrawable and each load
 * overload, and keeps any options it is given as GlideRequestOptions. The casts in the overriding
 * methods rely on the superclass building its builders through as(), which here creates the
 * subclass.
 */
package com.galvezo.happybday;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances and keeps
 * applied options as {@link GlideRequestOptions}.
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  @Override
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequestBuilder<Drawable> load(
      String string) {
    return (GlideRequestBuilder<Drawable>) super.load(string);
  }

  @Override
  public GlideRequestBuilder<Drawable> load(
      Integer resourceId) {
    return (GlideRequestBuilder<Drawable>) super.load(resourceId);
  }

  @Override
  public GlideRequestBuilder<Drawable> load(
      Object model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }

  @Override
  protected void setRequestOptions(RequestOptions other) {
    // A plain RequestOptions is copied into a new GlideRequestOptions, so both branches store the
    // subclass type that GlideRequestBuilder.placeholder checks for before reusing the options.
    if (other instanceof GlideRequestOptions) {
      super.setRequestOptions(other);
    } else {
      super.setRequestOptions(new GlideRequestOptions().apply(other));
    }
  }
}
