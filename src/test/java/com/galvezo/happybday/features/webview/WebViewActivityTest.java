/*
 * Checks the in-app browser screen: it shows the title extra, loads the url extra, keeps web links
 * in the page and hands other links to outside apps. Its menu reopens the page in a browser.
 */
package com.galvezo.happybday.features.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvezo.happybday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTitleLoadsUrlAndOpensLinksOutside() {
        // The screen reads the page from the url extra and its toolbar title from the title extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://shop.example/flowers").putExtra("title", "Send flowers");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        assertEquals("Send flowers", toolbar.getTitle());
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://shop.example/flowers", shadowOf(webView).getLastLoadedUrl());

        // Web links stay in the page; an app link goes out to whatever app handles it.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false lets the WebView load an https link itself; true means the client handled a market
        // link by starting an activity for it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://shop.example/cart"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=flowers"));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("market://details?id=flowers", shadow.getNextStartedActivity().getDataString());

        // The browser intent carries the url the screen was opened with.
        toolbar.getMenu().performIdentifierAction(R.id.action_open_in_browser, 0);
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/flowers", browser.getDataString());
    }

    @Test
    public void anAppLinkNoAppTakesLeavesThePage() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://shop.example/flowers");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // The link is still reported as handled, and the failed start neither crashes the test nor
        // finishes the screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=flowers"));
        assertFalse(activity.isFinishing());
    }
}
