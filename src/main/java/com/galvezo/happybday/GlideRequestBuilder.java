package com.galvezo.happybday;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder whose chained calls return this subclass.
 *
 * @param <TranscodeType> The type of resource that will be delivered for this request.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {

  GlideRequestBuilder(
      Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * If getMutableOptions() already yields a GlideRequestOptions, placeholder is applied to it.
   * Otherwise requestOptions is first copied into a new GlideRequestOptions. The result replaces
   * requestOptions either way, and this
   * builder is returned for chaining.
   */
  public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
    } else {
      requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
    }

    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> apply(
      RequestOptions other) {
    // The cast assumes the superclass returns this builder or another GlideRequestBuilder.
    // Anything else throws ClassCastException.
    return (GlideRequestBuilder<TranscodeType>) super.apply(other);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(
      Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(
      String string) {
    return (GlideRequestBuilder<TranscodeType>) super.load(string);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(
      Integer resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
  }

  /**
   * Makes a copy of this {@link GlideRequestBuilder} preserving all options previously applied.
   */
  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }
}
