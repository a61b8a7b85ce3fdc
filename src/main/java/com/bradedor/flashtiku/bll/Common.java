/*
 * Static helpers that connect the app's local SQLite tables, a remote HTTP API and Android audio
 * playback. Most network helpers build name/value pairs and return the raw string from the shared
 * doPostUrl helper. These pairs usually hold the trimmed device uuid from the uuid table, or the
 * current module code from the app-current row. Answer helpers compare stored user answers with
 * standard answers to list wrong or unanswered questions. Registration helpers build codes from a
 * key and the uuid and look them up in a local table. The fastnote sync methods pull documents,
 * tags and document-tag links and upsert them; the paged ones move a stored runtime cursor forward
 * only after the local writes succeed.
 */
package com.bradedor.flashtiku.bll;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Base64;
import android.util.Log;

import com.bradedor.flashtiku.config.AppConfig;
import com.bradedor.flashtiku.config.SharedPreferencesConfig;
import com.bradedor.flashtiku.config.UrlConfig;
import com.bradedor.flashtiku.db.DbConfigDir;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentTagAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteDocumentTagRuntimeAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteRuntimeAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteTagAction;
import com.bradedor.flashtiku.dbaction.DbFastnoteTagRuntimeAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceAndroidIdsAction;
import com.bradedor.flashtiku.dbaction.DbSysdeviceUuidInfoAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalAppCurrAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalDatikaAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalLocalTimunoteAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalMaxtimeAction;
import com.bradedor.flashtiku.dbaction.DbSyslocalReginfoAction;
import com.bradedor.flashtiku.dbaction.MdatabaseCategoryAction;
import com.bradedor.flashtiku.dbaction.MdatabaseTikuAction;
import com.bradedor.flashtiku.dbaction.MdatabaseTreetikuAction;
import com.bradedor.flashtiku.entities.FastnoteDocument;
import com.bradedor.flashtiku.entities.FastnoteDocumentTag;
import com.bradedor.flashtiku.entities.FastnoteTag;
import com.bradedor.flashtiku.entities.MdatabaseTbCategory;
import com.bradedor.flashtiku.entities.MdatabaseTbTiku;
import com.bradedor.flashtiku.entities.MdatabaseTbTreetiku;
import com.bradedor.flashtiku.entities.SyslocalTbAppCurr;
import com.bradedor.flashtiku.entities.SyslocalTbDatika;
import com.bradedor.flashtiku.entities.SyslocalTbLocalMaxtime;
import com.bradedor.flashtiku.entities.SyslocalTbLocalTimunote;
import com.bradedor.flashtiku.myentities.Timumoreinfo;
import com.bradedor.flashtiku.utils.AppSharedPre;
import com.bradedor.flashtiku.utils.MD5;
import com.bradedor.flashtiku.utils.ObjectWR;
import com.bradedor.flashtiku.utils.Str2HexHelper;
import com.bradedor.flashtiku.utils.versionupgrade.MyConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {

    /**
     * Deletes a database file together with the SQLite companion files that share its name: the
     * shared-memory index (-shm), the write-ahead log (-wal) and the rollback journal (-journal).
     * dbname is given without extension, and DbConfigDir supplies the directory prefix. Each file
     * is removed only if it exists, and the boolean from delete() is ignored, so a file that
     * cannot be removed causes no error. Removing the companions matters because SQLite could read
     * a leftover -wal or -journal beside a re-created file of the same name as belonging to it.
     */
    public static void delDbFiles(String dbname)
    {
        //删除数据库文件
        String file_path = DbConfigDir.getDB_PATH() + dbname + ".db";
        File file = new File(file_path);
        if (file.exists()) {
            file.delete();
        }

        String file_path1 = DbConfigDir.getDB_PATH() + dbname + ".db-shm";
        File file1 = new File(file_path1);
        if (file1.exists()) {
            file1.delete();
        }

        String file_path2 = DbConfigDir.getDB_PATH() + dbname + ".db-wal";
        File file2 = new File(file_path2);
        if (file2.exists()) {
            file2.delete();
        }

        String file_path3 = DbConfigDir.getDB_PATH() + dbname + ".db-journal";
        File file3 = new File(file_path3);
        if (file3.exists()) {
            file3.delete();
        }
    }

    /**
     * Reads the single app-current row and returns its module code, or an empty string when there
     * is no row. Many helpers below key their queries and requests on this value, so an empty
     * result makes them query or post with an empty mod_code.
     */
    public static String getAppCurrModCode(Context context) {
        String curr_mod_code = "";
        SyslocalTbAppCurr entity = new DbSyslocalAppCurrAction().getModelTbAppCurr(context);
        if (entity != null) {
            curr_mod_code = entity.getMod_code();
        }

        return curr_mod_code;
    }


    /**
     * Single-answer comparison: both strings are trimmed and must then match exactly, case
     * included. So " A " equals "A", but "a" does not. A null argument throws NullPointerException
     * from trim().
     */
    public static Boolean daan_eq(String daan_str1, String daan_str2) {
        String d1 = daan_str1.trim();
        String d2 = daan_str2.trim();
        if (d1.equals(d2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Multi-answer comparison for comma-separated choices. Each side gets a trailing comma if it
     * lacks one, then both are trimmed and compared. So "1,3" and "1,3," are equal, but "3,1," and
     * "1,3," are not, because choice order is kept. The comma check looks at the untrimmed
     * strings, before trim() runs.
     */
    public static Boolean a4_daan_eq(String daan_str1, String daan_str2) {
        String d1 = daan_str1;
        String d2 = daan_str2;
        if (!daan_str1.endsWith(",")) {
            d1 = daan_str1 + ",";
        }
        if (!daan_str2.endsWith(",")) {
            d2 = daan_str2 + ",";
        }
        if (d1.trim().equals(d2.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends a trailing comma when it is missing, so "2,4" becomes "2,4,". A string already
     * ending in a comma comes back unchanged, and an empty string becomes ",".
     */
    public static String a4_shuzi_str_endwith_comma(String s) {
        String result = s;
        if (!s.endsWith(",")) {
            result = s + ",";
        }
        return result;
    }

    //上传 uuid 和 手机通信设备的各个id
    public static String save_uuid_and_android_ids_to_server_database(Context context) {
        // Serialises every stored Android-id row to JSON and posts it with the device uuid to the
        // device-info endpoint, returning the raw response. The uuid is read straight from the
        // uuid table, without the trim that get_my_uuid applies.
        String json = com.bradedor.flashtiku.utils.Common.getJsonStringByEntityList(new DbSysdeviceAndroidIdsAction().getAllList(context));
        String user_uuid = new DbSysdeviceUuidInfoAction().getMyUuid(context);
        String save_uuid_and_android_ids_to_server_database_url = UrlConfig.sys_save_device_info_url;
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("my_uuid", user_uuid));
        nameValuePairs.add(new BasicNameValuePair("android_id_list_json_str", json));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(save_uuid_and_android_ids_to_server_database_url, nameValuePairs);
    }

    //检查是否需要跟联系客服相连接
    public static String check_msg_kefu_uuid(Context context) {
        // Sends the untrimmed device uuid and AppConfig.distributors to the customer-service check
        // endpoint; the caller interprets the returned string.
        String user_uuid = new DbSysdeviceUuidInfoAction().getMyUuid(context);
        String sys_check_msg_kefu_uuid = UrlConfig.sys_check_msg_kefu_uuid;
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("my_uuid", user_uuid));
        nameValuePairs.add(new BasicNameValuePair("distributors", AppConfig.distributors));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(sys_check_msg_kefu_uuid, nameValuePairs);
    }

    /**
     * Posts one message with s_uuid as the sender and r_uuid as the receiver. It reads nothing
     * locally, so the caller must supply both ids.
     */
    public static String save_msg_kefu_content(String user_uuid, String kefu_uuid, String content) {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("s_uuid", user_uuid));
        nameValuePairs.add(new BasicNameValuePair("r_uuid", kefu_uuid));
        nameValuePairs.add(new BasicNameValuePair("content", content));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_save_msg_kefu_content, nameValuePairs);
    }

    /**
     * Asks for the latest messages for this device's uuid, with no time bound sent.
     */
    public static String select_msg_info_latest(Context context) {
        String user_uuid = new DbSysdeviceUuidInfoAction().getMyUuid(context);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_uuid", user_uuid));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_select_msg_info_latest, nameValuePairs);
    }

    /**
     * Same query as select_msg_info_latest, but bounded by time_span, which goes as-is to a
     * separate endpoint.
     */
    public static String select_msg_info_latest_from_timespan(Context context, String time_span) {
        String user_uuid = new DbSysdeviceUuidInfoAction().getMyUuid(context);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_uuid", user_uuid));
        nameValuePairs.add(new BasicNameValuePair("time_span", time_span));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_select_msg_info_latest_from_time_span, nameValuePairs);
    }

    /**
     * Posts the uuid and time_span to the "more" endpoint, which is the paging counterpart of the
     * time-span query above.
     */
    public static String select_msg_info_more(Context context, String time_span) {
        String user_uuid = new DbSysdeviceUuidInfoAction().getMyUuid(context);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_uuid", user_uuid));
        nameValuePairs.add(new BasicNameValuePair("time_span", time_span));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_select_msg_info_more, nameValuePairs);
    }

    /**
     * Lists the child questions under t_id whose stored answer is currently wrong. For each child
     * the answer-sheet row is read; a missing row or an empty user answer is skipped. Example: an
     * A1 child with standard "B" and user answer "C" is added. A multi-choice child with user
     * "1,3" and standard "1,3," is not added. The method returns null only when the tree query
     * returns null; otherwise it returns a list, possibly empty.
     */
    public static List<MdatabaseTbTreetiku> getListTreetikuError(Context context, String mod_code, int t_id) {
        List<MdatabaseTbTreetiku> result = null;

        MdatabaseTreetikuAction dt = new MdatabaseTreetikuAction();
        List<MdatabaseTbTreetiku> list_tree = dt.getList(context, mod_code, t_id);

        if (null != list_tree) {
            List<MdatabaseTbTreetiku> result1 = new ArrayList<MdatabaseTbTreetiku>();
            for (int i = 0; i < list_tree.size(); i++) {
                MdatabaseTbTreetiku entity = list_tree.get(i);
                int t_id1 = entity.getT_id();
                //检查 这题的回答情况
                DbSyslocalDatikaAction dt2 = new DbSyslocalDatikaAction();
                SyslocalTbDatika daanEntity = dt2.getModel(context, mod_code, t_id1);
                if (daanEntity != null) {
                    if (daanEntity != null && !daanEntity.getUser_xuanxiang().equals("")) {
                        // The question type stored on the answer row, not on the question, picks
                        // the comparison: A1 uses the exact trimmed match, and every other type
                        // uses the comma-normalised match.
                        if (daanEntity.getTixing_tag().equals(AppConfig.tixing_tag_A1)) {
                            if (!daan_eq(daanEntity.getUser_xuanxiang(), daanEntity.getBiaozhun_xuanxiang())) {
                                result1.add(entity);
                            }
                        } else {
                            if (!a4_daan_eq(daanEntity.getUser_xuanxiang(), daanEntity.getBiaozhun_xuanxiang())) {
                                result1.add(entity);
                            }
                        }
                    }
                }
            }
            result = result1;
        }
        return result;
    }

    /**
     * Like getListTreetikuError, but a child counts as soon as its answer row has error_n above
     * zero, whatever the latest answer is. A question answered wrong once and later right is
     * therefore still listed.
     */
    public static List<MdatabaseTbTreetiku> getListTreetikuErrorLis(Context context, String mod_code, int t_id) {
        List<MdatabaseTbTreetiku> result = null;

        MdatabaseTreetikuAction dt = new MdatabaseTreetikuAction();
        List<MdatabaseTbTreetiku> list_tree = dt.getList(context, mod_code, t_id);

        if (null != list_tree) {
            List<MdatabaseTbTreetiku> result1 = new ArrayList<MdatabaseTbTreetiku>();
            for (int i = 0; i < list_tree.size(); i++) {
                MdatabaseTbTreetiku entity = list_tree.get(i);
                int t_id1 = entity.getT_id();
                //检查 这题的回答情况
                DbSyslocalDatikaAction dt2 = new DbSyslocalDatikaAction();
                SyslocalTbDatika daanEntity = dt2.getModel(context, mod_code, t_id1);
                if (daanEntity != null) {
                    // The user's current answer is not consulted here; only the error counter
                    // matters.
                    if (daanEntity != null && daanEntity.getError_n() > 0) {
                        result1.add(entity);
                    }
                }
            }
            result = result1;
        }
        return result;
    }

    public static void save_msg_max_time(Context context, String max_timespan) {
        // max_timespan must be a decimal integer. Otherwise parseInt throws NumberFormatException,
        // which reaches the caller before anything is read or written.
        int t = Integer.parseInt(max_timespan);
        DbSyslocalMaxtimeAction dt = new DbSyslocalMaxtimeAction();
        SyslocalTbLocalMaxtime tbEntity = dt.getModel(context);
        // Keeps only the largest message timestamp in the single max-time row. Example: with 1500
        // stored, "1400" leaves the row alone and "1600" updates it to 1600. With no row yet, the
        // first value is inserted whatever it is.
        if (tbEntity != null) {
            if (t > tbEntity.getMax_timespan()) {
                SyslocalTbLocalMaxtime entity = new SyslocalTbLocalMaxtime();
                entity.setMax_timespan(t);
                // The new entity carries the existing row's id, so Update targets that row instead
                // of adding a second one.
                int localid = tbEntity.getId();
                entity.setId(localid);
                dt.Update(context, entity);
            }
        } else {
            SyslocalTbLocalMaxtime entity = new SyslocalTbLocalMaxtime();
            entity.setMax_timespan(t);
            dt.Add(context, entity);
        }
    }

    public static void play(Context context, String filePath) {
        try {
            // Plays an asset file once through a new MediaPlayer on the music stream. prepare()
            // runs synchronously on the calling thread. An IOException, such as a missing asset
            // name, is swallowed, so a failed play is silent. The player is not returned, so
            // callers cannot stop it.
            AssetFileDescriptor fd = context.getAssets().openFd(filePath);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(fd.getFileDescriptor(),
                    fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
        }
    }

    public static void playLoop(Context context, String filePath) {
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(filePath);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Looping is set before the data source, so the sound repeats until the player is
            // stopped or released. Nothing in this class keeps a reference that could do that.
            mediaPlayer.setLooping(true);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(fd.getFileDescriptor(),
                    fd.getStartOffset(), fd.getLength());
            fd.close(); // 播放器已持有自己的文件描述符
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
        }
    }

    /**
     * Synchronous form of the new-message count query: returns the raw response for the given
     * time_span.
     */
    public static String select_msg_info_n(Context context, String time_span) {
        String user_uuid = new DbSysdeviceUuidInfoAction().getMyUuid(context);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_uuid", user_uuid));
        nameValuePairs.add(new BasicNameValuePair("time_span", time_span));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_select_msg_info_n, nameValuePairs);
    }

    public static void select_msg_info_n2(final Context context, String time_span) {
        // Asynchronous new-message check through xUtils HttpUtils, so the method returns at once
        // and the work happens in the callback. The uuid and time_span are sent as query-string
        // parameters on a POST.
        String user_uuid = new DbSysdeviceUuidInfoAction().getMyUuid(context);
        String sys_select_msg_info_n = UrlConfig.sys_select_msg_info_n;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_uuid", user_uuid);
        params.addQueryStringParameter("time_span", time_span);
        http.send(HttpRequest.HttpMethod.POST,
                sys_select_msg_info_n,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // The callback parses n_count. When it exceeds the count saved under
                        // SharedPreferencesConfig.msg_n, the callback plays newmsg.wav and saves
                        // the new count. Example: saved "3" and server 5 gives a sound and saves
                        // "5"; a later 5 stays silent because 5 is not greater than 5. A zero
                        // count, a missing n_count or any parse error leaves the saved value
                        // untouched.
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int n_count = jsonObj.getInt("n_count");
                            if (n_count > 0) {
                                AppSharedPre appSharedPre = new AppSharedPre(context);
                                String msg_n_str = appSharedPre.getString(SharedPreferencesConfig.msg_n);
                                int msg_n_old = msg_n_str == "" ? 0 : Integer.parseInt(msg_n_str);
                                if (n_count > msg_n_old) {
                                    {
                                        Common.play(context, "newmsg.wav");
                                        appSharedPre.setString(SharedPreferencesConfig.msg_n, String.valueOf(n_count));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    //获得会员总数
    public static String get_member_total(Context context) {
        // Posts no parameters; the member total comes back inside the response string.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_member_total, nameValuePairs);
    }

    //[能分页获得分页的会员列表
    public static String get_member_list_page(Context context, String page) {
        // The page number is forwarded as a string, and the trimmed uuid identifies the caller.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        String user_uuid = Common.get_my_uuid(context);
        nameValuePairs.add(new BasicNameValuePair("my_uuid", user_uuid));
        nameValuePairs.add(new BasicNameValuePair("page", page));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_member_list_page, nameValuePairs);
    }

    //[能分页获得今日新加会员列表
    public static String get_member_list_today(Context context) {
        // Only the trimmed uuid is sent; the server decides what counts as today.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        String user_uuid = Common.get_my_uuid(context);
        nameValuePairs.add(new BasicNameValuePair("my_uuid", user_uuid));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_member_list_today, nameValuePairs);
    }

    //[3日注册 3日注册的会员列表
    public static String get_member_list_day3_reg(Context context) {
        // Same request shape as the today list, aimed at the three-day registration endpoint.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        String user_uuid = Common.get_my_uuid(context);
        nameValuePairs.add(new BasicNameValuePair("my_uuid", user_uuid));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_member_list_day3_reg, nameValuePairs);
    }

    //获取自己UUID
    public static String get_my_uuid(Context context) {
        // Trims the stored uuid, so that requests and registration codes are built from the same
        // value whatever whitespace the table holds. A null from the uuid table would throw at
        // trim().
        String user_uuid = new DbSysdeviceUuidInfoAction().getMyUuid(context);
        user_uuid = user_uuid.trim();
        return user_uuid;
    }

    //[3日开通 3日开通的会员列表
    public static String get_member_list_day3_active(Context context) {
        // Sends the trimmed uuid to the three-day activation endpoint.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        String user_uuid = Common.get_my_uuid(context);
        nameValuePairs.add(new BasicNameValuePair("my_uuid", user_uuid));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_member_list_day3_active, nameValuePairs);
    }

    //[今日开通 今日开通的会员列表
    public static String get_member_list_today_active(Context context) {
        // Sends the trimmed uuid to the today-activation endpoint.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        String user_uuid = Common.get_my_uuid(context);
        nameValuePairs.add(new BasicNameValuePair("my_uuid", user_uuid));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_member_list_today_active, nameValuePairs);
    }

    //[能根据用户名/注册码/激活码/手机号找会员列表(免费/注册/开通/已到期
    public static String search_member_list(Context context, String text) {
        // The search text is passed through unchanged; matching across name, codes and phone
        // happens on the server.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        String user_uuid = Common.get_my_uuid(context);
        nameValuePairs.add(new BasicNameValuePair("my_uuid", user_uuid));
        nameValuePairs.add(new BasicNameValuePair("text", text));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_search_member_list, nameValuePairs);
    }

    //分页得到所有动态
    public static String select_tiku_orders_list_by_page(Context context, String page) {
        // One of the few list requests that sends neither uuid nor module code, only the page.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("page", page));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_select_tiku_orders_list_by_page, nameValuePairs);
    }

    //获得当前模块的动态的总数
    public static String get_dongtai_total(Context context) {
        // The module code is re-read from the app-current row on every call, so switching modules
        // changes what the next request counts.
        String mod_code = Common.getAppCurrModCode(context);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mod_code", mod_code));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_dongtai_total, nameValuePairs);
    }

    //获取动态列表 - 根据timespan
    public static String get_dongtai_list_by_time_span(Context context, String time_span) {
        // Sends the current module code together with the caller's time_span.
        String mod_code = Common.getAppCurrModCode(context);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mod_code", mod_code));
        nameValuePairs.add(new BasicNameValuePair("time_span", time_span));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_dongtai_list_by_time_span, nameValuePairs);
    }

    //获取动态列表 - 根据page
    public static String get_dongtai_list_by_page(Context context, String page) {
        // Sends the current module code together with the requested page.
        String mod_code = Common.getAppCurrModCode(context);
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mod_code", mod_code));
        nameValuePairs.add(new BasicNameValuePair("page", page));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_dongtai_list_by_page, nameValuePairs);
    }

    //获得动态的数目 - 根据 时间
    public static String get_dongtai_n_by_time_span(String mod_code, String time_span) {
        // Unlike the two methods above, it takes the module code from the caller instead of the
        // app-current row.
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mod_code", mod_code));
        nameValuePairs.add(new BasicNameValuePair("time_span", time_span));
        return com.bradedor.flashtiku.utils.Common.doPostUrl(UrlConfig.sys_get_dongtai_n_by_time_span, nameValuePairs);
    }

    /**
     * 获得题目信息
     *
     * @param context
     * @param t_id
     * @return
     */
    public static Timumoreinfo get_timuinfo(Context context, int t_id) {
        // Builds a detail object for one question of the current module. tikuEntity is used
        // without a null check, so a t_id not found in the module throws NullPointerException.
        // Only the question text passes through preStr; the other fields are copied as stored.
        // n_xuanxiang feeds both setN_xuanxiang and setN_xuanxiang_list. The last five setters
        // receive context, module code and t_id instead of values.
        String mod_code = getAppCurrModCode(context);
        MdatabaseTikuAction dt = new MdatabaseTikuAction();
        MdatabaseTbTiku tikuEntity = dt.getModel(context, mod_code, t_id);

        DbSyslocalLocalTimunoteAction dtt = new DbSyslocalLocalTimunoteAction();
        Timumoreinfo timuinfo = new Timumoreinfo();
        timuinfo.setT_id(t_id);
        timuinfo.setTimu(com.bradedor.flashtiku.utils.Common.preStr(tikuEntity.getTimu()));
        timuinfo.setBiaozhunxuanxiang(tikuEntity.getBiaozhunxuanxiang());
        timuinfo.setJiexi(tikuEntity.getJiexi());
        timuinfo.setTopic_id(tikuEntity.getTopic_id());
        timuinfo.setDisplay(tikuEntity.getDisplay());
        timuinfo.setEncoded(tikuEntity.getEncoded());
        timuinfo.setN_xuanxiang(tikuEntity.getN_xuanxiang());
        timuinfo.setIs_html(tikuEntity.getIs_html());
        timuinfo.setTixing_tag(tikuEntity.getTixing_tag());
        timuinfo.setN_xuanxiang_list(tikuEntity.getN_xuanxiang());
        timuinfo.setDatika(context, mod_code, t_id);
        timuinfo.setDatika_user_xuanxiang(context, mod_code, t_id);
        timuinfo.setIs_flag(context, mod_code, t_id);
        timuinfo.setNote_content(context, mod_code, t_id);
        timuinfo.setBest_comment(context, mod_code, t_id);

        SyslocalTbLocalTimunote timunote = dtt.getModel(context, mod_code, t_id);

        return timuinfo;
    }

    public static List<SyslocalTbLocalTimunote> get_timunote_page(Context context, String page) {
        String mod_code = getAppCurrModCode(context);
        DbSyslocalLocalTimunoteAction dt = new DbSyslocalLocalTimunoteAction();
        // page must parse as an int; parseInt throws otherwise. The paging itself is done by
        // getListPage for the current module.
        List<SyslocalTbLocalTimunote> timunote_list = dt.getListPage(context, mod_code, Integer.parseInt(page));
        return timunote_list;
    }

    /**
     * Keeps the first note for each t_id and preserves the original order, so t_ids 5,7,5,9 give
     * 5,7,9. Ids are compared as strings kept in a list, so each contains() check scans every id
     * kept so far.
     */
    public static List<SyslocalTbLocalTimunote> removeDuplicate(List<SyslocalTbLocalTimunote> list) {
        List<String> id_list = new ArrayList<String>();
        List<SyslocalTbLocalTimunote> tempList = new ArrayList<SyslocalTbLocalTimunote>();
        for (SyslocalTbLocalTimunote item : list) {
            String id = String.valueOf(item.getT_id());
            if (!id_list.contains(id)) {
                tempList.add(item);
                id_list.add(id);
            }
        }
        return tempList;
    }


    public static String en_str(String text){
        String res="";
        // Encodes text with Base64 twice and then URL-encodes the result as UTF-8. Base64.DEFAULT
        // ends its output with a newline, so the inner newline is encoded by the outer pass, and
        // the outer one becomes %0A in the URL form. text.getBytes() uses the platform default
        // charset. Any exception yields an empty string.
        String base64val = Base64.encodeToString(Base64.encodeToString(text.getBytes(), Base64.DEFAULT).getBytes(), Base64.DEFAULT);
        try {
            res = URLEncoder.encode(base64val, "UTF-8");
        }catch(Exception e){
            res="";
        }
        return res;
    }

    public static String de_str(String text){
        String res="";
        try {
            String urldecodeval = URLDecoder.decode(text, "UTF-8");
            // Runs URL decoding and then two Base64 decode passes. Any exception, such as
            // malformed Base64, yields an empty string.
            res = Base64.decode(Base64.decode(urldecodeval.getBytes(), Base64.DEFAULT).toString().getBytes(), Base64.DEFAULT).toString();
        }catch(Exception e){
            res="";
        }
        return res;
    }

    public static String get_regcode(Context context,String key){
        key=key.toLowerCase();
        String myuuid=Common.get_my_uuid(context);
        // Registration string: the literal prefix "CBA", then the str2Hex form of the lower-cased
        // key, then the str2Hex form of the trimmed local uuid. Lower-casing makes "ABC" and "abc"
        // produce the same code.
        String reg_str="CBA"+Str2HexHelper.str2Hex(key)+Str2HexHelper.str2Hex(myuuid);
        return reg_str;
    }

    public static String get_regcode_md5(Context context,String key){
        key=key.toLowerCase();
        String myuuid=Common.get_my_uuid(context);
        String reg_str="CBA"+Str2HexHelper.str2Hex(key)+Str2HexHelper.str2Hex(myuuid);
        // Builds the same string as get_regcode and returns it passed through MD5.getMD5Code2.
        return MD5.getMD5Code2(reg_str);
    }

    public static String get_regcode2(Context context,String key,String myuuid){
        key=key.toLowerCase();
        // Same construction, but with a caller-supplied uuid, so a code can be built for a uuid
        // other than this device's; context is not used.
        String reg_str="CBA"+Str2HexHelper.str2Hex(key)+Str2HexHelper.str2Hex(myuuid);
        return reg_str;
    }

    public static String get_regcode2_md5(Context context,String key,String myuuid){
        key=key.toLowerCase();
        String reg_str="CBA"+Str2HexHelper.str2Hex(key)+Str2HexHelper.str2Hex(myuuid);
        // MD5 form of get_regcode2, again with the uuid supplied by the caller.
        return MD5.getMD5Code2(reg_str);
    }

    public static String de_myuuid_str_from_reg(String key,String reg_code){
        String str1="";
        String reg_code_hand = "CBA";
        // replaceFirst treats "CBA" as a regex, but these letters carry no special meaning there.
        // It removes the first occurrence wherever it sits, which for a well-formed code is the
        // prefix.
        reg_code=reg_code.replaceFirst(reg_code_hand,"");
        reg_code=reg_code.trim();
        String str2=Str2HexHelper.str2Hex(key.toLowerCase());
        // Every occurrence of the key's str2Hex form is deleted. For a code built by get_regcode2,
        // what remains is the uuid's hex part, which hex2Str then turns back into text.
        str1=reg_code.replace(str2,"");

        String res=Str2HexHelper.hex2Str(str1);
        return res;
    }

    public static String get_my_uuid_en(Context context){
        // en_str applied to the trimmed local uuid.
        return en_str(new DbSysdeviceUuidInfoAction().getMyUuid(context).trim());
    }

    public static Boolean is_reg_ok(Context context,String reg_str){
        String reg_result=Common.get_regcode(context,reg_str);
        String reg_result_md5=Common.get_regcode_md5(context,reg_str);
        // Computes both the plain and the MD5 code for reg_str against the local uuid. An empty
        // result from either counts as not registered.
        if(reg_result.equals("")){
            return false;
        }
        else if(reg_result_md5.equals("")){
            return false;
        }
        else{
            DbSyslocalReginfoAction dt=new DbSyslocalReginfoAction();
            // The registration table is searched twice with reg_str as the key, once for each code
            // form, and a match in either is enough.
            Boolean res=dt.findRegCode(context,reg_str,reg_result);
            Boolean res2=dt.findRegCode(context,reg_str,reg_result_md5);
            if(res||res2){
                return true;
            }
            else{
                return false;
            }
        }


    }

    public static long get_datika_count(Context context,String mod_code){
        // Returns the number of answer-sheet rows for the module as counted by get_datika_total,
        // which need_regcode compares with 200.
        final DbSyslocalDatikaAction dt=new DbSyslocalDatikaAction();
        long count=dt.get_datika_total(context,mod_code);
        return count;
    }

    //The regcode is need or not
    public static Boolean need_regcode(Context context,String mod_code) {
        // 存在注册码 就返回 false
        if (Common.is_reg_ok(context, mod_code)) {
            // A valid local registration ends the check at once. The current module code itself is
            // what is passed to is_reg_ok as the key.
            return false;
        }

        // When the service is reachable, the remote view_count for this uuid decides first. A
        // value of 20 or more means a code is needed; for example "25" returns true. A null
        // response or a count below 20 falls through to the local rule.
        Boolean isConnectedService = com.bradedor.flashtiku.utils.Common.isConnect(context);

        if (isConnectedService) {
            String user_uuid = Common.get_my_uuid(context);
            String url=UrlConfig.sys_get_device_mod_url;
            // The uuid is appended directly to the URL, with no separator or encoding.
            String json_u=url+ user_uuid;
            // 得到 当前题库的情况

            try {
                final JSONObject jo = com.bradedor.flashtiku.utils.Common.getJsonObject(json_u);
                if(jo!=null){
                    final String check_limit=jo.getString("view_count");
                    if (20 <=Integer.parseInt(check_limit)) {
                        return true;
                    }
                }
            }catch (Exception e){
                // Any exception while fetching or parsing also returns true, including a missing
                // view_count or a non-numeric value.
                return true;
            }
        }

        // Local rule, also used when offline: 200 or more answer-sheet rows for the module require
        // a code, so 199 returns false and 200 returns true.
        long datika=get_datika_count(context,mod_code);
        if(datika>= 200){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * read
     */
    public static ArrayList<Integer> readArrayListScore(Context context,String mod_code) {
        // Reads the score list saved under mod_code plus the AppConfig suffix. The cast is
        // unchecked, so whatever ObjectWR returns for that key is cast to ArrayList<Integer>.
        ArrayList<Integer> arrayList= (ArrayList<Integer>)ObjectWR.read(context, mod_code+ AppConfig.random_tiku_score_arraylist_str);
        return arrayList;
    }

    /**
     * write
     */
    public static void writeArrayListScore(Context context, ArrayList<Integer> arraylist,String mod_code) {
        String key=mod_code+ AppConfig.random_tiku_score_arraylist_str;
        // A null list is ignored, which leaves the previously written file in place.
        if (null != arraylist) {
            ObjectWR.write(context,arraylist,key);
        }
    }

    /**
     * clear
     */
    public static void clearArrayListScore(Context context,String mod_code) {
        String key=mod_code+ AppConfig.random_tiku_score_arraylist_str;
        // Overwrites the stored list with an empty one rather than removing it, so a later
        // readArrayListScore returns an empty list.
        ArrayList arraylist=new ArrayList();
        ObjectWR.write(context,arraylist,key);
    }

    /**
     * 返回目录
     *
     * @param context
     * @return
     */
    public static ArrayList getCategoryHtmlPageArrayList(Context context) {
        // Builds a two-level table of contents for the current module. Each top-level category
        // (pid 0) becomes a map with "top" holding the category and "sub" holding its direct
        // children. Deeper levels are not fetched, and one child query runs per top-level entry.
        String mod_code = getAppCurrModCode(context);
        MdatabaseCategoryAction dt = new MdatabaseCategoryAction();
        List<MdatabaseTbCategory> oneList = dt.getListPid_0(context, mod_code);
        ArrayList result = new ArrayList();
        for (int i = 0; i < oneList.size(); i++) {
            MdatabaseTbCategory oneChild = oneList.get(i);
            int pid = oneChild.getId();
            List<MdatabaseTbCategory> twoList = dt.getListByPid(context, mod_code, pid);
            Map bwMap = new HashMap();
            bwMap.put("top", oneChild);
            bwMap.put("sub", twoList);
            result.add(bwMap);
        }
        return result;
    }

    public static List<Integer> get_not_do_t_id_top_n(Context context,int len){
        DbSyslocalDatikaAction dt=new DbSyslocalDatikaAction();
        String mod_code=Common.getAppCurrModCode(context);
        // The answered set is the list of rows returned by getHasXuanxiangList, reduced to their
        // t_ids.
        List<SyslocalTbDatika> has_datika_list=dt.getHasXuanxiangList(context,mod_code);
        List<Integer> has_datika_t_id_list=new ArrayList<Integer>();
        for(SyslocalTbDatika item:has_datika_list){
            has_datika_t_id_list.add(item.getT_id());
        }

        MdatabaseTikuAction dt2=new MdatabaseTikuAction();
        // Keeps at most len question ids of the current module that have no answered row, in the
        // order getIDList returns them. Example: ids 1 to 5, answered {2} and len 2 give [1,3].
        List<Integer> all_t_id=dt2.getIDList(context,mod_code);

        List<Integer> result=new ArrayList<Integer>();
        int index=0;
        p2:
        for(Integer item:all_t_id){
            if(has_datika_t_id_list.contains(item)){
                continue p2;
            }
            else{
                // index counts only unanswered ids, so once it reaches len nothing more is added,
                // yet the loop still walks the whole list. A len of 0 or less yields an empty
                // list.
                if(index<len){
                    result.add(item);
                }
            }
            index++;
        }
        return result;
    }

    public static List<Integer> get_not_do_t_id_all(Context context){
        DbSyslocalDatikaAction dt=new DbSyslocalDatikaAction();
        // Same filter as get_not_do_t_id_top_n without a limit, so every unanswered id of the
        // current module is returned.
        String mod_code=Common.getAppCurrModCode(context);
        List<SyslocalTbDatika> has_datika_list=dt.getHasXuanxiangList(context,mod_code);
        List<Integer> has_datika_t_id_list=new ArrayList<Integer>();
        for(SyslocalTbDatika item:has_datika_list){
            has_datika_t_id_list.add(item.getT_id());
        }

        MdatabaseTikuAction dt2=new MdatabaseTikuAction();
        List<Integer> all_t_id=dt2.getIDList(context,mod_code);

        List<Integer> result=new ArrayList<Integer>();
        p2:
        for(Integer item:all_t_id){
            if(has_datika_t_id_list.contains(item)){
                continue p2;
            }
            else{
                result.add(item);
            }
        }
        return result;
    }

    public static List<SyslocalTbDatika> getNotDoTopN(Context context,String mod_code,int n){
        // Builds unsaved placeholder answer-sheet entities for up to n unanswered questions. The
        // ids come from get_not_do_t_id_top_n, which reads the current module from the app-current
        // row, while each question is loaded with the mod_code argument.
        List<Integer> t_ids=get_not_do_t_id_top_n(context,n);
        List<SyslocalTbDatika> datika_list=new ArrayList<SyslocalTbDatika>();
        MdatabaseTikuAction dt=new MdatabaseTikuAction();
        for(Integer t_id:t_ids){
            SyslocalTbDatika datika=new SyslocalTbDatika();
            MdatabaseTbTiku tiku=dt.getModel(context,mod_code,t_id);

            // Each placeholder has an empty user answer and zero counts and times. It carries the
            // question's standard answer and type, and its id, t_id and cate_id are all filled
            // from the question's id.
            datika.setId(tiku.getId());
            datika.setMod_code(mod_code);
            datika.setT_id(tiku.getId());
            datika.setUser_xuanxiang("");
            datika.setBiaozhun_xuanxiang(tiku.getBiaozhunxuanxiang());
            datika.setError_n(0);
            datika.setRight_n(0);
            datika.setCreate_time(0);
            datika.setUpdate_time(0);
            datika.setTixing_tag(tiku.getTixing_tag());
            datika.setCate_id(tiku.getId());

            datika_list.add(datika);
        }
        return datika_list;
    }

    public static JSONObject getJsonObject(String uri){
        // Blocking HTTP GET that joins the response lines without separators and parses the whole
        // body as one JSON object. Any failure, such as a network error or a non-JSON body, prints
        // a message and returns null, so callers must check for null. It runs on the calling
        // thread, and Android rejects network calls on the main thread.
        HttpClient client = new DefaultHttpClient();//获取HttpClient对象
        StringBuilder builder = new StringBuilder();
        HttpGet httpGet = new HttpGet(uri);//新建一个以get方式请求uri的Http请求对象
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 请求超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
            final HttpResponse response = client.execute(httpGet);//客服端使用GET的方法执行请求，返回响应实体到response对象中
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent()));//读取相应的内容
            String s = "";
            while ((s = reader.readLine()) != null) {
                builder.append(s);
            }
            String lis = builder.toString();//最终的结果为String类型
            JSONObject jo = new JSONObject(lis);
            return jo;
        } catch (Exception e) {//处理客户端执行请求异常
            System.out.println("异常JSON");
            return null;
        }
    }

    public static void WriteAppWebVerNumNew(Context context, String url_from_ver_num) {
        // Stores the server's app version in the cache file named by
        // AppConfig.file_web_app_ver_num_new. Every path writes something: the "version" integer
        // when the service is reachable and the field is present, otherwise 0. So being offline, a
        // null response, a missing field or a non-integer version all leave 0 in the file.
        Integer ver_num = 0;

        if (com.bradedor.flashtiku.utils.Common.isConnect(context)) {
            JSONObject jo = getJsonObject(url_from_ver_num);
            if(jo!=null && jo.has("version")) {
                try {
                    ver_num = jo.getInt("version");
                    ObjectWR.write(context, ver_num, AppConfig.file_web_app_ver_num_new);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ObjectWR.write(context, ver_num, AppConfig.file_web_app_ver_num_new);
                }
            }
            else {
                ObjectWR.write(context, ver_num, AppConfig.file_web_app_ver_num_new);
            }
        } else {
            ObjectWR.write(context, ver_num, AppConfig.file_web_app_ver_num_new);
        }
    }
    //有网络的话 访问 提取立即写到缓存中
    public static void setLocalFileWebVerNew(Context context) {
        // Points WriteAppWebVerNumNew at the upgrade version URL, so the cached number is
        // refreshed whenever this runs.
        final String url_from_ver_num = MyConfig.upgrade_version_url;
        WriteAppWebVerNumNew(context, url_from_ver_num);
    }

    public static Boolean check_ai_using_post() {
        // POST form of the AI switch check, with no parameters. It returns true only when the
        // response's "AI" value, read as a string and trimmed, equals "true" ignoring case. So
        // {"AI":true} and {"AI":" TRUE "} give true, while {"AI":1}, a missing field, an empty
        // body or any exception give false.
        String url = UrlConfig.sys_check_ai_using_url;
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        try {
            String json = com.bradedor.flashtiku.utils.Common.doPostUrl(url, nameValuePairs);
            if (json == null || json.trim().isEmpty()) {
                return false;
            }
            JSONObject jsonObj = new JSONObject(json);
            boolean flag = "true".equalsIgnoreCase(jsonObj.optString("AI", "false").trim());
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Boolean check_ai_using() {
        // GET form of the same AI switch check, with identical parsing and the same false result
        // on any failure.
        String url = UrlConfig.sys_check_ai_using_url;
        try {
            String json = com.bradedor.flashtiku.utils.Common.doGetUrl(url);

            if (json == null || json.trim().isEmpty()) {
                return false;
            }

            JSONObject jsonObj = new JSONObject(json);

            boolean flag = "true".equalsIgnoreCase(jsonObj.optString("AI", "false").trim());

            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void do_fastnote_document_update_api(Context context){
        // One-shot document pull: posts the trimmed uuid, then upserts each item of "data" by
        // doc_uuid, with one lookup per item. An existing row takes the server's update_time,
        // content, title and counts but keeps its own create_time and member_id. An unknown
        // doc_uuid is inserted whole.
        try {
            String url = UrlConfig.sys_fastnote_document_update_api_url;
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            String myuuid=Common.get_my_uuid(context);
            nameValuePairs.add(new BasicNameValuePair("my_uuid",myuuid));

            String json = com.bradedor.flashtiku.utils.Common.doPostUrl(url, nameValuePairs);
            //{"code":200,"msg":"","data":[{"doc_uuid":"fuuid_docier_of_gkldfjfdjlfjl","member_id":1234567,"good_count":100,"view_count":1000,"title":"","content":"1234567890","create_time":160000000,"update_time":1600000000},]}

            try {
                // A missing "data", "code" or "msg" throws before any item is written. A
                // JSONException on one item stops the loop, so earlier items stay written and
                // later ones are skipped.
                DbFastnoteDocumentAction dt = new DbFastnoteDocumentAction();
                JSONObject jsonObj = new JSONObject(json);
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                int code = jsonObj.getInt("code");
                String msg = jsonObj.getString("msg");

                if(jsonArray.length()>0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oc = jsonArray.getJSONObject(i);
                        FastnoteDocument entity=new FastnoteDocument();
                        entity.setDoc_uuid(oc.getString("doc_uuid"));
                        entity.setCreate_time(oc.getLong("create_time"));
                        entity.setUpdate_time(oc.getLong("update_time"));
                        entity.setMember_id(oc.getLong("member_id"));
                        entity.setContent(oc.getString("content"));
                        entity.setTitle(oc.getString("title"));
                        entity.setView_count(oc.optInt("view_count",0));
                        entity.setGood_count(oc.optInt("good_count",0));

                        // 查询数据库中是否已存在相同 doc_uuid 的记录
                        FastnoteDocument existing=dt.getByDocUuid(context,entity.getDoc_uuid());
                        if (existing!=null) {
                            // 更新现有记录
                            existing.setUpdate_time(entity.getUpdate_time());
                            existing.setContent(entity.getContent());
                            existing.setTitle(entity.getTitle());
                            existing.setView_count(entity.getView_count());
                            existing.setGood_count(entity.getGood_count());
                            dt.update(context,existing);
                        } else {
                            // 插入新记录
                            dt.insert(context, entity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
    }

    public static void syncFastnoteDocumentsFromServer(Context context) {
        // Validate input parameter
        if (context == null) {
            // Return immediately if context is null
            return;
        }

        try {
            // Initialize DAO objects
            DbFastnoteDocumentAction fastnoteDocumentDao = new DbFastnoteDocumentAction();
            DbFastnoteRuntimeAction runtimeDao = new DbFastnoteRuntimeAction();

            // Prepare request parameters
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            String myUuid = get_my_uuid(context);

            // Get current runtime timestamp
            long runTime = runtimeDao.getRuntime(context);

            // Validate UUID
            if (myUuid == null || myUuid.trim().isEmpty()) {
                return;
            }

            // Add parameters to request
            nameValuePairs.add(new BasicNameValuePair("my_uuid", myUuid));
            nameValuePairs.add(new BasicNameValuePair("client_runtime", String.valueOf(runTime)));

            // Call server API
            String apiUrl = UrlConfig.sys_fastnote_document_update_api_url;
            String jsonResponse = com.bradedor.flashtiku.utils.Common.doPostUrl(apiUrl, nameValuePairs);

            // Validate API response
            if (jsonResponse == null || jsonResponse.isEmpty()) {
                return;
            }

            // Parse JSON response
            JSONObject responseObj = new JSONObject(jsonResponse);

            // Check response code (200 means success)
            int statusCode = responseObj.optInt("code", -1);
            // run_time is saved before the status check, so it is stored even when code is not 200
            // or data is empty. A response without run_time stores 0.
            long maxUpdateTime = responseObj.optLong("run_time", 0);
            runtimeDao.saveRuntime(context,maxUpdateTime);
            String message = responseObj.optString("msg", "Unknown error");

            // Handle non-success response
            if (statusCode != 200) {
                return;
            }

            // Extract data array from response
            JSONArray dataArray = responseObj.optJSONArray("data");
            if (dataArray == null || dataArray.length() == 0) {
                // No data to process
                return;
            }

            // Create data access object
            DbFastnoteDocumentAction documentAction = new DbFastnoteDocumentAction();

            // Prepare data collection for batch operations
            List<String> docUuidList = new ArrayList<>(dataArray.length());
            List<FastnoteDocument> documentList = new ArrayList<>(dataArray.length());

            // Parse server data and collect UUIDs
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    JSONObject docJson = dataArray.getJSONObject(i);

                    // Create document entity from JSON
                    FastnoteDocument document = new FastnoteDocument();
                    document.setDoc_uuid(docJson.getString("doc_uuid"));
                    document.setCreate_time(docJson.getLong("create_time"));
                    document.setUpdate_time(docJson.getLong("update_time"));
                    document.setMember_id(docJson.getLong("member_id"));
                    document.setContent(docJson.getString("content"));
                    document.setTitle(docJson.getString("title"));
                    document.setView_count(docJson.optInt("view_count", 0));
                    document.setGood_count(docJson.optInt("good_count", 0));

                    // An item missing a required field is skipped on its own; view_count and
                    // good_count default to 0 when absent.
                    docUuidList.add(document.getDoc_uuid());
                    documentList.add(document);
                } catch (JSONException e) {
                    // Skip invalid JSON objects, continue processing others
                    continue;
                }
            }

            // Check if we have valid data to process
            if (documentList.isEmpty()) {
                return;
            }

            // Batch query existing records to avoid N+1 problem
            List<FastnoteDocument> existingDocuments = documentAction.getListByDocUuids(context, docUuidList);

            // Create HashMap for quick lookup: doc_uuid -> FastnoteDocument
            Map<String, FastnoteDocument> existingDocMap = new HashMap<>();
            // All existing rows for the received uuids were loaded in one query. The map splits
            // items into updates, which change the loaded rows and keep their create_time and
            // member_id, and inserts. If two loaded rows share a doc_uuid, the later one takes the
            // map slot.
            for (FastnoteDocument doc : existingDocuments) {
                existingDocMap.put(doc.getDoc_uuid(), doc);
            }

            // Classify records into update and insert lists
            List<FastnoteDocument> updateList = new ArrayList<>();
            List<FastnoteDocument> insertList = new ArrayList<>();

            for (FastnoteDocument newDoc : documentList) {
                FastnoteDocument existingDoc = existingDocMap.get(newDoc.getDoc_uuid());

                if (existingDoc != null) {
                    // Existing record: prepare for update
                    existingDoc.setUpdate_time(newDoc.getUpdate_time());
                    existingDoc.setContent(newDoc.getContent());
                    existingDoc.setTitle(newDoc.getTitle());
                    existingDoc.setView_count(newDoc.getView_count());
                    existingDoc.setGood_count(newDoc.getGood_count());
                    // Keep other fields like create_time, member_id unchanged
                    updateList.add(existingDoc);
                } else {
                    // New record: prepare for insert
                    insertList.add(newDoc);
                }
            }

            // Execute batch operations
            if (!insertList.isEmpty()) {
                // Inserts run before updates. Neither boolean result is checked here, and an
                // exception from either is swallowed by the outer catch.
                documentAction.insertAll(context, insertList);
            }

            if (!updateList.isEmpty()) {
                documentAction.updateAllInTransaction(context, updateList);
            }
        } catch (Exception e) {
        }
    }

    public static void syncFastnoteDocumentsFromServerByPageBak(Context context) {
        // Paged document pull. It repeats the request until the server returns nothing, an error
        // occurs, or 1000 requests have been made. page is never sent; it only counts requests.
        // Example: with runtime 1000 and a batch ending at update_time 1250, the next request
        // sends client_runtime 1250, provided both writes succeeded.
        if (context == null) {
            return;
        }

        DbFastnoteDocumentAction fastnoteDocumentDao = new DbFastnoteDocumentAction();
        DbFastnoteRuntimeAction runtimeDao = new DbFastnoteRuntimeAction();

        String myUuid = get_my_uuid(context);
        if (myUuid == null || myUuid.trim().isEmpty()) {
            return;
        }

        long runTime = runtimeDao.getRuntime(context);
        String apiUrl = UrlConfig.sys_fastnote_document_update_page_api_url;

        int page = 0; // 从 0 开始
        final int maxPages = 1000; // 安全上限，防止死循环

        while (page < maxPages) {
            try {
                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("my_uuid", myUuid));
                nameValuePairs.add(new BasicNameValuePair("client_runtime", String.valueOf(runTime)));

                String jsonResponse = com.bradedor.flashtiku.utils.Common.doPostUrl(apiUrl, nameValuePairs);

                if (jsonResponse == null || jsonResponse.isEmpty()) {
                    return;
                }

                JSONObject responseObj = new JSONObject(jsonResponse);

                // Any code other than 200, a missing code included because of the -1 default, ends
                // the loop.
                int statusCode = responseObj.optInt("code", -1);
                if (statusCode != 200) {
                    return;
                }

                JSONArray dataArray = responseObj.optJSONArray("data");
                if (dataArray == null || dataArray.length() == 0) {
                    return;
                }

                // 尽量从 data 中取一个可用于下次请求的最大更新时间（有就用，没有就用 runTime）
                long maxUpdateTime = runTime;
                // The cursor is taken from the last item only, so it matches the newest change
                // only if the server sends items in ascending update_time order. If the last item
                // lacks a usable update_time, the next request repeats the same client_runtime.
                try {
                    JSONObject last = dataArray.getJSONObject(dataArray.length() - 1);
                    maxUpdateTime = last.getLong("update_time");
                } catch (Exception ignored) {
                }

                List<FastnoteDocument> updateList = new ArrayList<>();
                List<FastnoteDocument> insertList = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        JSONObject docJson = dataArray.getJSONObject(i);
                        FastnoteDocument newDoc = new FastnoteDocument();
                        newDoc.setDoc_uuid(docJson.getString("doc_uuid"));
                        newDoc.setCreate_time(docJson.getLong("create_time"));
                        newDoc.setUpdate_time(docJson.getLong("update_time"));
                        newDoc.setMember_id(docJson.getLong("member_id"));
                        newDoc.setContent(docJson.getString("content"));
                        newDoc.setTitle(docJson.getString("title"));

                        try {
                            int view_count = docJson.optInt("view_count", 0);
                            newDoc.setView_count(view_count);
                        } catch (Exception e) {
                            continue;
                        }

                        try {
                            int good_count = docJson.optInt("good_count", 0);
                            newDoc.setGood_count(good_count);
                        } catch (Exception e) {
                            continue;
                        }

                        // Logs each title together with the stored runtime, which is read from the
                        // database once per item.
                        Log.e("title", docJson.getString("title") + "---" + runtimeDao.getRuntime(context));

                        // One existence check per item. The update list gets the freshly parsed
                        // object, so every server field, create_time and member_id included, goes
                        // to updateAllInTransaction.
                        FastnoteDocument existingDoc = fastnoteDocumentDao.getByDocUuid(context, newDoc.getDoc_uuid());

                        if (existingDoc != null) {
                            updateList.add(newDoc);
                        } else {
                            insertList.add(newDoc);
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }

                boolean insertSuccess = true;
                boolean updateSuccess = true;

                if (!insertList.isEmpty()) {
                    insertSuccess = fastnoteDocumentDao.insertAll(context, insertList);
                }

                // Updates run only after the inserts succeed. If either write fails, the cursor
                // stays where it was and the next pass sends the same client_runtime.
                if (insertSuccess && !updateList.isEmpty()) {
                    updateSuccess = fastnoteDocumentDao.updateAllInTransaction(context, updateList);
                }

                if ((insertSuccess && updateSuccess)) {
                    // A zero cursor is not saved, but runTime still takes it in memory for the
                    // next request.
                    if (maxUpdateTime != 0) {
                        runtimeDao.saveRuntime(context, maxUpdateTime);
                    }
                    runTime = maxUpdateTime; // 下次用最新 runtime
                }
                page++;
            } catch (Exception e) {
                return;
            }
        }
    }

    public static void syncFastnoteDocumentsFromServerByPage(Context context) {
        // Paged document pull that ends on an empty or missing response, a non-200 code, an empty
        // or absent data array, any exception, or after 1000 requests. Each batch is split into
        // inserts and updates by a doc_uuid lookup per item. An item missing a required field is
        // dropped without notice.
        if (context == null) {
            return;
        }

        DbFastnoteDocumentAction fastnoteDocumentDao = new DbFastnoteDocumentAction();
        DbFastnoteRuntimeAction runtimeDao = new DbFastnoteRuntimeAction();

        String myUuid = get_my_uuid(context);
        if (myUuid == null || myUuid.trim().isEmpty()) {
            return;
        }

        long runTime = runtimeDao.getRuntime(context);
        String apiUrl = UrlConfig.sys_fastnote_document_update_page_api_url;

        int page = 0;
        final int maxPages = 1000; // 防止异常接口导致死循环

        while (true) {
            if (page >= maxPages) {
                return;
            }

            try {
                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("my_uuid", myUuid));
                nameValuePairs.add(new BasicNameValuePair("client_runtime", String.valueOf(runTime)));

                String jsonResponse = com.bradedor.flashtiku.utils.Common.doPostUrl(apiUrl, nameValuePairs);

                if (jsonResponse == null || jsonResponse.isEmpty()) {
                    return;
                }

                JSONObject responseObj = new JSONObject(jsonResponse);

                int statusCode = responseObj.optInt("code", -1);
                if (statusCode != 200) {
                    return;
                }

                JSONArray dataArray = responseObj.optJSONArray("data");

                // A missing data array and an empty one both end the sync; the cursor is left as
                // it was.
                if (dataArray == null) {
                    return;
                }

                if (dataArray.length() == 0) {
                    return;
                }

                // 仅在 maxUpdateTime > 0 时保存 runtime，避免把时间重置成 0
                long maxUpdateTime = runTime;
                // The last item's update_time becomes the candidate cursor; without it the
                // candidate stays equal to runTime.
                try {
                    JSONObject last = dataArray.getJSONObject(dataArray.length() - 1);
                    maxUpdateTime = last.getLong("update_time");
                } catch (Exception ignored) {
                }

                List<FastnoteDocument> insertList = new ArrayList<>();
                List<FastnoteDocument> updateList = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        JSONObject docJson = dataArray.getJSONObject(i);
                        FastnoteDocument newDoc = new FastnoteDocument();

                        newDoc.setDoc_uuid(docJson.getString("doc_uuid"));
                        newDoc.setCreate_time(docJson.getLong("create_time"));
                        newDoc.setUpdate_time(docJson.getLong("update_time"));
                        newDoc.setMember_id(docJson.getLong("member_id"));
                        newDoc.setContent(docJson.getString("content"));
                        newDoc.setTitle(docJson.getString("title"));
                        newDoc.setView_count(docJson.optInt("view_count", 0));
                        newDoc.setGood_count(docJson.optInt("good_count", 0));

                        FastnoteDocument existingDoc =
                                fastnoteDocumentDao.getByDocUuid(context, newDoc.getDoc_uuid());

                        // As in the other paged pulls, the parsed object itself, not the stored
                        // row, goes to the update batch.
                        if (existingDoc != null) {
                            updateList.add(newDoc);
                        } else {
                            insertList.add(newDoc);
                        }
                    } catch (Exception e) {
                    }
                }

                boolean insertSuccess = true;
                boolean updateSuccess = true;

                if (!insertList.isEmpty()) {
                    insertSuccess = fastnoteDocumentDao.insertAll(context, insertList);
                }

                if (insertSuccess && !updateList.isEmpty()) {
                    updateSuccess = fastnoteDocumentDao.updateAllInTransaction(context, updateList);
                }

                // The cursor moves only after both batches succeed. When either fails, the next
                // request repeats the same client_runtime until another exit or the request limit
                // ends the loop.
                if (insertSuccess && updateSuccess) {
                    // runtime 只在成功时推进
                    if (maxUpdateTime > 0) {
                        // A fresh runtime DAO performs the save. runTime is updated in memory even
                        // when a value of 0 or less was not saved.
                        DbFastnoteRuntimeAction newRuntimeDao = new DbFastnoteRuntimeAction();
                        newRuntimeDao.saveRuntime(context, maxUpdateTime);
                    }
                    runTime = maxUpdateTime;
                }

                page++;

            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 同步 fastnote_document_tag 数据（按 page，与 fastnote_document 同理）
     *
     * - 使用 sys_fastnote_document_tags_update_page_api_url
     * - 返回的是一个 data 数组：[{doc_uuid,tag_uuid,display,res_uuid,create_time,update_time}, ...]
     * - 以 res_uuid 作为业务主键进行 upsert
     * - 在本地成功写入后，更新 DbFastnoteDocumentTagRuntimeAction 中的 runtime
     */
    public static void syncFastnoteDocumentTagsFromServerByPage(Context context) {
        if (context == null) {
            return;
        }

        DbFastnoteDocumentTagAction tagDao = new DbFastnoteDocumentTagAction();
        DbFastnoteDocumentTagRuntimeAction runtimeDao = new DbFastnoteDocumentTagRuntimeAction();

        String myUuid = get_my_uuid(context);
        if (myUuid == null || myUuid.trim().isEmpty()) {
            return;
        }

        // The cursor for document-tag links is kept in its own runtime table, separate from the
        // document cursor.
        long runTime = runtimeDao.getRuntime(context);
        String apiUrl = UrlConfig.sys_fastnote_document_tags_update_page_api_url;

        int page = 0; // 从 0 页开始
        final int maxPages = 1000; // 防止异常接口导致死循环

        while (page < maxPages) {
            try {
                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("my_uuid", myUuid));
                nameValuePairs.add(new BasicNameValuePair("client_runtime", String.valueOf(runTime)));

                String jsonResponse = com.bradedor.flashtiku.utils.Common.doPostUrl(apiUrl, nameValuePairs);

                if (jsonResponse == null || jsonResponse.isEmpty()) {
                    return;
                }

                JSONObject responseObj = new JSONObject(jsonResponse);

                // Any status code other than 200, a missing code included, ends the tag-link sync
                // without moving the cursor.
                int statusCode = responseObj.optInt("code", -1);
                if (statusCode != 200) {
                    return;
                }

                JSONArray dataArray = responseObj.optJSONArray("data");
                if (dataArray == null || dataArray.length() == 0) {
                    // 无更多数据，结束
                    return;
                }

                // 尽量从 data 中取一个用于下次请求/保存的最大更新时间
                long maxUpdateTime = runTime;
                try {
                    JSONObject last = dataArray.getJSONObject(dataArray.length() - 1);
                    maxUpdateTime = last.getLong("update_time");
                } catch (Exception ignored) {
                }

                List<FastnoteDocumentTag> insertList = new ArrayList<FastnoteDocumentTag>();
                List<FastnoteDocumentTag> updateList = new ArrayList<FastnoteDocumentTag>();

                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        JSONObject obj = dataArray.getJSONObject(i);

                        FastnoteDocumentTag tag = new FastnoteDocumentTag();
                        tag.setDoc_uuid(obj.getString("doc_uuid"));
                        tag.setTag_uuid(obj.getString("tag_uuid"));
                        // display is read with getInt, so a missing or non-numeric display drops
                        // the item like any other missing field.
                        tag.setDisplay(obj.getInt("display"));
                        tag.setRes_uuid(obj.getString("res_uuid"));
                        tag.setCreate_time(obj.getLong("create_time"));
                        tag.setUpdate_time(obj.getLong("update_time"));

                        // 以 res_uuid 做存在性判断
                        FastnoteDocumentTag existing = tagDao.getByResUuid(context, tag.getRes_uuid());
                        if (existing != null) {
                            updateList.add(tag);
                        } else {
                            insertList.add(tag);
                        }
                    } catch (Exception ignored) {
                        // 跳过不合法条目，继续处理
                    }
                }

                boolean insertOk = true;
                boolean updateOk = true;

                if (!insertList.isEmpty()) {
                    insertOk = tagDao.insertAll(context, insertList);
                }

                // Updates run only when the inserts succeeded. A failed batch leaves the cursor
                // unchanged for the next request.
                if (insertOk && !updateList.isEmpty()) {
                    updateOk = tagDao.updateAllInTransaction(context, updateList);
                }

                if (insertOk && updateOk) {
                    // 全部成功后再推进 runtime
                    runtimeDao = new DbFastnoteDocumentTagRuntimeAction();
                    // The cursor is saved without the positive-value check used for documents. A
                    // batch whose last item lacks update_time therefore saves the old runTime
                    // again, which is 0 if nothing was stored before.
                    runtimeDao.saveRuntime(context, maxUpdateTime);
                    runTime = maxUpdateTime;
                }

                // 继续下一页
                page++;

            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 同步 fastnote，提炼笔记标签 数据（按 page，与 fastnote_document 同理）
     *
     * - 使用 sys_fastnote_tags_update_page_api_url
     * - 返回的是一个 data 数组：[{create_time,res_uuid,tag_name,tag_uuid,update_time}, ...]
     * - 以 res_uuid 作为业务主键进行 upsert
     * - 在本地成功写入后，更新 DbFastnoteTagRuntimeAction 中的 runtime
     */
    public static void syncFastnoteTagsFromServerByPage(Context context) {
        // Paged pull of tag definitions with the same loop as the document-tag sync: up to 1000
        // requests, an upsert keyed on res_uuid, and its own runtime cursor that moves only after
        // both batches succeed.
        if (context == null) {
            return;
        }

        DbFastnoteTagAction tagDao = new DbFastnoteTagAction();
        DbFastnoteTagRuntimeAction runtimeDao = new DbFastnoteTagRuntimeAction();

        String myUuid = get_my_uuid(context);
        if (myUuid == null || myUuid.trim().isEmpty()) {
            return;
        }

        // The tag cursor comes from its own runtime table, independent of the document and link
        // cursors.
        long runTime = runtimeDao.getRuntime(context);
        String apiUrl = UrlConfig.sys_fastnote_tags_update_page_api_url;

        int page = 0; // 从 0 页开始
        final int maxPages = 1000; // 防止异常接口导致死循环

        while (page < maxPages) {
            try {
                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("my_uuid", myUuid));
                nameValuePairs.add(new BasicNameValuePair("client_runtime", String.valueOf(runTime)));

                String jsonResponse = com.bradedor.flashtiku.utils.Common.doPostUrl(apiUrl, nameValuePairs);

                if (jsonResponse == null || jsonResponse.isEmpty()) {
                    return;
                }

                JSONObject responseObj = new JSONObject(jsonResponse);

                int statusCode = responseObj.optInt("code", -1);
                if (statusCode != 200) {
                    return;
                }

                JSONArray dataArray = responseObj.optJSONArray("data");
                if (dataArray == null || dataArray.length() == 0) {
                    // 无更多数据，结束
                    return;
                }

                // 尽量从 data 中取一个用于下次请求/保存的最大更新时间
                long maxUpdateTime = runTime;
                try {
                    JSONObject last = dataArray.getJSONObject(dataArray.length() - 1);
                    maxUpdateTime = last.getLong("update_time");
                } catch (Exception ignored) {
                }

                List<FastnoteTag> insertList = new ArrayList<FastnoteTag>();
                List<FastnoteTag> updateList = new ArrayList<FastnoteTag>();

                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        JSONObject obj = dataArray.getJSONObject(i);

                        FastnoteTag tag = new FastnoteTag();
                        // create_time, res_uuid, tag_name, tag_uuid and update_time are all
                        // required; an item lacking any of them is skipped.
                        tag.setCreate_time(obj.getLong("create_time"));
                        tag.setRes_uuid(obj.getString("res_uuid"));
                        tag.setTag_name(obj.getString("tag_name"));
                        tag.setTag_uuid(obj.getString("tag_uuid"));
                        tag.setUpdate_time(obj.getLong("update_time"));

                        // 以 res_uuid 做存在性判断
                        FastnoteTag existing = tagDao.getByResUuid(context, tag.getRes_uuid());
                        if (existing != null) {
                            updateList.add(tag);
                        } else {
                            insertList.add(tag);
                        }
                    } catch (Exception ignored) {
                        // 跳过不合法条目，继续处理
                    }
                }

                boolean insertOk = true;
                boolean updateOk = true;

                if (!insertList.isEmpty()) {
                    insertOk = tagDao.insertAll(context, insertList);
                }

                if (insertOk && !updateList.isEmpty()) {
                    updateOk = tagDao.updateAllInTransaction(context, updateList);
                }

                // As with links, the cursor is saved even when it is 0 or unchanged, as long as
                // both writes succeeded.
                if (insertOk && updateOk) {
                    // 全部成功后再推进 runtime
                    runtimeDao = new DbFastnoteTagRuntimeAction();
                    runtimeDao.saveRuntime(context, maxUpdateTime);
                    runTime = maxUpdateTime;
                }

                // 继续下一页
                page++;

            } catch (Exception e) {
                return;
            }
        }
    }

    public static void do_fastnote_document_update_for_fastnote(Context context){
        // Same one-shot document pull as do_fastnote_document_update_api, aimed at a different
        // endpoint. There is a single request and a per-item upsert by doc_uuid. A missing
        // top-level field or a JSONException on any item stops the rest, and other exceptions are
        // swallowed.
        try {
            String url = UrlConfig.sys_fastnote_document_update_for_fastnote;
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            String myuuid=Common.get_my_uuid(context);
            nameValuePairs.add(new BasicNameValuePair("my_uuid",myuuid));

            String json = com.bradedor.flashtiku.utils.Common.doPostUrl(url, nameValuePairs);
            //{"code":200,"msg":"","data":[{"doc_uuid":"fuuid_docier_of_gkldfjfdjlfjl","member_id":1234567,"good_count":100,"view_count":1000,"title":"","content":"1234567890","create_time":160000000,"update_time":1600000000},]}

            try {
                DbFastnoteDocumentAction dt = new DbFastnoteDocumentAction();
                JSONObject jsonObj = new JSONObject(json);
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                int code = jsonObj.getInt("code");
                String msg = jsonObj.getString("msg");

                // An empty data array writes nothing; code and msg are read but do not decide
                // anything.
                if(jsonArray.length()>0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oc = jsonArray.getJSONObject(i);
                        FastnoteDocument entity=new FastnoteDocument();
                        entity.setDoc_uuid(oc.getString("doc_uuid"));
                        entity.setCreate_time(oc.getLong("create_time"));
                        entity.setUpdate_time(oc.getLong("update_time"));
                        entity.setMember_id(oc.getLong("member_id"));
                        entity.setContent(oc.getString("content"));
                        entity.setTitle(oc.getString("title"));
                        entity.setView_count(oc.optInt("view_count",0));
                        entity.setGood_count(oc.optInt("good_count",0));

                        // 查询数据库中是否已存在相同 doc_uuid 的记录
                        FastnoteDocument existing=dt.getByDocUuid(context,entity.getDoc_uuid());
                        if (existing!=null) {
                            // 更新现有记录
                            existing.setUpdate_time(entity.getUpdate_time());
                            existing.setContent(entity.getContent());
                            existing.setTitle(entity.getTitle());
                            existing.setView_count(entity.getView_count());
                            existing.setGood_count(entity.getGood_count());
                            dt.update(context,existing);
                        } else {
                            // 插入新记录
                            dt.insert(context, entity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
    }

    public static void do_fastnote_tag_update_for_fastnote(Context context) {
        // One-shot tag pull with no cursor: posts the uuid and sorts items into inserts and
        // updates by a res_uuid lookup. Nothing records progress, so a later call sends the same
        // request again.
        if (context == null) return;

        DbFastnoteTagAction tagDao = new DbFastnoteTagAction();

        String myUuid = get_my_uuid(context);
        if (myUuid == null || myUuid.trim().isEmpty()) return;

        String apiUrl = UrlConfig.sys_fastnote_tag_update_for_fastnote;
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("my_uuid", myUuid));

        String json = com.bradedor.flashtiku.utils.Common.doPostUrl(apiUrl, nameValuePairs);
        if (json == null || json.isEmpty()) return;

        try {
            JSONObject jsonObj = new JSONObject(json);

            // A non-200 code, a missing code included, returns before any local write.
            int code = jsonObj.optInt("code", -1);
            if (code != 200) return;

            JSONArray jsonArray = jsonObj.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) return;

            List<FastnoteTag> insertList = new ArrayList<FastnoteTag>();
            List<FastnoteTag> updateList = new ArrayList<FastnoteTag>();

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject oc = jsonArray.getJSONObject(i);

                    FastnoteTag entity = new FastnoteTag();
                    entity.setCreate_time(oc.getLong("create_time"));
                    entity.setRes_uuid(oc.getString("res_uuid"));
                    entity.setTag_name(oc.getString("tag_name"));
                    entity.setTag_uuid(oc.getString("tag_uuid"));
                    entity.setUpdate_time(oc.getLong("update_time"));

                    // 以 res_uuid 做“是否已存在”的判断
                    FastnoteTag existing = tagDao.getByResUuid(context, entity.getRes_uuid());
                    if (existing != null) {
                        updateList.add(entity);
                    } else {
                        insertList.add(entity);
                    }

                } catch (Exception ignored) {
                    // 单条解析失败不影响整体，继续处理下一条
                }
            }

            // 全部解析完，做一次批量写入 + 事务更新
            boolean insertSuccess = true;

            if (!insertList.isEmpty()) {
                insertSuccess = tagDao.insertAll(context, insertList);
            }

            // Updates run only when the inserts succeeded, and the update result is not used.
            if (insertSuccess && !updateList.isEmpty()) {
                tagDao.updateAllInTransaction(context, updateList);
            }
        } catch (Exception ignored) {
            // json 解析失败等全局异常，直接结束
        }
    }

    public static void do_fastnote_document_tag_update_for_fastnote(Context context) {
        // One-shot pull of document-tag links, keyed on res_uuid: there is no cursor and only the
        // trimmed uuid is sent. Failures at any stage end the method quietly.
        if (context == null) return;

        DbFastnoteDocumentTagAction tagDao = new DbFastnoteDocumentTagAction();

        String myUuid = get_my_uuid(context);
        if (myUuid == null || myUuid.trim().isEmpty()) return;

        String apiUrl = UrlConfig.sys_fastnote_document_tag_update_for_fastnote;

        try {
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("my_uuid", myUuid));

            String json = com.bradedor.flashtiku.utils.Common.doPostUrl(apiUrl, nameValuePairs);
            if (json == null || json.isEmpty()) return;

            // 解析响应
            JSONObject jsonObj = new JSONObject(json);

            int code = jsonObj.optInt("code", -1);
            if (code != 200) return;

            JSONArray jsonArray = jsonObj.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) return;

            List<FastnoteDocumentTag> insertList = new ArrayList<FastnoteDocumentTag>();
            List<FastnoteDocumentTag> updateList = new ArrayList<FastnoteDocumentTag>();

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject oc = jsonArray.getJSONObject(i);

                    FastnoteDocumentTag entity = new FastnoteDocumentTag();
                    entity.setDoc_uuid(oc.getString("doc_uuid"));
                    entity.setTag_uuid(oc.getString("tag_uuid"));
                    // display is read with getInt, so an item without a numeric display is skipped
                    // along with its other fields.
                    entity.setDisplay(oc.getInt("display"));
                    entity.setRes_uuid(oc.getString("res_uuid"));
                    entity.setCreate_time(oc.getLong("create_time"));
                    entity.setUpdate_time(oc.getLong("update_time"));

                    // 以 res_uuid 为唯一键
                    FastnoteDocumentTag existing = tagDao.getByResUuid(context, entity.getRes_uuid());
                    if (existing != null) {
                        updateList.add(entity);
                    } else {
                        insertList.add(entity);
                    }
                } catch (Exception ignored) {
                    // 单条异常不影响整体，继续处理下一条
                }
            }

            boolean insertOk = true;
            boolean updateOk = true;

            if (!insertList.isEmpty()) {
                insertOk = tagDao.insertAll(context, insertList);
            }

            // Updates run only after a successful insert. Neither result is returned, so callers
            // cannot tell whether the links were stored.
            if (insertOk && !updateList.isEmpty()) {
                updateOk = tagDao.updateAllInTransaction(context, updateList);
            }
        } catch (Exception ignored) {
        }
    }
}
