/*
 * Launcher screen that, on first run, shows a scrolling HTML privacy notice and waits for the
 * user's choice, then prepares local databases and a device UUID before opening MainActivity.
 * Agreement is stored in shared preferences, so later launches skip the dialog and go straight to
 * doAfterPermissionsGranted. The dialog buttons post messages to a static MyHandler, which either
 * records agreement and continues startup or finishes the activity. Startup runs on a worker
 * thread: it creates the databases, polls their version numbers, calls sysdevice_checking until a
 * UUID is stored, sets the default library mode once, and finally switches to MainActivity on the
 * UI thread.
 */
package com.bradedor.flashtiku;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.bradedor.flashtiku.utils.ActivitySwitch;
import com.bradedor.flashtiku.utils.AppSharedPre;
import com.bradedor.flashtiku.utils.Common;
import com.bradedor.flashtiku.widget.CustomScrollHtmlDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LauncherActivityabak extends AppCompatActivity {
    /**
     * Empty, so allPermissionsGranted has nothing to check and returns true.
     */
    private static final String[] PERMISSIONS_REQUIRED = {
    };
    ImageView image1;

    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 10;

    //隐私政策
    private  String message="<h3 id=\"\">示例速刷隐私政策</h3>\n" +
            "<p>发布时间：2023年10月3日</p>\n" +
            "<p>生效时间：2023年10月3日</p>\n" +
            "<p>示例速刷是由示例软件公司（以下简称“示例速刷”）为您提供的一款答题软件。示例速刷（以下简称“我们”）深知个人信息对您的重要性，并会尽全力保护您的个人信息安全可靠。我们致力于维持您对我们的信任，恪守以下原则，保护您的个人信息：权责一致原则、目的明确原则、选择同意原则、最少够用原则、确保安全原则、主体参与原则、公开透明原则等。同时，我们承诺，我们将按业界成熟的安全标准，采取相应的安全保护措施来保护您的个人信息。</p>\n" +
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
            "<p>信息用途</p>\n" +
            "<p>1、便于您注册、登录、使用本产品各项服务。</p>\n" +
            "<p>2、为提升您的服务体验及改善我们的产品和服务。</p>\n" +
            "<p>3、为监管检查、公司审计、稽核所需。</p>\n" +
            "<p>4、法律法规允许的其他用途。</p>\n" +
            "<p>5、<strong>本软件获取Android ID信息用于辅助匹配软件生成UUID账号</strong>。</p>\n" +
            "<p>6、<strong>粘贴板信息：本软件需要获取您的粘贴板信息方便用户创建非联网的客户端本地题库</strong>。</p>\n" +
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
            "<p>service@mail.example</p>\n" +
            "<p>support@mail.example</p>\n";


    /**
     * Message codes sent by the two dialog buttons to MyHandler; the values only need to differ
     * from each other.
     */
    public static final int WHAT_AGREE_OK = 0x101;
    public static final int WHAT_AGREE_NO = 0x102;

    /**
     * Static so the anonymous button listeners built inside the static dialog method can reach it;
     * each onCreate replaces it with a handler bound to the newest activity instance.
     */
    private static MyHandler handler;
    /**
     * Kept in a static field only until onDestroy clears it.
     */
    private static CustomScrollHtmlDialog scrollDialog;
    /**
     * Neither button acts on the decision directly: each posts a message and dismisses the dialog,
     * so the choice is handled in MyHandler on the thread that created the handler.
     */
    private static void setCustomScrollHtmlDialog(final Context context,String message) {
        CustomScrollHtmlDialog.Builder builder = new CustomScrollHtmlDialog.Builder(
                context);
        builder.setMessage(message);
        builder.setTitle("用户隐私告知");
        builder.setNegativeButton("拒绝",
        new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(WHAT_AGREE_NO);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("同意",
        new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(WHAT_AGREE_OK);
                dialog.dismiss();
            }
        });
        scrollDialog = builder.create();
        scrollDialog.show();
    }


    //=================主意义任何未捕获的异常都会导致错误===========================================
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Requested after super.onCreate but before setContentView, while a window feature request
        // is still accepted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Fullscreen flags hide the status bar behind the splash image.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_laucher);
        image1=findViewById(R.id.image1);
        image1.setImageResource(R.drawable.laucher_img2);

        //从后台被带到前台时不重复启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // A launch that only brings an existing task forward finishes here, before the
            // handler, dialog or startup work are created, so none of them run a second time.
            finish();
            return;
        }

        // Created on the main thread, so messages from the dialog buttons are handled on that
        // thread.
        handler = new MyHandler(this);
        AppSharedPre appSharedPre = new AppSharedPre(this);
        String myagree = appSharedPre.getString(SharedPreferencesConfig.my_agree);

        // Only the exact stored value OK counts as agreement; any other value shows the dialog
        // again, and startup waits until the user agrees.
        Boolean flag_agree=myagree.equals("OK");
        if (flag_agree == false) {
            setCustomScrollHtmlDialog(this,message);
        } else {
            doAfterPermissionsGranted();
        }

        test();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches continue startup; a denial only adds a toast suggesting storage
        // permission, so startup never stops on a missing permission.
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
     * Static nested handler that reaches the activity only through a weak reference, so a pending
     * message does not keep a destroyed activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LauncherActivityabak> mOuter;   // 与外部类构成弱引用，防止内存泄漏

        public MyHandler(LauncherActivityabak mainAty) {  // 将外部类传给内部类的构造方法中
            mOuter = new WeakReference<LauncherActivityabak>(mainAty);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped without any
            // action.
            final LauncherActivityabak activity = mOuter.get();
            if (activity != null) { // 如果存在
                switch (msg.what) {
                    case WHAT_AGREE_OK:     // 同意
                        AppSharedPre appSharedPre = new AppSharedPre(activity.getApplicationContext());

                        // Storing OK makes the next onCreate skip the dialog; startup then
                        // continues exactly as on an already-agreed launch.
                        appSharedPre.setString(SharedPreferencesConfig.my_agree, "OK");
                        activity.doAfterPermissionsGranted();
                        break;
                    case WHAT_AGREE_NO:     // 不同意
                        // Refusal closes the launcher without saving anything, so the dialog
                        // appears again on the next launch.
                        activity.finish();
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    /*
        在后台线程中将 my_uuid 提交到服务器
     */
    private void save_server_member(final String my_uuid)
    {
        // The post runs on its own thread that nobody joins, so the caller does not wait and no
        // server reply is read here; the request carries a single pair, my_uuid.
        final String myurl = UrlConfig.sys_save_server_member_url;
        final ArrayList<BasicNameValuePair> arrayList = new ArrayList<BasicNameValuePair>();
        arrayList.add(new BasicNameValuePair("my_uuid", my_uuid));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Common.doPostUrl(myurl,arrayList);
            }
        });
        thread.start();
    }

    /**
     * Ensures the device has a UUID row and that its Android ID is recorded, then syncs both to
     * the server. It blocks the calling thread on joins and network calls, and is only called from
     * the worker thread in doAfterPermissionsGranted. The context argument is used only for the
     * connectivity check; database access uses this activity.
     */
    public void sysdevice_checking(Context context){
        //检查目前设备表中是否有UUID数据有则不变无则新增
        String android_ID = Common.getAndroid_ID(this);
        final DbSysdeviceUuidInfoAction dbSysdeviceUuidInfoAction = new DbSysdeviceUuidInfoAction();
        SysdeviceTbUuidInfo sysdeviceTbUuidInfo = dbSysdeviceUuidInfoAction.getModel(this);
        // With no local UUID and no connection nothing is stored, leaving the row absent so the
        // retry loop in doAfterPermissionsGranted calls this again.
        if(sysdeviceTbUuidInfo ==null) {
            if(Common.isConnect(context)) {
                final String myurl = UrlConfig.sys_get_my_uuid_server_url+android_ID;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject myjsonObject = Common.getJsonObject(myurl);
                            //客户端没有取到服务器UUID,则在客户端生成UUID并保存到服务器端
                            if(myjsonObject ==null)
                            {
                                // A null server reply is taken as no UUID known for this Android
                                // ID, so one is generated, stored locally, then posted to the
                                // server.
                                String my_uuid = Common.create_myuuid();
                                SysdeviceTbUuidInfo mysysdeviceTbuuidinfo =new SysdeviceTbUuidInfo();
                                mysysdeviceTbuuidinfo.setMy_uuid(my_uuid);
                                dbSysdeviceUuidInfoAction.add(getApplicationContext(),mysysdeviceTbuuidinfo);
                                save_server_member(my_uuid);
                            }
                            else{
                                // The server already holds a UUID; it is trimmed and stored
                                // locally but not posted back. An empty value stores nothing, so a
                                // later check retries.
                                String my_uuid = myjsonObject.getString("my_uuid");
                                if(!my_uuid.equals("")){
                                    SysdeviceTbUuidInfo mysysdeviceTbuuidinfo =new SysdeviceTbUuidInfo();
                                    mysysdeviceTbuuidinfo.setMy_uuid(my_uuid.trim());
                                    dbSysdeviceUuidInfoAction.add(getApplicationContext(),mysysdeviceTbuuidinfo);
                                }
                            }
                        }catch (Exception ex){
                            // Failures are only logged; the row stays absent and the caller's
                            // retry loop handles it.
                            Log.e("LauncherActivity", "uuid 获取或保存失败", ex);
                        }
                    }
                });
                thread.start();
                try {
                    // Joined so that on return the local UUID row exists whenever the fetch or
                    // generation succeeded, which get_my_uuid in the caller relies on.
                    thread.join();
                } catch (InterruptedException e) {
                }
            }
        }else {
            // With a UUID already stored locally, it is resent to the server on every call,
            // including each pass of the caller's polling loop.
            save_server_member(sysdeviceTbUuidInfo.getMy_uuid().trim());
        }
        //本地没有记录该android_id则新增，然后同步到服务器
        DbSysdeviceAndroidIdsAction dbSysdeviceAndroidIdsAction = new DbSysdeviceAndroidIdsAction();
        // Adds the Android ID only when absent, so repeated calls do not insert it again.
        if(!dbSysdeviceAndroidIdsAction.exits_android_id(this,android_ID)){
            SysdeviceTbAndroidIds androidIds =new SysdeviceTbAndroidIds();
            androidIds.setAndroid_id(android_ID);
            dbSysdeviceAndroidIdsAction.add(this,androidIds);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs after the local inserts above and is joined, so the method returns only
                // after the server sync finishes.
                com.bradedor.flashtiku.bll.Common.save_uuid_and_android_ids_to_server_database(getApplicationContext());
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Called from onCreate, MyHandler and onRequestPermissionsResult; each call starts its own
     * worker thread and ends by opening MainActivity.
     */
    public void doAfterPermissionsGranted() {
        new Thread(() -> {
            // Runs on a worker thread, so the caller on the main thread returns at once. The
            // databases are created first and joined, so the version reads below find their tables.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DbHelper.initDbSyslocal(getApplicationContext());
                    DbHelper.initDbSysconfig(getApplicationContext());
                    DbHelper.initDbSysdevice(getApplicationContext());
                    DbHelper.initDbDiyDb(getApplicationContext());
                    DbHelper.initDbDefaultDb(getApplicationContext());

                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
            }

            try {
                // Polls at most 11 passes: disp_times becomes 1 after the first pass and the loop
                // breaks once it reaches 11. Each pass first sleeps 500 ms, so a database that
                // never reports a version delays startup by about 5.5 s plus query time.
                int disp_times = 0;
                do{
                    Thread.sleep(500);
                    DbSyslocalVersionAction dbSyslocalVersionAction = new DbSyslocalVersionAction();
                    int local_ver = dbSyslocalVersionAction.getDbVerNum(this);
                    DbSysconfigVersionAction dbSysconfigVersionAction = new DbSysconfigVersionAction();
                    int config_ver = dbSysconfigVersionAction.getDbVerNum(this);
                    DbSysdeviceVersionAction dbSysdeviceVersionAction = new DbSysdeviceVersionAction();
                    int device_ver = dbSysdeviceVersionAction.getDbVerNum(this);

                    android.util.Log.e("local",String.valueOf(local_ver));
                    android.util.Log.e("config",String.valueOf(config_ver));
                    android.util.Log.e("device",String.valueOf(device_ver));


                    MdatabaseVersionAction mdatabaseVersionAction = new MdatabaseVersionAction();
                    int m_default_ver = mdatabaseVersionAction.getDbVerNum(this, AppConfig.model_database_default);

                    android.util.Log.e("m_default_ver",String.valueOf(m_default_ver));

                    // A version number above zero is taken to mean that database is ready.
                    Boolean local_ok = local_ver > 0;
                    Boolean config_ok = config_ver > 0;
                    Boolean device_ok = device_ver > 0;
                    Boolean m_default_ok = m_default_ver > 0;
                    if(device_ok){//首次检查Uuid是否需要重新生成，或（不用）同步，后续重新生成检查处理
                        sysdevice_checking(this);
                        // Up to three retries: while the UUID read is empty, sysdevice_checking
                        // runs again and the thread waits 1.5 s; up_times counts 1, 2, 3 and the
                        // loop stops after the third retry or as soon as a UUID is read. This
                        // block repeats on every outer pass where the device database is ready.
                        int up_times=0;
                        String my_uuid = com.bradedor.flashtiku.bll.Common.get_my_uuid(this);
                        do {

                            if(!my_uuid.equals("")){
                                break;
                            }
                            sysdevice_checking(this);
                            my_uuid = com.bradedor.flashtiku.bll.Common.get_my_uuid(this);
                            Thread.sleep(1500);
                        }while(++up_times<3);


                    }
                    // 所有库都已就绪则结束等待
                    if(local_ok && config_ok && device_ok && m_default_ok){
                        break;
                    }

                    if(++disp_times>10)break;
                }while(true);
                // 首次安装或切换库代码处理
                initLocalAppCurr(this);

                // The init thread already finished at the first join, so this returns at once.
                thread.join();

                // Switching activities is posted to the UI thread; finishing the launcher means
                // Back from MainActivity does not return to the splash screen.
                runOnUiThread(() -> {
                    ActivitySwitch.openActivity(
                            MainActivity.class, null, this);
                    this.finish();
                });
            }catch (InterruptedException  ex){

            }

        }).start();
    }

    /*
     * 设置默认当前库模式 = 默认库模式
     */
    private void initLocalAppCurr(Context context){
        // Runs after the polling loop, so the local database used by setAppCurrModCode has been
        // initialised; the flag is written only after the mode is set, so the default mode is
        // applied once per install.
        AppSharedPre share = new AppSharedPre(context);
        String str_set_init_curr_app_mod = share.getString(SharedPreferencesConfig.str_set_init_curr_app_mod);
        //已初始化过则不再重复写入
        if(!str_set_init_curr_app_mod.equals("true")) {
            DbSyslocalAppCurrAction dbSyslocalAppCurrAction = new DbSyslocalAppCurrAction();
            dbSyslocalAppCurrAction.setAppCurrModCode(context, AppConfig.model_database_default);
            share.setString(SharedPreferencesConfig.str_set_init_curr_app_mod,"true");
        }
    }

    /**
     * Returns false at the first permission not granted, and true when every listed permission is
     * granted or the list is empty.
     */
    private boolean allPermissionsGranted() {
        for (String permission : PERMISSIONS_REQUIRED) {
            if (ContextCompat.checkSelfPermission(getBaseContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the launcher without a transition, for every finish
        // call including those from MyHandler and the BROUGHT_TO_FRONT check.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // 静态字段不再引用对话框，避免已销毁的界面无法回收
        scrollDialog = null;
        super.onDestroy();
    }

    //=================测试====================================================
    private  void test(){

    }
}
