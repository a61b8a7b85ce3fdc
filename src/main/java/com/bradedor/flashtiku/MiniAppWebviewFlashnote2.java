/*
 * Shows a note search page in a WebView for the current module and device, and adds gesture
 * shortcuts on top of the page. onCreate sets the activity_main layout and calls initWebview1,
 * which configures the view, wires the listeners and then loads the search address. A double tap
 * reloads that same search address through handleDoubleTap. A long press opens MainActivity
 * without finishing this screen. Unlike the sibling screens, the Back key steps back through page
 * history here. Any URL change must be made both in handleDoubleTap and at the end of
 * initWebview1.
 */
package com.bradedor.flashtiku;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bradedor.flashtiku.base.BaseActivity;
import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.webview.MyWebViewWebtikuFilter;

public class MiniAppWebviewFlashnote2 extends BaseActivity
{
    private WebView mywebview1;

    /**
     * Created in initWebview1 and fed every touch on the WebView by the touch listener, so it is
     * null until that method runs.
     */
    private GestureDetector gestureDetector;

    /**
     * Builds the same address as the initial load. With module "m1" and uuid "abc" it is the base
     * followed by "/mod_code/m1/my_uuid/abc", so the mod_code segment comes first here.
     */
    private void handleDoubleTap() {
        //双击回到本地搜索
        String url_str = UrlConfig.sys_web_benshennote_search_url ;
        url_str += "/mod_code/" + Common.getAppCurrModCode(this);
        url_str += "/my_uuid/" + Common.get_my_uuid(this);
        mywebview1.loadUrl(url_str);
    }

    private void initWebview1() {
        // 加载 WebView
        mywebview1 = findViewById(R.id.mywebview1);
        // 使用自定义的 WebViewClient
        mywebview1.setWebViewClient(new MyWebViewWebtikuFilter(this));

        // Settings are set before loadUrl so the first page runs with JavaScript and DOM storage.
        WebSettings obj_WebSettings = mywebview1.getSettings();
        obj_WebSettings.setJavaScriptEnabled(true);
        obj_WebSettings.setDomStorageEnabled(true);
        obj_WebSettings.setAllowFileAccessFromFileURLs(true);
        // The User-Agent edit below swaps every "Android" for "APP_WEBVIEW Android", so "Linux;
        // Android 13" becomes "Linux; APP_WEBVIEW Android 13".
        obj_WebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 获取现有的 User-Agent
        String userAgent = mywebview1.getSettings().getUserAgentString();
        // 在 User-Agent 中添加自定义标识
        userAgent = userAgent.replace("Android", "APP_WEBVIEW Android");
        // 更新 WebView 的 User-Agent
        mywebview1.getSettings().setUserAgentString(userAgent);

        // 添加 JavaScript 接口
        JsInterface jsInterface = new JsInterface(this);
        // Added before loadUrl, since only pages loaded after the call see
        // window.AndroidJsInterface.
        mywebview1.addJavascriptInterface(jsInterface, "AndroidJsInterface");

        mywebview1.setWebChromeClient(new WebChromeClient());

        mywebview1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按回到小工具列表模式
                com.bradedor.flashtiku.utils.Common.launchActivity(v.getContext(),MainActivity.class);
                // Returning true consumes the long press, so the WebView does not run its own
                // long-press handling. The activity stays on the back stack under MainActivity.
                return true;
            }
        });

        mywebview1.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // With history, the page goes back one step and the key is consumed. Without
                    // history, false lets Back close the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && mywebview1.canGoBack())
                    {
                        mywebview1.getUrl();

                        //返回网站的上一页面
                        mywebview1.goBack();

                        return true;
                    }
                }
                return false;
            }
        });

        // 初始化手势检测器
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                handleDoubleTap();
                return true;
            }
        });
        // 为mywebview1配置触摸事件监听器，以便它可以检测到双击
        mywebview1.setOnTouchListener((View v, MotionEvent event) -> {
            // When the detector reports a handled gesture, such as the tap that completes a double
            // tap, true keeps that event from the WebView. Other touches return false and reach
            // the page.
            return gestureDetector.onTouchEvent(event); // 手势检测器处理了事件时拦截
        });


        getIntent().getExtras();

        String url_str = "";

        // This must produce the same address as handleDoubleTap, or a double tap would lead to a
        // different page.
        url_str = UrlConfig.sys_web_benshennote_search_url;
        url_str +=  "/mod_code/" + Common.getAppCurrModCode(this);
        url_str +=  "/my_uuid/" + Common.get_my_uuid(this);


        mywebview1.loadUrl(url_str);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initWebview1 finds mywebview1 in this layout, so the layout must be set first.
        setContentView(R.layout.activity_main);
        initWebview1();

    }

}
