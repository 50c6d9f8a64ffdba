/*
 * Shows the authorize page in a WebView and returns the result through a JavaScript bridge named
 * oauth2. onCreate reads the address and the callback service from the intent extras. Cookies and
 * cache are cleared before each load, so a sign-in starts with no earlier session. The page calls
 * the bridge with user info JSON, which goes to the callback service, or calls it to cancel; both
 * close the activity. Tapping the error layout reloads the page.
 */
package com.norlenia.oauthsdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class OauthActivity extends AppCompatActivity {
  WebView webView;
  OnOauthCallService back;
  RelativeLayout web404Layout;
  private boolean isError = false;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.oauthwebview);
    webView = findViewById(R.id.m_webView);
    web404Layout = findViewById(R.id.m_web404View);
    Bundle extras = getIntent().getExtras();
    // The extras are always present when the activity is started by NorleNiaOauth.login.
    String url = extras.getString("url");
    back = extras.getParcelable("back");
    // If url is null, nothing is loaded.
    if (url != null) {
      login(url, this, new onProgressChanged() {
        @Override
        public void changed(WebView view, int newProgress) {

        }
      });
    }
    web404Layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The error flag is reset before reload, so a new failure can set it again.
        isError = false;
        webView.reload();
      }
    });
    // The translucent navigation flag exists only from KitKat on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
  }


  public void login(String url, Context context, final onProgressChanged changed) {
    if (TextUtils.isEmpty(url) || url == null) {
      Toast.makeText(context, "未初始化登录SDK", Toast.LENGTH_SHORT).show();
    } else {

      CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.removeSessionCookie();//移除
      cookieManager.removeAllCookie();
      // sync pushes the cookie removals out before the page loads.
      cookieSyncManager.sync();
      webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      WebSettings setting = webView.getSettings();
      setting.setJavaScriptEnabled(true);
      // The page reaches these methods as window.oauth2, for example
      // oauth2.responseOAuth2Cancel().
      webView.addJavascriptInterface(new jsToJaveAuthorize(), "oauth2");
      webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      webView.requestFocus();
      // Only pages of the sign-in host are followed, so no other page reaches the oauth2 bridge.
      final String host = Uri.parse(url).getHost();
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          if (TextUtils.equals(host, Uri.parse(url).getHost())) view.loadUrl(url);
          // Returning true stops the WebView from loading on its own. For example, a link to
          // another host is dropped, while a link on the sign-in host is loaded explicitly.
          return true;
        }
      });

      webView.loadUrl(url);
    }
  }

  public class jsToJaveAuthorize {
    /**
     * JS 回调：把用户信息交给回调服务，然后关闭页面
     */
    @JavascriptInterface
    public void responseOAuth2UserInfo(String userInfoJson) {
      // The callback runs only if the service arrived in the extras; the page closes either way.
      if (back != null) {
        back.getUserInfo(userInfoJson);
      }
      finish();
    }

    @JavascriptInterface
    public void responseOAuth2Cancel() {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    if (webView != null) {
      // The WebView is torn down before super.onDestroy so it does not outlive the activity.
      webView.removeAllViews();
      webView.destroy();
    }

    super.onDestroy();
  }

  interface onProgressChanged {
    void changed(WebView webView, int newProgress);
  }
}
