/*
 * Runs the launch screen: it goes full screen in portrait, then either starts setup directly, if
 * the privacy notice was accepted before, or shows the notice from the app's assets in a dialog.
 * The dialog buttons post messages to a static handler; on agree it stores the "OK" flag and
 * starts setup, and on refuse it closes the screen. Setup runs on worker threads: it creates the
 * local databases, polls their version numbers, and registers a device uuid and Android ID locally
 * and with the server. It then records the current app module once and opens the home screen
 * chosen in the "app_config" preferences. The static handler and dialog fields are shared between
 * the static dialog builder and the activity instance.
 */
package com.bradedor.flashtiku;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bradedor.flashtiku.bll.DbHelper;
import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.HttpApiConfig;
import com.bradedor.flashtiku.config.SharedPreferencesConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.dbaction.DbSysconfigVersionAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceAndroidIdsAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceVersionAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalAppCurrAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalVersionAction;
import com.bradedor.flashtiku.dbaction.MdatabaseVersionAction;
import com.bradedor.flashtiku.entities.SysdeviceTbAndroidIds;
import com.bradedor.flashtiku.entities.SysdeviceTbUuidInfo;
import com.bradedor.flashtiku.utils.AppSharedPre;
import com.bradedor.flashtiku.utils.Common;
import com.bradedor.flashtiku.widget.CustomScrollHtmlDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {

    /**
     * Set on the main thread by switchAppHome so the home screen is opened at most once per
     * instance, even if setup completes more than once.
     */
    private boolean isNavigating = false;

    /**
     * Static so the static dialog builder can reach it; each onCreate that gets past the
     * brought-to-front check replaces it with a handler for the new instance.
     */
    private static MyHandler handler;
    /**
     * Message codes posted by the consent dialog's buttons and read in MyHandler.handleMessage;
     * they only need to be distinct from each other.
     */
    public static final int WHAT_AGREE_OK = 257;//同意
    public static final int WHAT_AGREE_NO = 258;//不同意
    /**
     * Kept static so onDestroy can drop the reference once the screen goes away.
     */
    private static CustomScrollHtmlDialog scrollDialog;
    /**
     * Compared against the request code in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 10;
    private static final String[] PERMISSIONS_REQUIRED = {
    };

    ImageView image1;

    /**
     * The onCreate method is called when the app launches. It initializes and performs the initialization of the app.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 设置当前Activity界面布局
        setContentView(R.layout.activity_laucher);

        image1 = findViewById(R.id.image1);

        //防止 后台重启
        // When the launcher intent only brings an already running task to the front, this copy
        // closes so the existing screens are shown instead of starting over. It returns before the
        // handler is set, so the static handler keeps pointing at the earlier instance.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        handler = new MyHandler(this);
        // Before the consent check: the agreed path goes straight on to the server calls.
        HttpApiConfig.init(this);
        AppSharedPre appSharedPre = new AppSharedPre(this);
        // Only the exact value "OK" counts as consent, and MyHandler writes that value when the
        // user taps agree.
        boolean isAgreed = appSharedPre.getString(SharedPreferencesConfig.my_agree).equals("OK");
        if (isAgreed) {
            doAfterPermissionsGranted();
        } else {
            String web_html = readAssetHtml(this, "p9.html");
            // 读取失败时显示提示内容
            setCustomScrollHtmlDialog(this,
                    web_html == null || web_html.trim().isEmpty()
                    ? "<h3>隐私政策读取失败</h3><p>请检查 assets/p9.html 是否存在。</p>"
                    : web_html);
        }
        test();
    }

    /**
     * 读取 assets 目录下的 HTML 文件内容
     *
     * @param context  上下文
     * @param fileName 文件名（包含扩展名）
     * @return HTML 文件内容字符串
     */
    private static String readAssetHtml(Context context, String fileName) {

        // Reads the asset line by line into one string and returns an empty string on any read
        // failure, which the caller treats the same as a blank file.
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            // 打开 assets 中的文件
            inputStream = context.getAssets().open(fileName);
            // The asset is decoded as UTF-8 whatever the platform's default charset is.
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            // 逐行读取文件内容
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, including the last, so a two-line file comes
                // back as "a\nb\n".
                stringBuilder.append(line).append("\n");
            }

        } catch (IOException e) {
            Log.e("LauncherActivity", "读取 assets/" + fileName + " 失败", e);
            // The finally block still runs after this return, so the streams are closed on the
            // failure path too.
            return "";
        } finally {
            // 关闭资源
            if (reader != null) {
                // Closing the reader also closes the stream it wraps; the separate close below
                // covers the case where open succeeded but the reader was never built.
                try {
                    reader.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
        }

        return stringBuilder.toString();

    }


    //显示提示框//静态方法
    private static void setCustomScrollHtmlDialog(Context context, String msg) {
        // The buttons don't touch the activity directly; they post to the static handler, which
        // looks the activity up through its weak reference.
        CustomScrollHtmlDialog.Builder builder = new CustomScrollHtmlDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle("用户隐私告知");
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Refusing leads MyHandler to call finish, so the app leaves the launch screen
                // without any setup.
                handler.sendEmptyMessage(WHAT_AGREE_NO);
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(WHAT_AGREE_OK);
                dialog.dismiss();
            }
        });
        // Stored before show so onDestroy can clear the static reference.
        scrollDialog = builder.create();
        scrollDialog.show();
    }

    /**
     * 提示是否获取权限
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches continue with setup; a refused permission only adds a short toast.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (allPermissionsGranted()) {
                doAfterPermissionsGranted();
            } else {
                Toast.makeText(this, "建议开启[存储]权限", Toast.LENGTH_SHORT).show();
                doAfterPermissionsGranted();
            }
        }
    }

    /**
     * 保存服务器端用户
     *
     * @param uuid
     */
    private void save_server_member(final String uuid) {

        // Sends the uuid to the server on a new thread that is not joined, so this returns before
        // the post completes and any result of the post is not used.
        final String myurl = UrlConfig.sys_save_server_member_url;
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("my_uuid", uuid));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Common.doPostUrl(myurl, params);
            }
        });
        t.start();
    }

    /**
     * 设备综合管理
     */
    public void sysdevice_checking(Context context) {
        // Runs on the caller's thread, here the setup worker, and blocks until both of its joined
        // threads finish, so the local uuid is in place when it returns.
        final String android_id = Common.getAndroid_ID(LauncherActivity.this);
        //检查并更新和保存sysdevice_tb_uuid_info数据表
        //--------------------------------------
        //检查本地数据库是否有my_uuid，如果没有，去服务器上查询，如果服务器上有，下载并保存到本地数据库中
        DbSysdeviceUuidInfoAction dbSysdeviceUuidInfoAction = new DbSysdeviceUuidInfoAction();
        //app本地有uuid
        SysdeviceTbUuidInfo tbUuidInfo = dbSysdeviceUuidInfoAction.getModel(this);
        // With no local uuid and no network nothing is stored, so the caller's later get_my_uuid
        // read still sees an empty value.
        if (tbUuidInfo == null) {
            //无网络环境的时候，不存储uuid等信息
            if (Common.isConnect(context)) {
                //本地无uuid，去服务器上找
                final String myurl = UrlConfig.sys_get_my_uuid_server_url+android_id;
                // The network lookup runs on its own thread, which is then joined, making the
                // whole step synchronous for the caller.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                          try {
                              JSONObject jsonObj = Common.getJsonObject(myurl);

                              // A null reply is treated as the server not knowing this Android ID,
                              // so a fresh uuid is made, saved locally and posted to the server.
                              if (jsonObj == null) {
                                  //新的设备uuid不存在，配置数据库，并保存uuid到服务器端。
                                  String new_myuuid = Common.create_myuuid();
                                  SysdeviceTbUuidInfo tbUuidInfo = new SysdeviceTbUuidInfo();
                                  tbUuidInfo.setMy_uuid(new_myuuid);
                                  dbSysdeviceUuidInfoAction.add(getApplicationContext(), tbUuidInfo);
                                  //保存uuid到服务器端
                                  save_server_member(new_myuuid);
                              }else {
                                  //在服务器上查找到uuid
                                  String uuid = jsonObj.getString("my_uuid");
                                  // An empty "my_uuid" from the server stores nothing, leaving the
                                  // local table empty for the caller's retry.
                                  if (!uuid.equals("")){
                                      SysdeviceTbUuidInfo tbUuidInfo = new SysdeviceTbUuidInfo();
                                      tbUuidInfo.setMy_uuid(uuid.trim());
                                      dbSysdeviceUuidInfoAction.add(getApplicationContext(), tbUuidInfo);
                                  }
                              }
                          } catch (Exception e) {
                              Log.e("LauncherActivity", "uuid 获取或保存失败", e);
                          }

                    }
                });
                t.start();
                try {
                    t.join();
                } catch (InterruptedException e) {
                }
            }
        } else {
            //本地有uuid,直接保存到服务器端。
            save_server_member(tbUuidInfo.getMy_uuid().trim());
        }
        //---------------------------------------------------------
        //设备码及设备码保存
        DbSysdeviceAndroidIdsAction dbSysdeviceAndroidIdsAction = new DbSysdeviceAndroidIdsAction();
        // The Android ID is stored only if absent, so repeated calls don't add duplicates.
        boolean boolean_android_id_exits = dbSysdeviceAndroidIdsAction.exits_android_id(this, android_id);
        if (!boolean_android_id_exits) {
            //如果android_ID不存在，则添加这个android-ID。
            SysdeviceTbAndroidIds androidIds = new SysdeviceTbAndroidIds();
            androidIds.setAndroid_id(android_id);
            dbSysdeviceAndroidIdsAction.add(this, androidIds);
        }
        // Syncs the uuid and every stored Android ID to the server; joined so this method returns
        // only after the sync call returns.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                //同步uuid 和所有的 android_id 到服务器数据库中。
                    com.bradedor.flashtiku.bll.Common.save_uuid_and_android_ids_to_server_database(getApplicationContext());
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
        }
    }


    /**
     * 用户授权后执行的方法
     */
    public void doAfterPermissionsGranted() {
        // Inside this lambda, this is the activity, so this::switchAppHome and
        // initLocalAppCurr(this) act on the launch screen.
        new Thread(() -> {
            // All of this runs on a worker thread, so the caller on the main thread returns at once;
            // the home screen is opened back on the main thread.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    //创建7个数据库文件。
                    DbHelper.initDbSyslocal(LauncherActivity.this.getApplicationContext());
                    DbHelper.initDbSysconfig(LauncherActivity.this.getApplicationContext());
                    DbHelper.initDbSysdevice(LauncherActivity.this.getApplicationContext());
                    DbHelper.initDbFastnoteDb(LauncherActivity.this.getApplicationContext());
                    DbHelper.initDbDiyDb(LauncherActivity.this.getApplicationContext());
                    DbHelper.initDbDefaultDb(LauncherActivity.this.getApplicationContext());
                    DbHelper.initDbPersonalNotesDb(LauncherActivity.this.getApplicationContext());
                }
            });
            // Joined so every database exists before the version polling below reads from them.
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
            }
            // Counts polling passes; the loop stops once all four version numbers are positive or
            // after the seventh pass, so it spends at most about 3.5 seconds in its 500 ms sleeps.
            int passes = 0;
            try {
                while (true) {
                    //核心就在这两个循环上
                    Thread.sleep(500);
                    DbSyslocalVersionAction dbSyslocalVersionAction = new DbSyslocalVersionAction();
                    int syslocal_dbver = dbSyslocalVersionAction.getDbVerNum(LauncherActivity.this);
                    DbSysconfigVersionAction dbSysconfigVersionAction = new DbSysconfigVersionAction();
                    int sysconfig_dbver = dbSysconfigVersionAction.getDbVerNum(LauncherActivity.this);
                    DbSysdeviceVersionAction dbSysdeviceVersionAction = new DbSysdeviceVersionAction();
                    int sysdevice_dbver = dbSysdeviceVersionAction.getDbVerNum(LauncherActivity.this);

                    Log.e("local", String.valueOf(syslocal_dbver));
                    Log.e("config", String.valueOf(sysconfig_dbver));
                    Log.e("device", String.valueOf(sysdevice_dbver));
                    MdatabaseVersionAction mdatabaseVersionAction = new MdatabaseVersionAction();
                    int m_default_ver = mdatabaseVersionAction.getDbVerNum(LauncherActivity.this, AppConfig.model_database_default);
                    Log.e("m_default_ver", String.valueOf(m_default_ver));
                    // A version number above zero is taken as that database being ready.
                    Boolean bsyslocal_dbver = syslocal_dbver > 0;
                    Boolean bsysconfig_dbver = sysconfig_dbver > 0;
                    Boolean bsysdevice_dbver = sysdevice_dbver > 0;
                    Boolean bm_default_ver = m_default_ver > 0;
                    // Device checks start as soon as the device database reports a version, and
                    // are repeated on every later pass in which it still does.
                    if (bsysdevice_dbver) {
                        //uuid获取不成功时，重试几次。
                        sysdevice_checking(LauncherActivity.this);
                        String uuid = com.bradedor.flashtiku.bll.Common.get_my_uuid(this);
                        int reload_uuid_times = 0;
                        // Retries while the uuid is empty: one check before the loop, then up to
                        // three more, each followed by a one-second sleep; for example three empty
                        // results end the loop with reload_uuid_times at 3.
                        while (true) {
                            if (!uuid.equals("")) break;
                            sysdevice_checking(LauncherActivity.this);
                            uuid = com.bradedor.flashtiku.bll.Common.get_my_uuid(this);
                            reload_uuid_times++;
                            Thread.sleep(1000);
                            if (reload_uuid_times > 2) break;
                        }
                    }
                    // All four databases must report a positive version to end polling early;
                    // otherwise it ends after the pass limit.
                    if (bsyslocal_dbver && bsysconfig_dbver && bsysdevice_dbver && bm_default_ver) {
                        break;
                    }
                    passes++;
                    if (passes > 6) {
                        break;
                    }
                }
                //初始化本地 my_currapp_mod_code 值 用于设置当前app显示
                initLocalAppCurr(this);
                // The database thread was joined before polling, so this join returns at once.
                t.join();
                //默认程序主页。webapptiku--apptiku--personal_notes
                runOnUiThread(this::switchAppHome);
            } catch (InterruptedException e) {
            }
        }).start();
    }

    private void switchAppHome() {
        // Skips navigation if the screen is already closing or a home screen has already been
        // started.
        if (isFinishing() || isDestroyed() || isNavigating) {
            return;
        }
        isNavigating = true;

        SharedPreferences sp = getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Reads the chosen home; with no stored value it falls back to "apptiku".
        String type = sp.getString("default_home", "apptiku");

        Class<?> target;
        // Any value other than "personal_notes" or "webapptiku", including "apptiku", opens
        // MainActivity.
        switch (type) {
            case "personal_notes":
                target = PersonalNotesActivity.class;
                break;
            case "webapptiku":
                target = MiniAppFlashtikuWeb.class;
                break;
            case "apptiku":
            default:
                target = MainActivity.class;
                break;
        }

        Intent intent = new Intent(this, target);
        startActivity(intent);
        // Closing the launch screen removes it from the back stack, so Back from the home screen
        // does not return here.
        finish();
    }

    /**
     * 初始化本地 my_currapp_mod_code 值 用于设置当前app显示
     *
     * @param context
     */
    private void initLocalAppCurr(Context context) {
        // Runs once per install: the "true" flag is written after the default module code is set,
        // so later launches leave the user's choice alone.
        AppSharedPre appSharedPre = new AppSharedPre(context);
        String syslocal_curr_app_set = appSharedPre.getString(SharedPreferencesConfig.str_set_init_curr_app_mod);
        if (!syslocal_curr_app_set.equals("true")) {
            DbSyslocalAppCurrAction dbSyslocalAppCurrAction = new DbSyslocalAppCurrAction();
            // Sets the default module as the current app in the local database.
            dbSyslocalAppCurrAction.setAppCurrModCode(context, AppConfig.model_database_default);
            //设置本地sharedpreferences
            appSharedPre.setString(SharedPreferencesConfig.str_set_init_curr_app_mod, "true");
        }
    }

    /**
     * Returns false at the first permission not granted; with PERMISSIONS_REQUIRED empty there is
     * nothing to check and it returns true.
     */
    private boolean allPermissionsGranted() {
        for (String permission : PERMISSIONS_REQUIRED) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 跳出动画
     */
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the screen close with no transition, including when
        // finish is called from the handler or after navigation.
        overridePendingTransition(0, 0);
    }

    /**
     * Clears the static dialog reference before the instance is destroyed, so the static field
     * does not keep the destroyed screen reachable.
     */
    @Override
    protected void onDestroy() {
        // 静态字段不再引用对话框，避免已销毁的界面无法回收
        scrollDialog = null;
        super.onDestroy();
    }

    /**
     * 测试角落
     */
    private void test() {

    }


    // 静态Handler 内部类,
    private static class MyHandler extends Handler {
        // 弱引用 ,解决内存泄露
        private final WeakReference<LauncherActivity> mOuter;

        /**
         * Holds the activity only weakly, so a pending message doesn't keep a closed launch screen
         * in memory.
         */
        public MyHandler(LauncherActivity activity) {
            mOuter = new WeakReference<LauncherActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            //包含实现业务逻辑
            final LauncherActivity outer = mOuter.get();
            // If the activity has already been collected, the message is ignored.
            if (outer != null) {
                switch (msg.what) {
                    case WHAT_AGREE_NO:
                        //不同意隐私告知事项，退出
                        outer.finish();
                        break;
                    // The flag is written before setup starts, so a later launch skips the dialog
                    // even if setup is interrupted.
                    case WHAT_AGREE_OK:
                        AppSharedPre appSharedPre = new AppSharedPre(outer.getApplicationContext());
                        appSharedPre.setString(SharedPreferencesConfig.my_agree, "OK");
                        //同意隐私告知事项，继续初始化
                        outer.doAfterPermissionsGranted();
                        break;
                    default:
                        break;
                }
                // Reached only when the activity is still present.
                super.handleMessage(msg);
            }
        }
    }
}
