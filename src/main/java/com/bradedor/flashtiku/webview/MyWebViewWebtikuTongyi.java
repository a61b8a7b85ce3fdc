package com.bradedor.flashtiku.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bradedor.flashtiku.config.UrlConfig;
import com.syd.oden.circleprogressdialog.core.CircleProgressDialog;

public class MyWebViewWebtikuTongyi extends WebViewClient {

    private Dialog progressDialog;
    private boolean isNoticeShown = false; // 提示是否已显示过
    private CircleProgressDialog circleProgressDialog;

    public MyWebViewWebtikuTongyi(Context context) {
        if(circleProgressDialog==null) {
            circleProgressDialog = new CircleProgressDialog(context);
            circleProgressDialog.setProgressColor(Color.parseColor("#FFFFFF"));
            // 设置提示内容
            circleProgressDialog.setText("");
            // 设置是否可以取消
            circleProgressDialog.setCancelable(false);
        }
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {

        //跳转到通义千问官网
        if(url.startsWith("tongyi://")) {
            view.stopLoading();
            view.loadUrl(UrlConfig.sys2_qianwen_url);
        }


        //处理关闭页面的请求，强行退出
        if(url.startsWith("mypageclose")) {
            view.stopLoading();
            ((Activity) view.getContext()).finish();
            return;
        }

        if (url.startsWith("mqqwpa")) {
            view.stopLoading();
            // 打开qq会话界面
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                view.getContext().startActivity(intent);
            }catch (Exception e){

            }
        }else{
            super.onPageStarted(view, url,favicon);
            // 显示圆形进度条对话框
            circleProgressDialog.showDialog();
        }

    }


    // 注入脚本，点击页面时弹出提示
    private void injectCopyScript(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(
                    "document.body.addEventListener('click', function(event) {" +
                            "   alert('脚本注册这个功能不开发了，因为可能违反通义千问的服务协议'); });",
                    null);
        } else {
            Log.e("JS", "设备版本过低，不支持 evaluateJavascript");
        }
    }
    /**
     * 页面加载结束时回调，实现页面加载进度条消失
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // Both conditions must hold: a first outside page shows the toast and sets the flag. Later
        // outside pages skip it, and pages on the checked host never set the flag.
        if (!url.contains("www.appvendor.example") && !isNoticeShown) {
            Toast.makeText(view.getContext(), "您正在访问通义千问官网页面，该页面内容由阿里云提供。" +
                    "本 App 仅为展示功能，与通义千问及阿里云无任何合作关系。", Toast.LENGTH_LONG).show();
            isNoticeShown = true; // 标记为已显示
        }

        // The dismiss runs whether or not the toast was shown, so the dialog closes on every
        // finished load.
        circleProgressDialog.dismiss();
    }

    public void dismiss_dialog(){
        circleProgressDialog.dismiss();
    }

}
