package com.galvezo.happybday;

import android.content.Context;

/**
 * Entry point returning the app's typed request manager for a context.
 */
public final class GlideApp {
  /**
   * The cast assumes the object returned for context is a GlideRequests. Anything else throws
   * ClassCastException.
   */
  public static GlideRequests with(Context context) {
    return (GlideRequests) com.bumptech.glide.Glide.with(context);
  }
}
