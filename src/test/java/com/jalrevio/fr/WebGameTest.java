/*
 * Robolectric tests of MyGameActivity started with the url extra. They check the WebView's
 * settings and first URL, and that the WaitLoading overlay leaves once the page finishes. They
 * also check that followed links load in the same WebView, and which requests
 * shouldInterceptRequest serves from the app's files. intercept builds a minimal
 * WebResourceRequest so the registered client can be called directly, with no page actually
 * loading.
 */
package com.jalrevio.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebGameTest {
  /**
   * Ends with a slash because the tests append relative paths to it.
   */
  private static final String URL = "http://game.example/h5/";
  private MyGameActivity activity;
  private WebView webView;
  private WebViewClient client;

  @Before
  public void setUp() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGameActivity.class).putExtra("url", URL);
    activity = Robolectric.buildActivity(MyGameActivity.class, intent).setup().get();
    webView = activity.findViewById(R.id.webView);
    // Read back after setup, so it is whatever client MyGameActivity registered while being
    // created.
    client = shadowOf(webView).getWebViewClient();
  }

  private WebResourceResponse intercept(final String url) {
    return client.shouldInterceptRequest(webView, new WebResourceRequest() {
      @Override
      public Uri getUrl() {
        return Uri.parse(url);
      }

      @Override
      public boolean isForMainFrame() {
        // Only getUrl carries information for these tests; the other answers are fixed.
        return false;
      }

      @Override
      public boolean isRedirect() {
        return false;
      }

      @Override
      public boolean hasGesture() {
        return false;
      }

      @Override
      public String getMethod() {
        return "GET";
      }

      @Override
      public Map<String, String> getRequestHeaders() {
        return Collections.emptyMap();
      }
    });
  }

  @Test
  public void loadsTheUrlWithSpinnerUntilThePageIsFinishedAndKeepsLinksInside() {
    FrameLayout root = activity.findViewById(R.id.root_layout);
    assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    assertTrue(webView.getSettings().getJavaScriptEnabled());
    assertTrue(webView.getSettings().getDomStorageEnabled());
    // The overlay is the root's second child. After onPageFinished the root keeps one child.
    assertTrue(root.getChildAt(1) instanceof WaitLoading);

    client.onPageFinished(webView, URL);
    // Idling runs any removal posted to the main looper before the child count is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, root.getChildCount());

    // true means the WebView handles the link itself, and the activity loads it in the same
    // WebView.
    assertTrue(client.shouldOverrideUrlLoading(webView, URL + "next.html"));
    assertEquals(URL + "next.html", shadowOf(webView).getLastLoadedUrl());
  }

  @Test
  public void gameFilesComeFromAssetsWithTheirMimeTypeAndOthersFromTheNetwork() throws Exception {
    WebResourceResponse page = intercept(URL + "index.html");
    assertEquals("text/html", page.getMimeType());
    // The \\A delimiter makes next() return the whole stream as one token.
    String html = new Scanner(page.getData(), "UTF-8").useDelimiter("\\A").next();
    assertTrue(html.contains("Web game placeholder"));

    assertEquals("image/png", activity.getWebResourceMimeType(URL + "res/logo.png"));
    assertEquals("text/json", activity.getWebResourceMimeType(URL + "res/data.json"));
    assertEquals("text/js", activity.getWebResourceMimeType(URL + "main.js"));
    // A null response lets the WebView fetch the URL itself. URLs that are not game files take
    // that path.
    assertNull(intercept(URL + "api/login"));
    // A game file that the assets lack is left to the network too.
    assertNull(intercept(URL + "res/missing.js"));
  }
}
