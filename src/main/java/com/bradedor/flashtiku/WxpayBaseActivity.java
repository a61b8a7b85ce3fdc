/*
 * Base activity for the payment screen. It checks runtime permissions, turns the system's
 * permission result into a single all-granted flag for the subclass's afterRequestPermission, and
 * offers short and long toast helpers on the application context.
 */
package com.bradedor.flashtiku;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * 微信支付封装基类
 */
public abstract class WxpayBaseActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState, final PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Called from onRequestPermissionsResult with the original request code and whether every
     * result was a grant.
     */
    abstract void afterRequestPermission(int requestCode, boolean isAllGranted);

    /**
     * 检查权限
     */
    protected boolean checkPermissions(String[] permissions) {
        // A null or empty list counts as granted; otherwise the loop stays true only while each
        // permission is granted, and && skips further checks once one fails.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean flag = true;
        for (String permission : permissions) {
            flag = flag
                    && ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllGranted = true;
        // An empty grantResults array leaves isAllGranted true.
        for (int grantResult : grantResults) {
            isAllGranted = isAllGranted && (grantResult == PackageManager.PERMISSION_GRANTED);
        }
        afterRequestPermission(requestCode, isAllGranted);
    }

    protected void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

}
