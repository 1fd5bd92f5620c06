/*
 * Shows a web page inside the app, with the URL and toolbar title taken from the "url" and "title"
 * intent extras. Links with a network scheme load in place, and other links go to whichever app
 * handles them. A progress bar follows loading and hides at 100, and a toolbar menu item reopens
 * the current page in an outside app.
 */
package com.galvezo.happybday.features.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.galvezo.happybday.R;
import com.galvezo.happybday.base.BaseActivity;
import com.galvezo.happybday.di.component.ActivityComponent;
import com.galvezo.happybday.widgets.ProgressView;

public class WebViewActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    @BindView(R.id.my_toolbar) Toolbar toolbar;
    @BindView(R.id.web_view) WebView webView;
    @BindView(R.id.web_view_wrapper) ViewGroup webViewWrapper;
    @BindView(R.id.web_view_progress) ProgressView progress;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // getStringExtra returns null when an extra is absent.
        final String url = getIntent().getStringExtra("url");
        final String title = getIntent().getStringExtra("title");
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.webview);
        toolbar.setOnMenuItemClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverride;
                // http and https links stay in the WebView. Any other scheme goes to an
                // ACTION_VIEW intent, unless no app takes it, and returning true stops the WebView
                // from loading it.
                if (URLUtil.isNetworkUrl(url)) {
                    shouldOverride = false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    shouldOverride = true;
                }
                return shouldOverride;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                // Guards against the bound fields having been set to null by unbind.
                if(webViewWrapper != null) {
                    // Animates the progress bar showing and hiding inside the wrapper.
                    TransitionManager.beginDelayedTransition(webViewWrapper);
                    // For example, 40 keeps the bar visible at 40, while 100 hides it.
                    progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                    progress.setProgress(newProgress);
                }
            }
        });
        // Called after both clients are set, so the first load already goes through them.
        webView.loadUrl(url);
    }

    @Override
    protected void injectComponent(ActivityComponent injector) {
        injector.inject(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_open_in_browser:
                // Uses the WebView's current URL, which can differ from the extra after in-page
                // navigation.
                String currentUrl = webView.getUrl();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse(currentUrl));
                startActivity(intent);
                handled = true;
                break;
        }
        // Only the open-in-browser item is handled; any other item returns false.
        return handled;
    }
}
