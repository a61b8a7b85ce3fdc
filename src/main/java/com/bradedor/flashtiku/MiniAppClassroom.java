/*
 * Opens the classroom web page in a WebView with the same JavaScript bridge and user-agent marker
 * as the main screen. Before loading, it appends the device's my_uuid and the current mod_code to
 * the URL as encoded query parameters. The back key is swallowed while the WebView has history,
 * and the close button is wired up but hidden.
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
import com.bradedor.flashtiku.webview.FlashtikuClassroomWebView;

import java.net.URLEncoder;

/**
 *
 *本文件内容主要功能为：
 *1.webview初始化
 *
 */


public class MiniAppClassroom extends BaseActivity {

    private WebView mywebview1;
    private ImageButton closeButton;

    private void initWebview1() {
        mywebview1 = findViewById(R.id.mywebview1);
        // FlashtikuClassroomWebView handles page navigation for this screen.
        mywebview1.setWebViewClient(new FlashtikuClassroomWebView(this));

        WebSettings webSettings = mywebview1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String originalUserAgent = mywebview1.getSettings().getUserAgentString();
        String customUserAgent = originalUserAgent.replace("Android", "APP_WEBVIEW Android");
        mywebview1.getSettings().setUserAgentString(customUserAgent);

        JsInterface jsInterface = new JsInterface(this);
        mywebview1.addJavascriptInterface(jsInterface, "AndroidJsInterface");
        mywebview1.setWebChromeClient(new WebChromeClient()); //webview不会从外部Chrome插件中打开

        mywebview1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes the back key-down while there is history, without navigating.
                return event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_BACK && mywebview1.canGoBack());
            }
        });

        // 构建带参数的URL
        String baseUrl = UrlConfig.get_classroom_web();
        String finalUrl = baseUrl;
        // If anything in the build throws, finalUrl keeps the plain base URL.
        try {
            String myUuid = Common.get_my_uuid(this);
            String modCode = Common.getAppCurrModCode(this);

            StringBuilder urlBuilder = new StringBuilder(baseUrl);
            // isFirst picks the separator: a base without "?" gets "?my_uuid=u1&mod_code=m1",
            // while a base that already has a query gets "&my_uuid=u1&mod_code=m1".
            boolean isFirst = !baseUrl.contains("?");

            if (myUuid != null && !myUuid.isEmpty()) {
                urlBuilder.append(isFirst ? "?" : "&");
                // After the first parameter is added, any later one is joined with "&".
                isFirst = false;
                // URLEncoder applies form encoding, so a space becomes "+" and reserved characters
                // are percent-escaped.
                urlBuilder.append("my_uuid=").append(URLEncoder.encode(myUuid, "UTF-8"));
            }

            // An empty or null module code is left out, just as an empty uuid is.
            if (modCode != null && !modCode.isEmpty()) {
                urlBuilder.append(isFirst ? "?" : "&");
                urlBuilder.append("mod_code=").append(URLEncoder.encode(modCode, "UTF-8"));
            }

            // finalUrl is replaced only after both parameters have been appended successfully.
            finalUrl = urlBuilder.toString();
        } catch (Exception e) {
        }

        mywebview1.loadUrl(finalUrl);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_classroom);

        initWebview1();

        // 初始化关闭按钮
        closeButton = findViewById(R.id.closeButton);
        // 隐藏关闭按钮
        closeButton.setVisibility(View.GONE);
        // The button stays hidden, but if it is shown it goes back to MainActivity and finishes
        // this screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bradedor.flashtiku.utils.Common.launchActivity(v.getContext(), MainActivity.class);
                finish();
            }
        });

    }
}
