package com.bradedor.flashtiku.base;

import android.app.Activity;

/**
 * Common base of the app's WebView screens.
 */
public class BaseActivity extends Activity {
}
