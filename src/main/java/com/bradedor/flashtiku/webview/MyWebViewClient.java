package com.bradedor.flashtiku.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syd.oden.circleprogressdialog.core.CircleProgressDialog;

import java.lang.ref.WeakReference;

public class MyWebViewClient extends WebViewClient{
    //拦截跳转qq客服
    private CircleProgressDialog progressDialog;
    private final WeakReference<Activity> activityRef; // 弱引用避免内存泄漏
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a flag set by destroy on one thread is seen by a show or hide running or
     * queued on another.
     */
    private volatile boolean isDestroyed = false;

    public MyWebViewClient(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    // 安全显示加载框
    private void safeShowLoading() {
        // 先检查销毁标志
        if (isDestroyed) return;

        // 确保在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts this same method to the main looper, because dialogs must be touched on the
            // UI thread; the posted call then runs every check again.
            mainHandler.post(this::safeShowLoading);
            return;
        }

        // 再次检查，防止队列延迟
        if (isDestroyed) return;

        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                // Built on first use from the still-live Activity and kept for later loads; the
                // isShowing test below stops an already visible dialog from being shown twice.
                if (progressDialog == null) {
                    progressDialog = new CircleProgressDialog(activity);
                    progressDialog.setCancelable(false);
                }

                // 再次检查状态
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                        && !isDestroyed && !progressDialog.isShowing()) {
                    progressDialog.showDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 清理异常状态
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {}
                    // Dropping the reference makes the next show build a fresh dialog instead of
                    // reusing the one that failed.
                    progressDialog = null;
                }
            }
        }
    }

    // 安全隐藏加载框
    private void safeHideLoading() {
        // 检查销毁标志
        if (isDestroyed) return;

        // 确保在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::safeHideLoading);
            return;
        }

        // 再次检查
        if (isDestroyed) return;

        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    Activity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 销毁时清空引用
                if (isDestroyed) {
                    progressDialog = null;
                }
            }
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Matches the prefixes refused in shouldOverrideUrlLoading, so those URLs never raise the
        // dialog.
        if (url != null && (url.startsWith("mypagehome://") || url.startsWith("mqqwpa"))) {
            return;
        }
        safeShowLoading();
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        safeHideLoading();
        if (view != null) {
            // Makes the WebView visible after every finished load, whatever visibility the caller
            // gave it before.
            view.setVisibility(View.VISIBLE);
        }
    }

    // 拦截URL跳转
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            // Returning true keeps the WebView from loading these URLs; nothing else is done with
            // them here.
            if (url.startsWith("mypagehome://") || url.startsWith("mqqwpa")) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    // 兼容旧版本
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Applies the same prefix rule in the deprecated String overload, which older Android
        // versions call instead.
        if (url != null && (url.startsWith("mypagehome://") || url.startsWith("mqqwpa"))) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    // 主动销毁资源
    public void destroy() {
        isDestroyed = true; // 首先设置标志，阻止新操作
        // Removes every pending post from mainHandler, so a queued show or hide cannot run after
        // the dialog is released.
        mainHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

}
