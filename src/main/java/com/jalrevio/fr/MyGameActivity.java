/*
 * Hosts the web game in a WebView loaded from the url extra, with a loading overlay that is
 * removed when a page finishes loading. Every request whose URL contains one of the listed
 * extensions is served from the app's assets instead of the network. The start url inside it is
 * replaced by web/, and the resulting path is opened from assets. If that asset is missing, null
 * is returned and the WebView falls back to the network. Both the older string-based intercept
 * callback and the newer request-based one route through the same check.
 */
package com.jalrevio.fr;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

public class MyGameActivity extends BaseActivity {
  private String TAG = "MyGameActivity";
  private WebView _webView;
  private WaitLoading _loading;
  private String _url;
  /**
   * Matched with contains, so a query string after the extension still matches. The .json entry
   * comes before .js, so a .json URL gets text/json rather than text/js.
   */
  private String[] _fileType = {".png", ".json", ".js", ".css", ".html"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_game_layout);
    _rootView = findViewById(R.id.root_layout);
    _webView = findViewById(R.id.webView);
    initWebViewSetting();
    _webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Keeps navigation inside this WebView instead of handing links to another app.
        view.loadUrl(url);
        return true;
      }


      // 页面加载完成后隐藏加载框
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Fires for every page load, but after the first call hide() returns early.
        _loading.hide();
      }

      // 在每一次请求资源时，都会通过这个函数来回调
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        if (MyGameActivity.this.isNeedReplaceFile(url)) {
          System.out.println("旧API");
          return getLocalWebResource(url);
        } else {
          return super.shouldInterceptRequest(view, url);
        }
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        String url = request.getUrl().toString();
        if (MyGameActivity.this.isNeedReplaceFile(url)) {
          return getLocalWebResource(url);
        } else {
          return super.shouldInterceptRequest(view, request);
        }
      }
    });
    // Created before loadUrl, so onPageFinished never sees a null _loading.
    _loading = new WaitLoading(this, "Start Gaming");
    _loading.show();
    Intent intent = getIntent();
    _url = intent.getStringExtra("url");
    // _url must be set before the first request, because getLocalWebResource uses it as the prefix
    // it replaces.
    _webView.loadUrl(_url);
  }

  private void initWebViewSetting() {
    WebSettings webSettings = _webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setUseWideViewPort(true); //使用宽视口
    webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小


    // Uses a cached copy even when it is stale, and goes to the network only when nothing is
    // cached.
    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //设置缓存


    webSettings.setAllowFileAccess(true);  //设置可以访问文件

    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);   //support multiple windows

    webSettings.setLoadsImagesAutomatically(true);  //support loading image automatically
    webSettings.setDefaultTextEncodingName("utf-8");  //set file Encoding

  }

  public Boolean isNeedReplaceFile(String url) {
    Boolean result = false;
    for (int i = 0; i < _fileType.length; i++) {
      if (url.contains(_fileType[i])) {
        result = true;
        break;
      }
    }
    return result;
  }

  public String getWebResourceMimeType(String url) {
    String result = "";
    for (int i = 0; i < _fileType.length; i++) {
      if (url.contains(_fileType[i])) {
        // The reference comparison holds because both sides are the same interned literal.
        if (_fileType[i] == ".png") {
          result = "image/png";
        } else {
          // For example, .js gives text/js and .json gives text/json. A URL with no match is left
          // with an empty type.
          result = "text/" + _fileType[i].replace(".", "");
        }
        break;
      }
    }
    return result;
  }

  public WebResourceResponse getLocalWebResource(String url) {
    InputStream stream = null;
    try {
      //在本地assets目录下建立的Web游戏目录
      String localUrl = url.replace(_url, "web/");
      stream = getApplicationContext().getAssets().open(localUrl);
    } catch (IOException e) {
      e.printStackTrace();
      // Returning null tells the WebView to fetch the resource normally.
      return null;
    }
    String mime = getWebResourceMimeType(url);
    return new WebResourceResponse(mime, "utf-8", stream);
  }
}
