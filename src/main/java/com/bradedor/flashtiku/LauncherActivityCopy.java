/*
 * Gates app startup on a stored privacy consent, prepares the local databases, registers a device
 * identifier with a server, and then opens the configured home screen. If the consent value "OK"
 * is already stored, onCreate starts the startup work directly; otherwise it shows a scrollable
 * HTML consent dialog. The dialog buttons post messages to a static, weak-reference handler, which
 * either records consent and continues or finishes the activity. The startup work runs on a
 * background thread: it initializes the databases, polls their version numbers, runs device UUID
 * checks, marks the default module once, and then switches to the home activity on the UI thread.
 */
package com.bradedor.flashtiku;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LauncherActivityCopy extends AppCompatActivity {


    /**
     * Message codes sent by the consent dialog buttons; MyHandler.handleMessage compares msg.what
     * against these two values.
     */
    public static final int WHAT_AGREE_OK    = 0x0101;
    public static final int WHAT_AGREE_NO = 0x0102;

    /**
     * Request code that onRequestPermissionsResult matches before continuing startup.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 10;
    /**
     * Permissions checked by allPermissionsGranted; with this array empty, the loop there checks
     * nothing and returns true.
     */
    private static final String[] PERMISSIONS_REQUIRED = new String[]{
    };



    /**
     * Static, so the button listeners built in the static dialog method can reach it. It is
     * replaced on each onCreate that gets past the brought-to-front check.
     */
    private static MyHandler handler;

    ImageView image1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so the title-bar and fullscreen
        // settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null ){
            getSupportActionBar().hide();
        }

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide statusbar of Android
        setContentView(R.layout.activity_laucher);


        image1 = findViewById(R.id.image1);
        //已在任务栈中被带到前台时，不重复启动
        int appSourceLaunchCode =  getIntent().getFlags();
        if ((appSourceLaunchCode & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            // The return skips handler creation, the consent check and HttpApiConfig.init, so a
            // launcher brought back to the front does no startup work.
            return;
        }
        handler = new MyHandler(this);

        AppSharedPre appSharedPre = new AppSharedPre(this);
        // Consent counts only when the stored string is exactly "OK", which is the value MyHandler
        // writes when the user agrees.
        boolean is_agree = appSharedPre.getString(SharedPreferencesConfig.my_agree).equals("OK");
        if (is_agree){
            doAfterPermissionsGranted();
        }else{
            // Showing the dialog does not block, so onCreate goes straight on to
            // HttpApiConfig.init; startup resumes later through the handler.
            setCustomScrollHtmlDialog(this,message);
        }

        // Runs on the main thread after the startup thread has been started or the dialog shown,
        // so it is not ordered against the background database work.
        HttpApiConfig.init(this);
        test();
    }

    private void test(){
    }
    /**
     * Holds the currently shown consent dialog; onDestroy clears it.
     */
    private static CustomScrollHtmlDialog scrollDialog;
    /**
     * Being static, this method holds no implicit activity reference; clicks reach the activity
     * only through the static handler.
     */
    private static void setCustomScrollHtmlDialog(Context context,String message){
        CustomScrollHtmlDialog.Builder customBuilder = new CustomScrollHtmlDialog.Builder(
                context);

        customBuilder
                .setTitle("用户隐私告知")
                .setMessage(message)
                .setNegativeButton("拒绝",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Nothing is stored on refusal, so the dialog appears again on the
                                // next launch; the handler finishes the activity.
                                handler.sendEmptyMessage(WHAT_AGREE_NO);
                                dialog.dismiss();
                            }
                });

        customBuilder.setPositiveButton("同意",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // The handler stores "OK" and calls doAfterPermissionsGranted, so a later
                    // launch skips the dialog.
                    handler.sendEmptyMessage(WHAT_AGREE_OK);
                    dialog.dismiss();
                }
        });

        scrollDialog = customBuilder.create();
        scrollDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches continue startup; a missing permission only adds the toast.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (allPermissionsGranted()) {
                doAfterPermissionsGranted();
            }else{
                Toast.makeText(this, "建议开启[存储]权限", Toast.LENGTH_SHORT).show();
                doAfterPermissionsGranted();
            }
        }
    }


    /**
     * Posts the UUID as the form field my_uuid on a new thread that nobody joins, so the caller
     * never sees the outcome.
     */
    private void save_server_member(final String uuid){
        final String myurl = UrlConfig.sys_save_server_member_url;
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();

        data.add(new BasicNameValuePair("my_uuid",uuid));

        Thread urlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Common.doPostUrl(myurl,data);
            }
        });
        urlThread.start();


    }

    /**
     * 系统设备检查，同步执行
     * 本地没有UUID时，联网向服务器查询，查询不到则新建一个并同步到服务器
     */
    public void sysdevice_checking(Context context){
        // The Android ID serves both as the suffix of the UUID lookup URL and as the value
        // recorded locally below.
        String android_ID = Common.getAndroid_ID(this); //AndroidID
        DbSysdeviceUuidInfoAction dbSysdeviceUuidInfoAction = new DbSysdeviceUuidInfoAction();
        SysdeviceTbUuidInfo tbUuidInfo = dbSysdeviceUuidInfoAction.getModel(this);
        // The server is asked only when no local UUID row exists and the device is connected;
        // offline, the method goes straight to recording the Android ID.
        if(tbUuidInfo == null){
            if (Common.isConnect(context)) {//已联网
                //向服务器查询是否已有UUID
                final String myurl = UrlConfig.sys_get_my_uuid_server_url + android_ID;

                //网络操作放在工作线程中执行
                Thread urlThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = Common.getJsonObject(myurl);
                            // A null response means a fresh UUID is created, stored locally and
                            // then posted to the server. A response whose my_uuid is empty stores
                            // nothing, so get_my_uuid stays empty and the caller's retry loop runs
                            // again.
                            if (jsonObject == null) {//创建一个存入数据库+同步服务器
                                String my_uuid = Common.create_myuuid();
                                SysdeviceTbUuidInfo sysdeviceTbUuidInfo = new SysdeviceTbUuidInfo();
                                sysdeviceTbUuidInfo.setMy_uuid(my_uuid);
                                dbSysdeviceUuidInfoAction.add(getApplicationContext(), sysdeviceTbUuidInfo);
                                //再同步到服务器
                                save_server_member(my_uuid);
                            } else {
                                String reuuid = jsonObject.getString("my_uuid");
                                if (!reuuid.equals("")) {//如果返回的UUID不空，则存入手机
                                    SysdeviceTbUuidInfo sysdeviceTbUuidInfo = new SysdeviceTbUuidInfo();
                                    // The value is trimmed before storing; the sync branch for an
                                    // existing row also trims before posting.
                                    sysdeviceTbUuidInfo.setMy_uuid(reuuid.trim());
                                    dbSysdeviceUuidInfoAction.add(getApplicationContext(), sysdeviceTbUuidInfo);
                                }
                            }
                        }catch (Exception e){
                            // Any failure here, such as a JSONException from getString when the
                            // key is absent, is logged, and the local UUID is left unset.
                            Log.e("LauncherActivity", "uuid 获取或保存失败", e);
                        }
                    }
                });
                urlThread.start();
                //代码强制同步
                try {
                    // Joining makes this method return only after the lookup and local save
                    // finish. Its caller runs on a worker thread, so the UI thread does not wait.
                    urlThread.join();
                } catch (InterruptedException irEx) {

                }

            }
        }else{
            //已有UUID，同步到服务器
            save_server_member(tbUuidInfo.getMy_uuid().trim());
        }

        //记录当前Android ID
        DbSysdeviceAndroidIdsAction dbSysdeviceAndroidIdsAction = new DbSysdeviceAndroidIdsAction();
        // The Android ID is inserted only when not yet recorded, so repeated checks in the retry
        // loop add no duplicate rows.
        boolean exits_android_id = dbSysdeviceAndroidIdsAction.exits_android_id(this,android_ID);
        if (!exits_android_id){
            SysdeviceTbAndroidIds sysdeviceTbAndroidIds = new SysdeviceTbAndroidIds();
            sysdeviceTbAndroidIds.setAndroid_id(android_ID);
            dbSysdeviceAndroidIdsAction.add(this,sysdeviceTbAndroidIds);
        }
        //同步到服务器
        Thread urlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The join below makes the caller wait for this upload before it reads the UUID
                // again.
                com.bradedor.flashtiku.bll.Common.save_uuid_and_android_ids_to_server_database(getApplicationContext());
            }
        });
        urlThread.start();
        //代码强制同步
        try {
            urlThread.join();
        } catch (InterruptedException irEx) {

        }
    }

    /**
     * Reached from onCreate when consent is stored, from the handler after agreement, and from the
     * permission result; each call starts a separate worker thread.
     */
    public void doAfterPermissionsGranted() {
        new Thread(() -> {
            // Runs on a worker thread, so the caller on the main thread returns at once. Database
            // setup is joined, so all seven databases exist before the version checks.
            Thread initDB = new Thread(new Runnable() {
                @Override
                public void run() {
                    DbHelper.initDbSyslocal(getApplicationContext());
                    DbHelper.initDbSysconfig(getApplicationContext());
                    DbHelper.initDbSysdevice(getApplicationContext());
                    DbHelper.initDbFastnoteDb(getApplicationContext());
                    DbHelper.initDbDiyDb(getApplicationContext());
                    DbHelper.initDbDefaultDb(getApplicationContext());
                    DbHelper.initDbPersonalNotesDb(getApplicationContext());
                }
            });
            // All database initializers run in one thread that is joined, so the version reads
            // below see databases that have already been set up.
            initDB.start();
            //代码强制同步
            try {
                initDB.join();
            } catch (InterruptedException irEx) {

            }
            // Polling loop: sleep 500 ms, read four version numbers, and stop once all are
            // positive. Otherwise retry grows, and after the seventh failing pass retry is 7 > 6,
            // so there are at most seven passes and about 3.5 s of sleep, plus device checks.
            try {
                int retry = 0;
                while (true) {
                    Thread.sleep(500);
                    int local_ver = new DbSyslocalVersionAction().getDbVerNum(LauncherActivityCopy.this);
                    int config_ver = new DbSysconfigVersionAction().getDbVerNum(LauncherActivityCopy.this);
                    int device_ver = new DbSysdeviceVersionAction().getDbVerNum(LauncherActivityCopy.this);

                    Log.e("local",String.valueOf(local_ver));
                    Log.e("config",String.valueOf(config_ver));
                    Log.e("device",String.valueOf(device_ver));

                    //默认数据库版本
                    int m_default_ver = new MdatabaseVersionAction().getDbVerNum(LauncherActivityCopy.this, AppConfig.model_database_default);
                    Log.e("m_default_ver",String.valueOf(m_default_ver));
                    Boolean local = local_ver > 0 ? true : false;
                    Boolean config = config_ver > 0 ? true : false;
                    Boolean device = device_ver > 0 ? true : false;
                    Boolean m_default = m_default_ver > 0 ? true : false;
                    // The device check runs on every pass where the device database reports a
                    // version, even while the other databases are not ready.
                    if (device) {
                        //检查设备UUID，取不到时最多再重试3次
                        sysdevice_checking(LauncherActivityCopy.this);
                        int count = 0;
                        String txt_my_uuid_server = com.bradedor.flashtiku.bll.Common.get_my_uuid(LauncherActivityCopy.this);
                        // With an empty UUID, count goes 1, 2, 3 and the loop breaks at 3, so each
                        // pass makes up to four sysdevice_checking calls with a 1 s sleep after
                        // each retry.
                        while (txt_my_uuid_server.equals("")) {
                            sysdevice_checking(LauncherActivityCopy.this);
                            txt_my_uuid_server = com.bradedor.flashtiku.bll.Common.get_my_uuid(LauncherActivityCopy.this);
                            count++;
                            Thread.sleep(1 * 1000);
                            if (count >= 3) {
                                break;
                            }
                        }
                    }

                    //数据库版本都大于0代表可用
                    if (local && config && device && m_default) {
                        break;
                    }else{
                        //最多检查7次后强制跳出
                        retry++;
                        if (retry > 6) {
                            break;
                        }
                    }
                }
                // Runs whether the loop ended because all databases were ready or because the
                // retry limit was reached.
                initLocalAppCurr(LauncherActivityCopy.this);
                // initDB was already joined above, so this join returns at once.
                initDB.join();

                // Starting the next activity and finishing this one is handed to the UI thread.
                runOnUiThread(this::switchAppHome);
            }catch (InterruptedException irEx){

            }
        }).start();
    }

    /**
     * 切换APP首页
     */
    private void switchAppHome(){
        SharedPreferences mSharedPreferences = getSharedPreferences("app_config", MODE_PRIVATE);
        // "apptiku" is used when the key is absent; any unrecognized value keeps the initial
        // MainActivity.
        String default_home = mSharedPreferences.getString("default_home", "apptiku");
        Class goto_class = MainActivity.class;
        switch (default_home){
            case "webapptiku":
                goto_class = MiniAppFlashtikuWeb.class;
                break;
            case "personal_notes":
                goto_class = PersonalNotesActivity.class;
                break;
            // Without a break this falls into default, which changes nothing because MainActivity
            // is already chosen.
            case "apptiku":
                goto_class = MainActivity.class;
            default:
                break;
        }
        Intent intent = new Intent(this, goto_class);
        startActivity(intent);

        // Calls the overridden finish, so the launcher closes without a transition animation.
        this.finish();
    }

    private void initLocalAppCurr(Context context){
        //首次运行时初始化当前模块
        AppSharedPre appSharedPre = new AppSharedPre(context);
        // The flag is stored as the string "true". On the first run the current module is set to
        // the default model database and the flag is written, so later runs skip this block.
        Boolean init_curr_app_mod = appSharedPre.getString(SharedPreferencesConfig.str_set_init_curr_app_mod).equals("true");

        if (!init_curr_app_mod){
            DbSyslocalAppCurrAction dbSyslocalAppCurrAction = new DbSyslocalAppCurrAction();
            dbSyslocalAppCurrAction.setAppCurrModCode(context, AppConfig.model_database_default);
            appSharedPre.setString(SharedPreferencesConfig.str_set_init_curr_app_mod,"true");
        }
    }

    /**
     * Returns false at the first permission that is not granted, and true when every entry (or
     * none) is granted.
     */
    private boolean allPermissionsGranted(){
        for (String permission : PERMISSIONS_REQUIRED) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void finish() {
        // super.finish runs first so that the zero-duration transition applies to this closing
        // activity.
        super.finish();
        //关闭时不显示切换动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // 静态字段不再引用对话框，避免已销毁的界面无法回收
        scrollDialog = null;
        super.onDestroy();
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed launcher alive;
     * if the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LauncherActivityCopy> mOuter;

        public MyHandler(LauncherActivityCopy activity) {
            mOuter = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LauncherActivityCopy activity = mOuter.get();
            if (activity != null) {
                if (msg.what == WHAT_AGREE_OK) {
                    // Writes "OK" under my_agree, the exact value onCreate checks on the next
                    // launch, and then starts the startup work.
                    new AppSharedPre(activity.getApplicationContext()).setString(SharedPreferencesConfig.my_agree, "OK");
                    activity.doAfterPermissionsGranted();
                } else if (msg.what == WHAT_AGREE_NO) {
                    // Refusal finishes the launcher through the overridden finish, so no home
                    // screen opens.
                    activity.finish();
                }
                // The base handler is reached only while the activity is still alive.
                super.handleMessage(msg);
            }
        }
    }



    /**
     * HTML privacy notice shown in the consent dialog. As an instance field it is initialized
     * before onCreate runs, so it is ready when the dialog is built.
     */
    private String message = "<h3 id=\"\">示例答题隐私政策</h3>\n" +
            "<p>发布时间：2023年10月3日</p>\n" +
            "<p>生效时间：2023年10月3日</p>\n" +
            "<p>示例答题是由示例软件工作室（以下简称“示例答题”）为您提供的一款答题软件。示例答题（以下简称“我们”）深知个人信息对您的重要性，并会尽全力保护您的个人信息安全可靠。我们致力于维持您对我们的信任，恪守以下原则，保护您的个人信息：权责一致原则、目的明确原则、选择同意原则、最少够用原则、确保安全原则、主体参与原则、公开透明原则等。同时，我们承诺，我们将按业界成熟的安全标准，采取相应的安全保护措施来保护您的个人信息。</p>\n" +
            "<p>请在使用我们的产品或服务前，仔细阅读并了解本《隐私政策》。</p>\n" +
            "<p>一、我们如何收集和使用您的个人信息</p>\n" +
            "<p>个人信息是指以电子或者其他方式记录的能够单独或者与其他信息结合识别特定自然人身份或者反映特定自然人活动情况的各种信息。本产品中与您个人无关的信息不属于您的个人信息。</p>\n" +
            "<p>(一)收集并保存的信息</p>\n" +
            "<p>1、本软件不需要开放任何额外权限即可使用，不会收集您的手机号码，IMEI等敏感信息。</p>\n" +
            "<p>2、您主动提供的信息，包括您在本产品主动发布的信息、您与客服联系时提供的信息，您参与问卷调查时填写的信息、您参与平台活动提供的信息等。</p>\n" +
            "<p>3、事先经您明确授权同意收集的信息。</p>\n" +
            "<p>4、监管要求收集并保存的信息。</p>\n" +
            "<p>5、<strong>本软件获取Android ID信息用于辅助匹配软件生成UUID账号</strong>。</p>\n" +
            "<p>6、<strong>粘贴板信息：本软件需要获取您的粘贴板信息方便用户创建非联网的客户端本地题库</strong>。</p>\n" +
            "<p><strong>7、麦克风/录音权限：当您使用语音笔记、录音功能时，我们需要申请您的麦克风权限，用于采集您的语音信息并保存为笔记内容。您可以通过系统设置关闭该权限，关闭后您将无法使用录音功能，但不影响其他功能的使用。</strong></p>\n" +
            "<p><strong>8、相机/录像权限：当您使用图片笔记、录像笔记功能时，我们需要申请您的相机权限，用于拍照、录像并保存为笔记内容。您可以通过系统设置关闭该权限，关闭后您将无法使用拍照、录像功能，但不影响其他功能的使用。</strong></p>\n" +
            "<p><strong>9、存储权限：当您保存笔记中的图片、音频、视频文件时，我们需要申请您的存储权限，用于将文件保存到您的设备本地。您可以通过系统设置关闭该权限，关闭后您将无法保存媒体文件，但不影响其他功能的使用。</strong></p>\n" +
            "<p>信息用途</p>\n" +
            "<p>1、便于您注册、登录、使用本产品各项服务。</p>\n" +
            "<p>2、为提升您的服务体验及改善我们的产品和服务。</p>\n" +
            "<p>3、为监管检查、公司审计、稽核所需。</p>\n" +
            "<p>4、法律法规允许的其他用途。</p>\n" +
            "<p>5、<strong>本软件获取Android ID信息用于辅助匹配软件生成UUID账号</strong>。</p>\n" +
            "<p>6、<strong>粘贴板信息：本软件需要获取您的粘贴板信息方便用户创建非联网的客户端本地题库</strong>。</p>\n" +
            "<p><strong>7、录音/录像功能：为您提供语音笔记、图片笔记、视频笔记的创建与保存服务。</strong></p>\n" +
            "<p>您提供的上述信息，将在您使用我们服务期间持续授权我们使用。</p>\n" +
            "<p>当我们要将信息用于本条款未载明的其它用途时，会事先征求您的同意。当我们要将基于特定目的收集而来的信息用于其他目的时，会事先征求您的同意。</p>\n" +
            "<p>二、我们如何使用本地数据库</p>\n" +
            "<p>为了确保APP的正常运转，我们会在您的移动设备上存储一些数据文件。借助存储的数据可以提供更好的客户服务。我们不会收集您的手机号码，IMEI信息，您可以不需要开放任何额外权限即可使用。</p>\n" +
            "<p>三、我们如何共享、转让、公开披露您的个人信息</p>\n" +
            "<p>(一) 共享</p>\n" +
            "<p>我们不会与任何第三方公司、组织和个人分享您的个人信息，但以下情况除外:</p>\n" +
            "<p>1、获明意情况下共享:获得您的明确同意后，我们会与其他方共享您的个人信息。</p>\n" +
            "<p>2、我们可能会根据法律法规规定，或按政府主管部门的强制性要求，对外共享您的个人信息。</p>\n" +
            "<p>(二)、转让</p>\n" +
            "<p>我们不会将您的个人信息转让给任何公司、组织和个人，但以下情况除外:</p>\n" +
            "<p>1、在获取明确同意的情况下转让:获得您的明确同意后，我们会向其他方转让您的个人信息。</p>\n" +
            "<p>2、在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求</p>\n" +
            "<p>新的持有您个人信息的公司、组织继续受此条款的约束，否则我们将要求该公司、组织重新向您征求授权同意。</p>\n" +
            "<p>(三) 公开披露 </p>\n" +
            "<p>我们仅会在以下情况下，公开披露您的个人信息:</p>\n" +
            "<p>1、获得您明确同意后。</p>\n" +
            "<p>2、基于法律的披露:在法律、法律程序、诉讼或政府主管部门强制性要求的</p>\n" +
            "<p>情况下，我们可能会公开披露您的个人信息。</p>\n" +
            "<p>(四) 共享、转让、公开披露个人信息时事先征得授权同意的例外 </p>\n" +
            "<p>在以下情形中，共享、转让、公开披露个人信息无需事先征得个人信息主体的授权同意:</p>\n" +
            "<p>1、与国家安全、国防安全直接相关的。</p>\n" +
            "<p>2、与公共安全、公共卫生、重大公共利益直接相关的。</p>\n" +
            "<p>3、与犯罪侦查、起诉、审判和判决执行等直接相关的。</p>\n" +
            "<p>4、出于维护个人信息主体或其他个人的生命、财产等重大合法权益但又很难得到本人同意的;个人信息主体自行向社会公众公开的个人信息:从合法公开披露的信息中收集个人信息的，如合法的新闻报道、政府信息公开等渠道。</p>\n" +
            "<p>四、我们如何保护您的个人信息</p>\n" +
            "<p>我们非常重视个人信息安全，并采用符合业界标准的安全防护措施保护您的个人信息，包括建立合理的制度规范、技术措施、员工管理措施等。但您理解，由于技术水平限制及可能存在的各种恶意手段，有可能因我们可控范围外的因素而出现问题。</p>\n" +
            "<p>我们会采取一切合理可行的措施，确保未收集无关的个人信息。我们只会在达成本条款所述目的所需的期限内保留您的个人信息，除非需要延长保留期或受到法律的允许互联网并非绝对安全的环境，而且电子邮件、即时通讯、社交软件等与其他用户的交流方式无法确定是否完全加密，我们建议您使用此类工具时请使用复杂密码，注意保护您的个人信息安全。</p>\n" +
            "<p>五、如何更新</p>\n" +
            "<p>我们的条款可能变更。未经您明确同意，我们不会削减您按照本条款所应享有的权利。对于重大变更，我们会提供公告通知(包括对于某些服务，我们会推送通知，说明具体变更内容)。若您不同意该等变更可以停止使用移动应用产品和服务，若您继续使用我们的产品和/或服务，即表示您同意受修订后的本条款的约束。</p>\n" +
            "<p>六、如何联系我们</p>\n" +
            "<p>如您对本隐私政策或您个人信息的相关事宜有任何问题、意见或建议，您可邮箱联系我们：</p>\n" +
            "<p>contact@mail.example</p>\n" +
            "<p>support@mail.example</p>\n" +
            "<p>(七)、  账户注销</p>\n" +
            "<p>7.1 我们尊重您的个人选择，并为您提供账户注销的功能。一旦您决定不再使用我们的服务，您可以随时通过应用首页【注销账号】或联系客服来提交账号注销请求。</p>\n" +
            "<p>7.2 注销流程：您可以通过应用内首页的“注销账号”模块。根据提示完成身份验证后，即可提交注销申请。 </p>\n" +
            "<p>7.3 数据处理：</p>\n" +
            "<p>7.3.1 立即删除的数据：在您正式确认注销后，我们将立刻移除您的登录凭证、个人资料以及其他敏感信息。</p>\n" +
            "<p>7.3.2 延迟删除的数据：对于某些非敏感但必要的运营数据（如交易记录），如果法律要求保留一定时间以备审计等用途，则会在法定期限过后彻底清除。</p>\n" +
            "<p>7.4.注销后的结果</p>\n" +
            "<p>7.4.1 无法恢复：请注意，一旦账号被成功注销，所有与该账号关联的信息将不可逆地被删除，包括但不限于个人信息、偏好设置、历史订单等。因此，请确保在此之前已备份任何重要数据。</p>\n" +
            "<p>7.4.2 重新注册：如果您希望再次使用我们的服务，需要重新创建一个新的账号。旧账号及其相关数据不会自动恢复。</p>\n";

}
