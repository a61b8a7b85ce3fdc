/*
 * Sells activation of the personal notes module (AppConfig.model_myfastnote) through WeChat H5
 * payment using the YunGouOS library. onCreate reads the fee, uuid and module code from the intent
 * extras, and activates at once when the fee is "free" or 0. payTest creates a new order number;
 * once the INTERNET permission is held, orderPayment asks WxPay.H5Pay for a payment URL on an io
 * thread and loads it in the WebView. When the page hands over a WeChat pay link, isWxPay is set
 * and WeChat is opened. The next onResume then looks up that order and, if it is paid, registers
 * the module and restarts the app.
 */
package com.bradedor.flashtiku;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.YungouosWxpayConfigMy;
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
 * 微信H5支付：激活个人笔记模块（AppConfig.model_myfastnote）
 */
public class WxpayMyfastnoteActivity extends WxpayBaseActivity {

    private String mch_id = YungouosWxpayConfigMy.getMch_id();
    /**
     * The merchant id and key are read once, when the activity is constructed. Every H5Pay call
     * and order lookup in this class uses this same pair.
     */
    private String key = YungouosWxpayConfigMy.getKey();
    /**
     * payTest sets this before each payment attempt and onResume reads it, so the order that gets
     * checked is always the most recent one started.
     */
    private String outTradeNo;
    public WebView webView;

    private static final int ACTION_REQUEST_PERMISSIONS = 0x01;
    private static String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.INTERNET
    };

    /**
     * The fee is a whole number of yuan kept as a string. onCreate overwrites this default with
     * the "fee" extra.
     */
    private String my_fee = "99";
    private String my_uuid = "";
    private String mod_code = "";

    private TextView pay_fee;
    private TextView my_uuid_txt;
    private TextView my_modcode_txt;

    /**
     * This is set only when a WeChat pay link is handed off. onResume clears it, so each hand-off
     * triggers exactly one order lookup.
     */
    private Boolean isWxPay = false;

    public void nopayAction(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wxpay);
        pay_fee = findViewById(R.id.pay_fee);
        my_uuid_txt = findViewById(R.id.my_uuid_txt);
        my_modcode_txt = findViewById(R.id.my_modcode_txt);

        Bundle extras = getIntent().getExtras();
        my_fee = extras.getString("fee");
        my_uuid = extras.getString("my_uuid");
        mod_code = extras.getString("mod_code");
        my_uuid_txt.setText(my_uuid);
        my_modcode_txt.setText(mod_code);

        // "free" is tested first, so Integer.parseInt never sees it. Any other non-numeric fee
        // makes parseInt throw NumberFormatException.
        if (my_fee.equals("free") || Integer.parseInt(my_fee) == 0) {
            Toast.makeText(getApplicationContext(), "免费产品已经激活成功", Toast.LENGTH_LONG).show();
            // The module is recorded locally and the app restarted, the same steps onResume takes
            // after a confirmed payment.
            WxpayActivity.do_local_reg(getApplicationContext(), AppConfig.model_myfastnote);
            com.bradedor.flashtiku.utils.Common.restartApp(getApplicationContext());
            return;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // The whole-yuan fee is shown with two decimals; for example, "99" is displayed as
        // "99.00元".
        pay_fee.setText(df.format(Integer.parseInt(my_fee)) + "元");
    }

    public void payTest(View view) {
        DecimalFormat myDF = new DecimalFormat("000000");
        // nextInt(100000) returns 0 to 99999, and the pattern pads it to six digits, so 4321
        // becomes "004321".
        String randNu = myDF.format(new Random().nextInt(100000));
        // The order number is "1", then the six random digits, then the 13-digit millisecond
        // clock, giving 20 characters in all.
        outTradeNo = "1" + randNu + System.currentTimeMillis();
        if (checkPermissions(NEEDED_PERMISSIONS)) {
            orderPayment();
        } else {
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        }
    }

    public void orderPayment() {
        webView = findViewById(R.id.webView);
        // The WebView stays invisible. It only runs the payment page until that page redirects to
        // a WeChat pay link.
        webView.setVisibility(View.INVISIBLE);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // The fee uses the same two-decimal format as the displayed price, so "99" is sent
                // as "99.00".
                String fee = new DecimalFormat("0.00").format(Integer.parseInt(my_fee));
                // attach joins the device uuid and the module code with "|", and is sent to the
                // notify endpoint together with the order.
                String attach = Common.get_my_uuid(getApplicationContext()) + "|" + AppConfig.model_myfastnote;
                // Only onNext is emitted. Anything H5Pay throws goes to onError below.
                emitter.onNext(WxPay.H5Pay(
                        outTradeNo,
                        fee,
                        mch_id,
                        YungouosWxpayConfigMy.body,
                        attach,
                        YungouosWxpayConfigMy.api_save_wxorder_info_notify,
                        YungouosWxpayConfigMy.yumi,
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
                        // The first load sends the configured domain as Referer. Later loads in
                        // shouldOverrideUrlLoading send YungouosWxpayConfigMy.wxutil instead.
                        extraHeaders.put("Referer", YungouosWxpayConfigMy.yumi);
                        webView.loadUrl(h5PayVO, extraHeaders);
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webSettings.setLoadWithOverviewMode(true);
                        webView.requestFocus();
                        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                try {
                                    // 微信支付链接交给微信打开，其余链接带Referer在本页加载
                                    if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")) {
                                        // The flag is set before WeChat opens, so the onResume
                                        // that follows the return from WeChat queries this order.
                                        isWxPay = true;
                                        // startActivity throws ActivityNotFoundException when no
                                        // app handles the link, and the catch below reports that
                                        // to the user.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    } else {
                                        Map<String, String> headers = new HashMap<String, String>();
                                        headers.put("Referer", YungouosWxpayConfigMy.wxutil);
                                        view.loadUrl(url, headers);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(view.getContext(), "您的手机不支持微信支付自动激活，请您联系客服手动激活！", Toast.LENGTH_LONG).show();
                                    // Returning false lets the WebView try to load the URL itself.
                                    return false;
                                }
                                // Returning true tells the WebView this method has already handled
                                // the URL, whether by opening WeChat or by reloading with headers.
                                return true;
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
        if (isWxPay) {
            // The flag is cleared before the lookup, so later resumes do not query the same order
            // again.
            isWxPay = false;
            Observable.create(new ObservableOnSubscribe<PayOrder>() {
                @Override
                public void subscribe(ObservableEmitter<PayOrder> emitter) {
                    emitter.onNext(SystemOrder.getOrderInfoByOutTradeNo(outTradeNo, mch_id, key));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PayOrder>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(PayOrder response) {
                            // A pay status of 1 counts as paid; any other value shows "支付失败".
                            if (response.getPayStatus() == 1) {
                                showLongToast("支付成功,稍后重新启动app自动完成注册!");
                                WxpayActivity.do_local_reg(getApplicationContext(), AppConfig.model_myfastnote);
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
        // Only replies to this class's own permission request start the payment.
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            if (isAllGranted) {
                orderPayment();
            } else {
                showToast("权限未允许!");
            }
        }
    }
}
