package com.galvezo.happybday;

import android.content.Context;

import com.bumptech.glide.request.e;

/**
 * Request builder whose chained calls return this subclass.
 *
 * @param <TranscodeType> The type of resource that will be delivered for this request.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.h<TranscodeType>
    implements Cloneable {

  /**
   * As in GlideRequestOptions, base-signature overrides forward to typed methods that call super,
   * so the two never loop into each other.
   */
  @Override
  public com.bumptech.glide.h b() {
    return copyBuilder();
  }

  @Override
  public com.bumptech.glide.h b(e other) {
    return applyOptions(other);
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
  public Object clone() throws CloneNotSupportedException {
    // Returns a copy through copyBuilder, so clone keeps the subclass type.
    return copyBuilder();
  }

  GlideRequestBuilder(
      com.bumptech.glide.e_2 glide,
      com.bumptech.glide.i requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * If c() already yields a GlideRequestOptions, placeholder is applied to it. Otherwise b is
   * first copied into a new GlideRequestOptions. The result replaces b either way, and this
   * builder is returned for chaining.
   */
  public GlideRequestBuilder<TranscodeType> setPlaceholderId(int resourceId) {
    if (c() instanceof GlideRequestOptions) {
      b = ((GlideRequestOptions) c()).placeholder(resourceId);
    } else {
      b = new GlideRequestOptions().apply(b).placeholder(resourceId);
    }

    return this;
  }

  public GlideRequestBuilder<TranscodeType> applyOptions(
      e other) {
    // The cast assumes the superclass returns this builder or another GlideRequestBuilder.
    // Anything else throws ClassCastException.
    return (GlideRequestBuilder<TranscodeType>) super.b(other);
  }

  public GlideRequestBuilder<TranscodeType> loadModel(
      Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.b(model);
  }

  public GlideRequestBuilder<TranscodeType> loadString(
      String string) {
    return (GlideRequestBuilder<TranscodeType>) super.b(string);
  }

  public GlideRequestBuilder<TranscodeType> loadResourceId(
      Integer resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.b(resourceId);
  }

  /**
   * Makes a copy of this {@link GlideRequestBuilder} preserving all options previously applied.
   */
  public GlideRequestBuilder<TranscodeType> copyBuilder() {
    return (GlideRequestBuilder<TranscodeType>) super.b();
  }
}
