/*
 * Shows the VIP order page in a WebView with JavaScript, DOM storage, the AndroidJsInterface
 * bridge and an "APP_WEBVIEW"-tagged User-Agent, plus a close button. The URL is
 * UrlConfig.sys_fastnote_vip_order_url with the device id and the current time in milliseconds
 * appended as path segments, so each opening requests a different URL. Both back (when the WebView
 * has history) and the button finish the screen.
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
import com.bradedor.flashtiku.webview.MyWebViewFastnoteVipOrder;

public class WebviewFastnoteVipOrder extends BaseActivity {

    private WebView mywebview1;
    private ImageButton closeButton;



    private void initWebview1(){
        mywebview1 = findViewById(R.id.mywebview1);
        mywebview1.setWebViewClient(new MyWebViewFastnoteVipOrder(this));
        WebSettings webSettings = mywebview1.getSettings();
        webSettings.setJavaScriptEnabled(true);//加入该行启用JavaScript功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 获取原始的 User-Agent
        String userAgent = mywebview1.getSettings().getUserAgentString();
        // 在 User-Agent 中插入自定义标识
        userAgent =  userAgent.replace("Android", "APP_WEBVIEW Android");
        // 设置新的 User-Agent
        mywebview1.getSettings().setUserAgentString(userAgent);


        JsInterface jsInterface = new JsInterface(this);
        mywebview1.addJavascriptInterface(jsInterface, "AndroidJsInterface");


        //辅助 WebView 处理 Javascript 的对话框、网站图标、网站标题等等
        mywebview1.setWebChromeClient(new WebChromeClient());
        mywebview1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            //按下回退键并且webview可以回退
                            if ((keyCode == KeyEvent.KEYCODE_BACK) && mywebview1.canGoBack()){

                                // Finishes the screen instead of calling goBack, so in-page
                                // history is never stepped back; with no history the key goes to
                                // the activity.
                                finish();

                                return true;
                            }

                        }
                        return false;
            }

        });

        // Example: uid "u1" at time 1234 gives sys_fastnote_vip_order_url + "/my_uuid/u1/tt/1234".
        var timstamp = String.valueOf(System.currentTimeMillis());
        // The device id from Common.get_my_uuid is placed in the path exactly as returned.
        var  uid = Common.get_my_uuid(WebviewFastnoteVipOrder.this);

        //   添加时间戳参数 tt
        var cur_url = UrlConfig.sys_fastnote_vip_order_url  + "/my_uuid/" + uid  + "/tt/" + timstamp;

        mywebview1.loadUrl(cur_url);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide both mywebview1 and closeButton.
        setContentView(R.layout.fastnote_activity_vip_order);
        initWebview1();

        closeButton = findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen whatever page the WebView is showing.
                finish();
            }

        });

    }
}
