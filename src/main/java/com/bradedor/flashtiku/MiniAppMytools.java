/*
 * Hosts the tools page in a WebView inside a BaseActivity, with its own layout that adds a home
 * button next to close. onCreate sets that layout, then initWebview1 configures the view and loads
 * the address from UrlConfig.get_mytools_web(). Setup includes JavaScript, DOM storage, a marked
 * User-Agent and the AndroidJsInterface bridge. The home button reloads that same address. The
 * close button opens MainActivity and finishes this activity. While the page has history, the Back
 * key is consumed.
 */
package com.bradedor.flashtiku;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.bradedor.flashtiku.base.BaseActivity;
import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.utils.Common;
import com.bradedor.flashtiku.webview.FlashtikuMytoolsWebView;

public class MiniAppMytools extends BaseActivity {
    private WebView mywebview1;
    /**
     * Both are set in onCreate from activity_mytools, so that layout must contain closeButton and
     * homeButton.
     */
    private ImageButton closeButton,homeButton;

    // 初始化 WebView
    private void initWebview1() {
        // 加载 WebView
        mywebview1 = findViewById(R.id.mywebview1);
        // 使用自定义的 WebViewClient
        mywebview1.setWebViewClient(new FlashtikuMytoolsWebView(this));

        // Settings go in before loadUrl so the first page runs with JavaScript and DOM storage.
        WebSettings webSettings = mywebview1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 获取并修改 User-Agent
        String userAgent = webSettings.getUserAgentString().replace("Android", "APP_WEBVIEW Android");
        // The swap replaces every "Android" in the User-Agent with "APP_WEBVIEW Android", e.g.
        // "Linux; Android 13" becomes "Linux; APP_WEBVIEW Android 13".
        webSettings.setUserAgentString(userAgent);

        // 添加 JavaScript 接口
        JsInterface jsInterface = new JsInterface(this);
        // Injected before loadUrl, since only pages loaded after the call see
        // window.AndroidJsInterface.
        mywebview1.addJavascriptInterface(jsInterface, "AndroidJsInterface");

        // 设置 WebChromeClient
        mywebview1.setWebChromeClient(new WebChromeClient());

        // 设置返回键处理
        mywebview1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // All three conditions must hold to consume the event: key-down, Back, and page
                // history. With no history, false lets Back close the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK && mywebview1.canGoBack())) {
                    // 拦截返回键事件
                    return true;
                }
                return false;
            }
        });

        getIntent().getExtras();
        // The address is read through the config method at load time.
        String urlString = UrlConfig.get_mytools_web();

        // 加载 URL
        mywebview1.loadUrl(urlString);
    }

    // 活动创建回调方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must be set before initWebview1 and the findViewById calls below.
        setContentView(R.layout.activity_mytools);

        // 初始化 WebView
        initWebview1();

        // 设置关闭按钮
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动主活动并结束当前活动
                Common.launchActivity(v.getContext(), MainActivity.class);
                finish();
            }
        });

        // 设置首页按钮
        homeButton = findViewById(R.id.homeButton);
        // Home fetches the start address again rather than caching it, so it matches whatever
        // get_mytools_web() returns at tap time.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlString = UrlConfig.get_mytools_web();
                mywebview1.loadUrl(urlString);
            }
        });

    }

}
