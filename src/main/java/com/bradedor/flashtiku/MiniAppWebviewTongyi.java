/*
 * Shows the page at UrlConfig.sys2_qianwen_url in a single WebView, with a close button that
 * returns to MainActivity. onCreate must set the layout before initWebview1 runs, because
 * initWebview1 looks up the view. initWebview1 sets a custom WebViewClient, enables JavaScript and
 * DOM storage, tags the user agent and exposes a JsInterface to the page as AndroidJsInterface,
 * then loads the URL.
 */
package com.bradedor.flashtiku;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.bradedor.flashtiku.base.BaseActivity;
import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.utils.Common;
import com.bradedor.flashtiku.webview.MyWebViewWebtikuTongyi;

/** 访问通义千问官网 */
public class MiniAppWebviewTongyi extends BaseActivity {
    private WebView mywebview1;
    private ImageButton closeButton;

    private void initWebview1() {
        mywebview1 = findViewById(R.id.mywebview1);
        // 使用自定义的 WebViewClient
        mywebview1.setWebViewClient(new MyWebViewWebtikuTongyi(this));

        WebSettings obj_WebSettings = mywebview1.getSettings();
        obj_WebSettings.setJavaScriptEnabled(true);
        obj_WebSettings.setDomStorageEnabled(true);
        obj_WebSettings.setAllowFileAccessFromFileURLs(true);
        obj_WebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        String userAgent = mywebview1.getSettings().getUserAgentString();
        // Inserting "APP_WEBVIEW " before "Android" lets the page detect that it runs inside this
        // app. For example, "(Linux; Android 13; ...)" becomes "(Linux; APP_WEBVIEW Android 13;
        // ...)". An agent without "Android" is left unchanged.
        userAgent = userAgent.replace("Android", "APP_WEBVIEW Android");
        mywebview1.getSettings().setUserAgentString(userAgent);

        JsInterface jsInterface = new JsInterface(this);
        // Page scripts reach JsInterface's @JavascriptInterface methods as
        // window.AndroidJsInterface, and those methods open other screens of the app.
        mywebview1.addJavascriptInterface(jsInterface, "AndroidJsInterface");

        mywebview1.setWebChromeClient(new WebChromeClient());

        mywebview1.loadUrl(UrlConfig.sys2_qianwen_url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashtikuweb);
        initWebview1();

        // 关闭按钮点击事件
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转回 MainActivity
                Common.launchActivity(v.getContext(), MainActivity.class);
                // MainActivity is started before this activity finishes, so the back button from
                // MainActivity does not return to this page.
                finish(); // 关闭当前页面
            }
        });
    }
}
