/*
 * Wires WebViewActivity's four view fields to views found by id under the given root when
 * constructed, and sets them back to null on unbind. Each lookup is required, so a missing view or
 * a wrong type fails at construction with a message naming the field.
 */
package com.galvezo.happybday.features.webview;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvezo.happybday.R;
import com.galvezo.happybday.widgets.ProgressView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.webViewWrapper = Utils.findRequiredViewAsType(source, R.id.web_view_wrapper, "field 'webViewWrapper'", ViewGroup.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.web_view_progress, "field 'progress'", ProgressView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind is rejected with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any repeated call.
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.webViewWrapper = null;
    target.progress = null;
  }
}
