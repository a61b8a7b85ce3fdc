/*
 * Handles page loads in a WebView by catching two custom URL prefixes in onPageStarted and, for
 * any other URL, showing a circular progress dialog that cannot be cancelled. A URL starting with
 * mypageclose stops loading and finishes the hosting Activity. A URL starting with mqqwpa is
 * passed to the system as an ACTION_VIEW intent. The dialog is built once in the constructor and
 * shared by the callbacks, so each shown dialog is cleared by onPageFinished or by an explicit
 * dismiss_dialog call.
 */
package com.bradedor.flashtiku.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syd.oden.circleprogressdialog.core.CircleProgressDialog;

public class MyWebViewMediashow extends WebViewClient {

    private Dialog progressDialog;
    private CircleProgressDialog circleProgressDialog;

    public MyWebViewMediashow(Context context) {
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
                // If no installed app resolves the intent, the exception is caught and ignored, so
                // the load simply stays stopped.
                view.getContext().startActivity(intent);
            }catch (Exception e){

            }
        }else{
            super.onPageStarted(view, url,favicon);
            // 显示圆形进度条对话框
            circleProgressDialog.showDialog();
        }

    }

    /**
     * 页面加载结束时回调，实现页面加载进度条消失
     */
    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        circleProgressDialog.dismiss();
    }

    public void dismiss_dialog(){
        circleProgressDialog.dismiss();
    }

}
