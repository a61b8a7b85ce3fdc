/*
 * Gives WebView pages three @JavascriptInterface methods that open the fastnote VIP order screen,
 * Main2Activity or MiniAppFastnote. Each one builds an explicit Intent on the context given to the
 * constructor and starts it.
 */
package com.bradedor.flashtiku.bll;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.bradedor.flashtiku.Main2Activity;
import com.bradedor.flashtiku.MiniAppFastnote;
import com.bradedor.flashtiku.WebviewFastnoteVipOrder;

/**
 * 页面通过 AndroidJsInterface 调用的本地方法
 */
public class JsInterface {
    /**
     * MiniAppWebviewTongyi passes itself here, so the screens opened from that page start as
     * ordinary activities on top of it.
     */
    private Context mContext;

    public JsInterface(Context context) {
        this.mContext = context;
    }

    /**
     * 打开速记笔记VIP订单页面
     */
    @JavascriptInterface
    public void open_fastnote_android_order() {
        Intent it = new Intent(mContext, WebviewFastnoteVipOrder.class);
        mContext.startActivity(it);
    }

    /**
     * 打开小程序页面
     */
    @JavascriptInterface
    public void open_main2_android() {
        Intent it = new Intent(mContext, Main2Activity.class);
        mContext.startActivity(it);
    }

    /**
     * 打开速记笔记页面
     */
    @JavascriptInterface
    public void open_fastnote_android() {
        Intent it = new Intent(mContext, MiniAppFastnote.class);
        mContext.startActivity(it);
    }
}
