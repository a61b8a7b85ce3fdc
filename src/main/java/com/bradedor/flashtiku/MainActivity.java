/*
 * Hosts the main page in a WebView with a JavaScript bridge, choosing the start URL from the
 * current module code. onCreate shows the image overlay and keeps the WebView invisible, starts a
 * self-reposting message check on the main-thread Handler, verifies the database version and syncs
 * note data on a background thread. The back key is routed either to the page's own script or to
 * WebView history, depending on the current URL. onResume calls refresh hooks in two specific
 * pages, and onDestroy removes the message check and tears down the WebView.
 */
package com.bradedor.flashtiku;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bradedor.flashtiku.base.BaseActivity;
import com.bradedor.flashtiku.bll.Common;
import com.bradedor.flashtiku.bll.JsInterface;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.dbaction.DbSysconfigVersionAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalMaxtimeAction;
import com.bradedor.flashtiku.entities.SyslocalTbLocalMaxtime;
import com.bradedor.flashtiku.utils.AppSharedPre;
import com.bradedor.flashtiku.webview.MyWebViewClient;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private long firstTime;
        /**
         * Created at field initialisation on the main thread, so the posted runnables run on the
         * UI thread.
         */
        public Handler handler = new Handler();
    private WebView mywebview1;
    private ImageView myimg;
    private  MyWebViewClient myWebViewClient;
    private long secondTime;
    private long spaceTime;
    /**
     * Both the first message check and each later one are delayed by this many milliseconds (10
     * seconds).
     */
    private int delay_msg=10000;
    private int delay_live=12000;
    private boolean isActivityDestroyed = false; // 活动销毁标记

    // 定时检测消息的Runnable，执行后按间隔重新投递
    public Runnable runnable_check_msg_more_n = new Runnable() {
        @Override
        public void run() {
            check_msg_more_n();
            // The runnable re-posts itself after each check, giving a 10-second gap between runs
            // until onDestroy removes it.
            handler.postDelayed(this, delay_msg);
        }
    };
    public Runnable runnable_live = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Matching is an exact string comparison against the listed URLs, so a URL with an extra query
     * or fragment does not match; the list is rebuilt on every call.
     */
    private Boolean in_arraylist(String str) {
        ArrayList<String> mArrayList = new ArrayList<String>();
        mArrayList.add( UrlConfig.treetiku_url);
        mArrayList.add( UrlConfig.datika_error_lis_all_url);
        mArrayList.add( UrlConfig.tiku_all_url);
        mArrayList.add( UrlConfig.tiku_all_error_url);
        mArrayList.add( UrlConfig.tiku_dongtai_url);
        mArrayList.add( UrlConfig.tiku_all_swiper_url);
        mArrayList.add( UrlConfig.app_share_url);
        if (mArrayList.contains(str)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Each call starts a new thread for the looping playback.
     */
    private void playLoopThread(Context context){

        // 在后台线程播放，避免阻塞UI线程
        new Thread(new Runnable() {
            @Override
            public void run() {
            Common.playLoop(context,"live.mp3");
            }
        }).start();
    }

    private void initWebview1() {
        mywebview1 = findViewById(R.id.mywebview1);
        // The client is kept in a field so that onDestroy can call destroy on it.
        myWebViewClient  =  new MyWebViewClient(this);
        mywebview1.setWebViewClient(myWebViewClient );

        WebSettings webSettings = mywebview1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        webSettings.setAppCacheEnabled(true);  // 启用AppCache
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  // 默认缓存模式
        
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String originalUserAgent = mywebview1.getSettings().getUserAgentString();
        // String.replace changes every occurrence, inserting the APP_WEBVIEW marker before
        // "Android" so pages can tell they are running in the app.
        String customUserAgent = originalUserAgent.replace("Android", "APP_WEBVIEW Android");
        mywebview1.getSettings().setUserAgentString(customUserAgent);

        JsInterface jsInterface = new JsInterface(this);
        // The same name must be passed to removeJavascriptInterface in onDestroy, and pages call
        // the bridge under this name.
        mywebview1.addJavascriptInterface(jsInterface, "AndroidJsInterface");

        mywebview1.setWebChromeClient(new WebChromeClient()); //webview不会从外部Chrome插件中打开

        mywebview1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Matches a back key-down while there is history. The listed pages handle back in
                // their own script, and others navigate the WebView history. The key is consumed
                // either way; other keys reach the page, and back without history leaves.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_BACK &&  mywebview1.canGoBack())) {

                    String purl= mywebview1.getUrl();
                    Boolean allow_back=in_arraylist(purl);
                    if (allow_back){
                        // This runs the page's own my_key_back function, so each listed page must
                        // define it.
                        mywebview1.loadUrl("javascript: my_key_back()");
                    }else{
                        mywebview1.goBack();  //webview 处理回退，不需要home等按钮
                    }
                    return true;
                }
                return false;
            }
        });

        String   cur_model_code =Common.getAppCurrModCode(MainActivity.this);
        // The DIY-database module opens default_url; every other module code opens index_url.
        if (cur_model_code.equals(AppConfig.model_database_diy)){
            mywebview1.loadUrl(UrlConfig.default_url);
        }else{
            mywebview1.loadUrl(UrlConfig.index_url);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // 当Activity不可见时，停止WebView的加载
        if (mywebview1 != null) {
            // Loading is stopped on every pause; onResume then calls the WebView's onResume.
            mywebview1.stopLoading();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 设置全屏标志
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        initWebview1();

        myimg = findViewById(R.id.myimg);
        myimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        myimg.setVisibility(View.VISIBLE);
        // At startup the image is shown and the WebView is hidden.
        mywebview1.setVisibility(View.INVISIBLE);

        // 设置手势检测器
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // 获取WebView的尺寸及位置，长按暂不做处理
                int[] location = new int[2];
                View view = mywebview1;
                int topParentPadding = 0;
                view.getLocationOnScreen(location);
                int x = location[0]-0;
                int y = location[1]-topParentPadding;
                int cy = view.getHeight()/2;
                e.getRawY();
            }
        });

        mywebview1.setOnTouchListener((v, event) -> {
            // The detector receives every touch event so that long presses reach onLongPress,
            // while returning false still lets the WebView handle scrolling and taps.
            gestureDetector.onTouchEvent(event);
            return false; // 不拦截事件，让WebView自己处理
        });

        // 定时检测消息
        handler.postDelayed(runnable_check_msg_more_n, delay_msg);
        
        // 检查数据表版本，若版本号无效则重启APP
        sysconfig_db_upgrade_after_need_resartapp(this);

        // This ensures the swiper_mod preference has a value before any page reads it.
        initDatiModel(this);

        // 在后台线程同步速记笔记数据，不阻塞UI线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These run in this order on a separate thread with the application context, so
                // they do not hold onto the activity.
                Common.do_fastnote_document_update_for_fastnote(getApplicationContext());
                Common.do_fastnote_tag_update_for_fastnote(getApplicationContext());
                Common.do_fastnote_document_tag_update_for_fastnote(getApplicationContext());
            }
        }).start();
    }

    // 数据表版本检查
    private void sysconfig_db_upgrade_after_need_resartapp(Context context) {
        DbSysconfigVersionAction dbSysconfigVersionAction = new DbSysconfigVersionAction();
        // A stored version number of zero or less triggers an app restart.
        Boolean num_ok=(dbSysconfigVersionAction.getDbVerNum(context)>0);
        if(!num_ok){
            //通知重启
            com.bradedor.flashtiku.utils.Common.restartApp(context);
        }
    }

    /**
     * This is not a lifecycle override, so it runs only if called explicitly.
     */
    protected void onDestroyOld() {
        isActivityDestroyed = true; // 标记活动销毁
        handler.removeCallbacks(runnable_check_msg_more_n);
        if (myWebViewClient != null) {
            myWebViewClient.destroy(); // 清理 MyWebViewClient
        }
        if (mywebview1 != null) {
            // 1. 停止所有加载
            mywebview1.stopLoading();
            // 2. 移除 JavaScript 接口，防止内存泄漏和回调
            mywebview1.removeJavascriptInterface("AndroidJsInterface");
            // 3. 设置客户端为 null，防止回调
            mywebview1.setWebViewClient(null);
            mywebview1.setWebChromeClient(null);
            // 4. 清理历史记录和子视图
            mywebview1.clearHistory();
            mywebview1.removeAllViews();
            // 5. 从父视图中移除并销毁
            if (mywebview1.getParent() != null) {
                ((ViewGroup) mywebview1.getParent()).removeView(mywebview1);
            }
            mywebview1.destroy();
            mywebview1 = null; // 帮助垃圾回收器
        }
        super.onDestroy();
    }

    /**
     * The check runnable is always removed, because it re-posts itself. The WebView is torn down
     * when the activity is finishing or recreated for a configuration change.
     */
    @Override
    protected void onDestroy() {
        isActivityDestroyed = true; // 标记活动销毁
        // 移除消息处理器中的检测任务
        handler.removeCallbacks(runnable_check_msg_more_n);

        // Activity结束或因配置变化重建时清理WebView
        if (isFinishing() || isChangingConfigurations()) {
            // The client is destroyed before the WebView so it stops handling callbacks first.
            if (myWebViewClient != null) {
                myWebViewClient.destroy(); // 清理 MyWebViewClient
            }
            if (mywebview1 != null) {
                // 1. 停止所有加载
                mywebview1.stopLoading();
                // 2. 移除 JavaScript 接口，防止内存泄漏和回调
                mywebview1.removeJavascriptInterface("AndroidJsInterface");
                // 3. 设置客户端为 null，防止回调
                mywebview1.setWebViewClient(null);
                mywebview1.setWebChromeClient(null);
                // 4. 清理历史记录和子视图
                mywebview1.clearHistory();
                mywebview1.removeAllViews();
                // 5. 从父视图中移除并销毁
                if (mywebview1.getParent() != null) {
                    ((ViewGroup) mywebview1.getParent()).removeView(mywebview1);
                }
                // destroy is called only after the WebView has been detached from its parent.
                mywebview1.destroy();
                mywebview1 = null; // 帮助垃圾回收器
            }
        }
        // super.onDestroy is called last, after the app's own cleanup.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This guards against the WebView having been torn down and set to null.
        if (mywebview1 !=null){
            mywebview1.onResume();
        }

        String    url= mywebview1 != null ? mywebview1.getUrl() : null;
        // Both checks are exact URL matches; each one calls a refresh hook defined by the matching
        // page.
        if ( url != null && url.equals(UrlConfig.treetiku_url)){
            this.check_treetiku_ud_back();
        }
        if ( url != null && url.equals(UrlConfig.tiku_all_url)){
            this.check_tiku_ud_back();
        }
    }

    private void initMy() {
    }

    /**
     * 检测消息更新提醒
     */
    private void check_msg_more_n() {
        DbSyslocalMaxtimeAction dbSyslocalMaxtimeAction= new DbSyslocalMaxtimeAction();
        // getModel can return null when no row exists, and then "0" is sent as the last timestamp.
        SyslocalTbLocalMaxtime syslocalTbLocalMaxtime =  dbSyslocalMaxtimeAction.getModel(this);
        if (syslocalTbLocalMaxtime != null){
            Common.select_msg_info_n2(this,String.valueOf(syslocalTbLocalMaxtime.getMax_timespan()));
        }else{
            Common.select_msg_info_n2(this,String.valueOf(0));
        }
    }

    public void check_treetiku_ud_back() {
        // The javascript: URL runs a function that the currently loaded page must define.
        mywebview1.loadUrl("javascript:check_treetiku_ud_back()");
    }

    public void check_tiku_ud_back() {
        mywebview1.loadUrl("javascript:check_tiku_all_ud_back()");
    }

    private void initDatiModel(Context context){
        AppSharedPre mypre = new AppSharedPre(context);
        // A null or empty value is set to "true", while any existing value such as "false" is left
        // unchanged.
        String smod=mypre.getString("swiper_mod");
        if (smod==null){
            mypre.setString("swiper_mod","true");
        }
        if ("".equals(smod)){
            mypre.setString("swiper_mod","true");
        }
    }

}
