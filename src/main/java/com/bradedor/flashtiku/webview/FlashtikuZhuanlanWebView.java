/*
 * Shows a non-cancelable circular progress dialog while ordinary pages load and hides it when they
 * finish. A URL starting with "mypageclose" stops loading and finishes the host Activity. One
 * starting with "mqqwpa" stops loading and is opened through an ACTION_VIEW intent. Neither of
 * these shows the dialog.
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

public class FlashtikuZhuanlanWebView extends WebViewClient {
    private boolean isNoticeShown = false;
    private Dialog progressDialog;
    private CircleProgressDialog circleProgressDialog;

    /**
     * Builds one dialog per client, reused for every page, so each show and dismiss targets the
     * same instance.
     */
    public FlashtikuZhuanlanWebView(Context context) {
        if (circleProgressDialog == null) {
            circleProgressDialog = new CircleProgressDialog(context);
            circleProgressDialog.setProgressColor(Color.parseColor("#FFFFFF"));
            circleProgressDialog.setText("");
            circleProgressDialog.setCancelable(false);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.startsWith("mypageclose")) {
            // Requires the view's context to be an Activity; any other context makes the cast
            // below throw.
            view.stopLoading();
            ((Activity) view.getContext()).finish();
            return;
        }
        if (url.startsWith("mqqwpa")) {
            view.stopLoading();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // A failed launch, such as no app handling the URL, is ignored, and the stopped page
            // gets no dialog.
            try {
                view.getContext().startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            super.onPageStarted(view, url, favicon);
            circleProgressDialog.showDialog();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        circleProgressDialog.dismiss();
    }

    /**
     * Hides the dialog on demand, outside the page-finished callback.
     */
    public void dismiss_dialog() {
        circleProgressDialog.dismiss();
    }

}
