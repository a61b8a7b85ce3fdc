/*
 * Takes a fee, a device id and a module code from the launching intent, and either activates free
 * products at once or runs an H5 WeChat payment inside a WebView. payTest builds a fresh out-trade
 * number and, once the INTERNET permission is granted, orderPayment asks the WxPay library on an
 * IO thread for a payment URL and loads it in the WebView. When the page redirects to a weixin pay
 * link, the activity hands that link to the system and sets isWxPay; on the next onResume it looks
 * the order up by the same out-trade number. A paid order is recorded locally through
 * do_local_reg, and the app is restarted.
 */
package com.bradedor.flashtiku;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.config.YungouosWxpayConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yungouos.pay.entity.PayOrder;
import com.yungouos.pay.order.SystemOrder;
import com.yungouos.pay.wxpay.WxPay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 微信H5支付，在html页面中完成
 */
public class WxpayActivity extends WxpayBaseActivity {

    /**
     * The merchant id and signing key both come from YungouosWxpayConfig and are reused by the
     * payment request and by the order lookup in onResume.
     */
    private String mch_id = YungouosWxpayConfig.getA();
    private String key = YungouosWxpayConfig.getB();
    /**
     * Set by payTest and read again in onResume, so the lookup checks exactly the order that was
     * just created.
     */
    private String outTradeNo;
    public WebView webView;

    private static final int ACTION_REQUEST_PERMISSIONS = 0x01;
    private static String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.INTERNET
    };

    private static final String TAG = "WxpayActivity";

    /**
     * Holds the amount in whole yuan as text; onCreate replaces this default with the "fee" extra,
     * which may also be "free".
     */
    private String my_fee = "80";
    private String my_uuid = "";
    private String mod_code = "";

    private TextView pay_fee;
    private TextView my_uuid_txt;
    private TextView my_modcode_txt;

    /**
     * Raised only when the payment page hands off to a weixin pay link; onResume treats it as the
     * sign that the user has come back from paying.
     */
    private Boolean isWxPay = false;

    public void nopayAction(View view)
    {
        finish();
    }

    public static boolean check_info_is_error(Context cont)
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wxpay);
        pay_fee = findViewById(R.id.pay_fee);
        my_uuid_txt=findViewById(R.id.my_uuid_txt);
        my_modcode_txt=findViewById(R.id.my_modcode_txt);

        Bundle extras = getIntent().getExtras();
        my_fee = extras.getString("fee");
        my_uuid = extras.getString("my_uuid");
        mod_code = extras.getString("mod_code");
        my_uuid_txt.setText(my_uuid);
        my_modcode_txt.setText(mod_code);

        String myfee = my_fee;
        // The literal "free" skips payment: the current module is registered locally, the app
        // restarts, and the early return keeps Integer.parseInt from ever seeing the text.
        if(myfee.equals("free"))
        {
            Toast.makeText(getApplicationContext(), "免费产品已经激活成功", Toast.LENGTH_LONG).show();
            String curr_mod_code = Common.getAppCurrModCode(getApplicationContext());
            do_local_reg(getApplicationContext(),curr_mod_code);
            com.bradedor.flashtiku.utils.Common.restartApp(getApplicationContext());
            return;
        }
        // Any other value must be a whole number in text form, otherwise parseInt throws a
        // NumberFormatException.
        int myfees = Integer.parseInt(myfee);
        // A zero fee also registers the module and restarts, but without returning, so the label
        // below is still filled in as 0.00元.
        if(myfees==0)
        {
            Toast.makeText(getApplicationContext(), "免费产品已经激活成功", Toast.LENGTH_LONG).show();
            String curr_mod_code = Common.getAppCurrModCode(getApplicationContext());
            do_local_reg(getApplicationContext(),curr_mod_code);
            com.bradedor.flashtiku.utils.Common.restartApp(getApplicationContext());
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // DecimalFormat("0.00") turns an int such as 80 into "80.00", which the label shows as
        // 80.00元.
        String fee =df.format(myfees);

        pay_fee.setText(fee+"元");
    }


    /**
     * Marks a module as registered by adding two SyslocalTbReginfo rows for the same module code
     * through one DbSyslocalReginfoAction. One row holds the value from Common.get_regcode and the
     * other holds the value from Common.get_regcode_md5. It is called after a free activation and
     * after a confirmed payment, and each time an app restart follows.
     */
    public static void do_local_reg(Context cont,String curr_mod_code)
    {

        String str_reg_code=Common.get_regcode(cont,curr_mod_code);
        String str_reg_code_md5=Common.get_regcode_md5(cont,curr_mod_code);

        com.bradedor.flashtiku.entities.SyslocalTbReginfo sysse19 =
                new com.bradedor.flashtiku.entities.SyslocalTbReginfo();
        sysse19.setMod_code(curr_mod_code);
        sysse19.setReg_code(str_reg_code);


        com.bradedor.flashtiku.dbaction.DbSyslocalReginfoAction sysseac19 =
                new com.bradedor.flashtiku.dbaction.DbSyslocalReginfoAction();
                sysseac19.Add(cont,sysse19);

        com.bradedor.flashtiku.entities.SyslocalTbReginfo sysse20 =
                new com.bradedor.flashtiku.entities.SyslocalTbReginfo();
        sysse20.setMod_code(curr_mod_code);
        sysse20.setReg_code(str_reg_code_md5);

        sysseac19.Add(cont,sysse20);
    }


    /**
     * Posts the device id, the module code and the two given order numbers as query-string
     * parameters to the configured notify address; on a successful response the app is restarted,
     * while a failed request changes nothing.
     */
    public static void do_save_wx_order_info(final Context context,String wxorder_num,String wxorder_wenum)
    {
        String curr_mod_code = Common.getAppCurrModCode(context);
        String weiyicode = Common.get_my_uuid(context);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("weiyicode", weiyicode);
        params.addQueryStringParameter("appcode", curr_mod_code);
        params.addQueryStringParameter("wxorder_num", wxorder_num);
        params.addQueryStringParameter("wxorder_wenum", wxorder_wenum);

        httpUtils.send(HttpRequest.HttpMethod.POST, YungouosWxpayConfig.api_save_wxorder_info_notify,params ,new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                String result = arg0.result;
                com.bradedor.flashtiku.utils.Common.restartApp(context);
            }
        }
        );
    }

    public void payTest(View view) {
        boolean is_old = check_info_is_error(getApplicationContext());
        if(is_old) {
            showToast("信息已经过期，正在重新启动APP");
            com.bradedor.flashtiku.utils.Common.restartApp(getApplicationContext());
            return;
        }
        // rand.nextInt(100000) yields 0 to 99999 and the six-digit pattern pads it, so 4271
        // becomes 004271 and the order number reads 1004271 followed by the current epoch
        // milliseconds; a new number is made on every tap.
        DecimalFormat myDF = new DecimalFormat("000000");
        Random rand = new Random();
        int rn = rand.nextInt(100000);
        String randNu = myDF.format(rn);
        outTradeNo = "1" + randNu +System.currentTimeMillis();
        // 注意：6.0以上动态权限的设置，需要获取到android.permission.INTERNET权限
        if (checkPermissions(NEEDED_PERMISSIONS)) {
            orderPayment();
        }else {
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        }
    }

    public void orderPayment() {
        webView = findViewById(R.id.webView);
        // The WebView is kept invisible; it only serves to load the payment page and follow its
        // redirects.
        webView.setVisibility(View.INVISIBLE);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // The fee is parsed again here, so my_fee must still hold an integer string; "80"
                // is sent as "80.00".
                int myfee2 = Integer.parseInt(my_fee);
                DecimalFormat df = new DecimalFormat("0.00");
                String fee =df.format(myfee2);

                String mod_code = Common.getAppCurrModCode(getApplicationContext());
                String my_uuid = Common.get_my_uuid(getApplicationContext());
                // The value passed alongside the order joins the device id and the module code
                // with a pipe, for example abc|m01.
                my_uuid = my_uuid+"|"+mod_code;
                // H5Pay makes its network call on the IO scheduler; the string it returns is
                // loaded as a URL in onNext on the main thread, where WebView calls must be made.
                emitter.onNext(WxPay.H5Pay(
                        outTradeNo,
                        fee,
                        mch_id,
                        YungouosWxpayConfig.body,
                        my_uuid,
                        YungouosWxpayConfig.api_save_wxorder_info_notify,
                        YungouosWxpayConfig.yumi,
                        null,
                        null,
                        null,
                        key
                ));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String h5PayVO) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", YungouosWxpayConfig.yumi);
                        // The first page is requested with a Referer header taken from
                        // YungouosWxpayConfig.yumi.
                        webView.loadUrl(h5PayVO,extraHeaders);
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // 使用宽视口
                        webSettings.setUseWideViewPort(true);
                        // 单列布局，使页面适应webview宽度
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        // 以概述模式加载页面
                        webSettings.setLoadWithOverviewMode(true);

                        webView.requestFocus();
                        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                        webView.setWebViewClient(new WebViewClient() {

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                try {
                                    // 微信支付链接交给微信打开，其余链接带Referer在本页加载
                                    if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")) {
                                        // The flag is set before launching, so that onResume,
                                        // which fires when the user comes back, knows to query the
                                        // order.
                                        isWxPay = true;
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        // startActivity throws when no installed app handles the
                                        // weixin scheme; the catch below then shows a toast and
                                        // returns false.
                                        startActivity(intent);
                                    }else {
                                        Map<String, String> extraHeaders = new HashMap<String, String>();
                                        extraHeaders.put("Referer", "http://wxpay.wxutil.com");
                                        view.loadUrl(url, extraHeaders);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(view.getContext(), "您的手机不支持微信支付自动激活，请您联系客服手动激活！", Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                // Returning true tells the WebView that this method has dealt with
                                // the URL, either by handing it off or by reloading it with the
                                // header.
                                return true;
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                            }

                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                // The default handling cancels the load, so pages with certificate
                                // errors are not shown.
                                super.onReceivedSslError(view, handler, error);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes that do not follow a weixin hand-off are ignored, and clearing the flag first
        // keeps a later resume from querying the same order again.
        if (isWxPay) {
            isWxPay = false;
            Observable.create(new ObservableOnSubscribe<PayOrder>() {
                @Override
                public void subscribe(ObservableEmitter<PayOrder> emitter) {
                    // The order is looked up on an IO thread by the out-trade number made in
                    // payTest, using the same merchant id and key that created it.
                    emitter.onNext(SystemOrder.getOrderInfoByOutTradeNo(
                            outTradeNo,
                            mch_id,
                            key
                    ));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PayOrder>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PayOrder response) {
                            // A pay status of 1 counts as paid; any other status only shows a
                            // failure toast and leaves the activity open for another try.
                            if (response.getPayStatus() == 1) {
                                String payNo = response.getPayNo();
                                String orderNo = response.getOrderNo();

                                showLongToast("支付成功,稍后重新启动app自动完成注册!");

                                final String curr_mod_code_do_local_reg = Common.getAppCurrModCode(getApplicationContext());
                                do_local_reg(getApplicationContext(),curr_mod_code_do_local_reg);

                                com.bradedor.flashtiku.utils.Common.restartApp(getApplicationContext());

                            } else {
                                showToast("支付失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    void afterRequestPermission(int requestCode, boolean isAllGranted) {
        // Only the request code sent by payTest is handled; a denial shows a toast and no payment
        // is started.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            if (isAllGranted) {
                orderPayment();
            } else {
                showToast("权限未允许!");
            }
        }
    }
}
