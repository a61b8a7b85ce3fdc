/*
 * Shows the web page named by the launching intent's "page" extra in a WebView. onCreate sets the
 * layout before initWebview1 configures the view: a custom page client, JavaScript and DOM
 * storage, a tagged user agent, a Java object reachable from page scripts, and a back key that
 * walks the page history before the activity closes.
 */
package com.bradedor.flashtiku;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bradedor.flashtiku.base.BaseActivity;
import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.webview.MyWebViewWebtikuWekaoshi;

public class WebviewWekaoshi extends BaseActivity{
    private WebView mywebview1;

    private void initWebview1()
    {
        mywebview1= findViewById(R.id.mywebview1);
        mywebview1.setWebViewClient(new MyWebViewWebtikuWekaoshi(WebviewWekaoshi.this));

        WebSettings mWebSettings = mywebview1.getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccessFromFileURLs(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String oldUserAgentString = mywebview1.getSettings().getUserAgentString();
        // String.replace swaps every occurrence, so "Linux; Android 10" becomes "Linux;
        // APP_WEBVIEW Android 10".
        String newUserAgentString = oldUserAgentString.replace("Android","APP_WEBVIEW Android");
        mywebview1.getSettings().setUserAgentString(newUserAgentString);

        final JsInterface jif=new JsInterface (WebviewWekaoshi.this);
        // Page scripts call the JsInterface methods through the global name AndroidJsInterface.
        mywebview1.addJavascriptInterface(jif, "AndroidJsInterface");

        mywebview1.setWebChromeClient(new WebChromeClient());

        mywebview1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Consuming the key steps back one page; with no history, returning false lets
                    // the activity handle back and close.
                    if (keyCode == KeyEvent.KEYCODE_BACK && mywebview1.canGoBack()) {
                        mywebview1.getUrl();
                        mywebview1.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        Bundle extras = getIntent().getExtras();
        // Requires intent extras holding a "page" string; with no extras getExtras returns null
        // and this call throws.
        String url_wekaoshi = extras.getString("page");
        mywebview1.loadUrl(url_wekaoshi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initWebview1();

    }


}
