/*
 * Opens the question-index search page in a WebView for the current device and module, inside a
 * BaseActivity. onCreate sets the shared layout, then initWebview1 configures the view and only
 * then loads the address. The address is built from a config base plus the device uuid and the
 * current module code, so the page knows who is searching and in which module. Back is swallowed
 * while the page has history. The close button is hidden, but its handler would return to
 * MainActivity.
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
import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.webview.FlashtikuTimuindexSearchWebView;

public class MiniAppFlashtikuSearch extends BaseActivity {
    private WebView mywebview1;
    private ImageButton closeButton;

    private void initWebview1() {
        // 加载 WebView
        mywebview1 = findViewById(R.id.mywebview1);
        // 使用自定义的 WebViewClient
        mywebview1.setWebViewClient(new FlashtikuTimuindexSearchWebView(this));

        // The User-Agent edit below swaps every "Android" for "APP_WEBVIEW Android". The swap
        // happens before loadUrl, so the first request already carries the marker.
        WebSettings obj_WebSettings = mywebview1.getSettings();
        obj_WebSettings.setJavaScriptEnabled(true);
        obj_WebSettings.setDomStorageEnabled(true);
        obj_WebSettings.setAllowFileAccessFromFileURLs(true);
        obj_WebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 获取现有的 User-Agent
        String userAgent = mywebview1.getSettings().getUserAgentString();
        // 在 User-Agent 中添加自定义标识
        userAgent = userAgent.replace("Android", "APP_WEBVIEW Android");
        // 更新 WebView 的 User-Agent
        mywebview1.getSettings().setUserAgentString(userAgent);

        // 添加 JavaScript 接口
        JsInterface jsInterface = new JsInterface(this); // this 为你的 BaseActivity 实例
        // The bridge is added before loadUrl, because only pages loaded after this call can see
        // window.AndroidJsInterface.
        mywebview1.addJavascriptInterface(jsInterface, "AndroidJsInterface");

        mywebview1.setWebChromeClient(new WebChromeClient());

        mywebview1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back key-down with history is consumed and nothing happens. Without history,
                    // the event falls through and the activity closes.
                    if (keyCode == KeyEvent.KEYCODE_BACK && mywebview1.canGoBack()) {
                        // 拦截返回键，不让 webview 返回
                        return true;
                    }
                }
                return false;
            }
        });

        getIntent().getExtras();

        String url_str = "";

        // The segments are appended in this order: my_uuid, then mod_code. For uuid "abc" and
        // module "m1" the result is the base followed by "/my_uuid/abc/mod_code/m1".
        url_str = UrlConfig.sys_timuindex_search_android_url;
        // 需要加 url的路径 /my_uuid/{my_uuid}
        url_str += "/my_uuid/" + Common.get_my_uuid(this);
        // 添加子板块编码
        url_str += "/mod_code/" + Common.getAppCurrModCode(this);


        mywebview1.loadUrl(url_str);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashtikuweb);
        initWebview1();

        // 关闭按钮点击事件
        closeButton = findViewById(R.id.closeButton);
        // While the button is GONE it cannot be tapped.
        closeButton.setVisibility(View.GONE);

        // The fully qualified utils.Common is needed because the imported Common is the bll class
        // that supplies the uuid and the module code.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转回 MainActivity
                com.bradedor.flashtiku.utils.Common.launchActivity(v.getContext(), MainActivity.class);
                finish(); // 关闭当前页面
            }
        });

    }

}
