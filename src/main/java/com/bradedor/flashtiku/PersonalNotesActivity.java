/*
 * Hosts the personal notes page in a WebView and acts as the native side of its
 * PersonalNotesJsInterface bridge. The bridge gets this activity and the WebView before the page
 * loads. requestRecordPermission and requestCameraPermission each store a callback and then ask
 * the system. onRequestPermissionsResult later either runs that callback once, when permission is
 * granted, or tells the bridge it was denied. Results for request codes 1001 to 1003 come back
 * through onActivityResult and are handed to the bridge.
 */
package com.bradedor.flashtiku;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.bradedor.flashtiku.base.BaseActivity;
import com.bradedor.flashtiku.bll.PersonalNotesJsInterface;
import com.bradedor.flashtiku.config.UrlConfig;

/**
 * 个人笔记：页面 personal_notes.html 通过 AndroidJsInterface 调用 PersonalNotesJsInterface
 */
public class PersonalNotesActivity extends BaseActivity {

    // 选图/拍照/扫码用 1001-1003，权限申请用自己的请求码
    private static final int REQUEST_RECORD_PERMISSION = 2001;
    private static final int REQUEST_CAMERA_PERMISSION = 2002;

    private WebView mywebview1;
    private PersonalNotesJsInterface jsInterface;
    /**
     * There is one pending callback per permission. A second request made before the reply arrives
     * replaces the first, so only the latest one runs.
     */
    private Runnable onRecordGranted;
    private Runnable onCameraGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_notes);
        mywebview1 = findViewById(R.id.mywebview1);
        WebSettings settings = mywebview1.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setDomStorageEnabled(true);
        mywebview1.setWebChromeClient(new WebChromeClient());

        jsInterface = new PersonalNotesJsInterface(this);
        // The activity and WebView are handed over before addJavascriptInterface and loadUrl, so
        // the bridge has both before the page can call into it.
        jsInterface.setActivity(this);
        jsInterface.setWebView(mywebview1);
        mywebview1.addJavascriptInterface(jsInterface, "AndroidJsInterface");
        mywebview1.loadUrl(UrlConfig.personal_notes_url);
    }

    public void requestRecordPermission(Runnable onGranted) {
        onRecordGranted = onGranted;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_PERMISSION);
    }

    public void requestCameraPermission(Runnable onGranted) {
        onCameraGranted = onGranted;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked, which matches each request asking for a single
        // permission. An empty result array, as when the request is cancelled, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            Runnable onGranted = onRecordGranted;
            // The callback is cleared before it runs, so a repeated result cannot run it twice and
            // a denial leaves no old callback behind.
            onRecordGranted = null;
            if (!granted) {
                jsInterface.onRecordPermissionDenied();
            } else if (onGranted != null) {
                onGranted.run();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            Runnable onGranted = onCameraGranted;
            onCameraGranted = null;
            if (!granted) {
                jsInterface.onCameraPermissionDenied();
            } else if (onGranted != null) {
                onGranted.run();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three codes the bridge uses are forwarded; any other request code is ignored
        // here.
        if (requestCode == 1001 || requestCode == 1002 || requestCode == 1003) {
            jsInterface.onActivityResult(requestCode, resultCode, data);
        }
    }
}
