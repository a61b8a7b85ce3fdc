package com.bradedor.flashtiku.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 公共方法: device id, network, plain HTTP calls, JSON and a few helpers.
 */
public class Common {
    private static final int TIMEOUT = 8000;

    /**
     * 获取 Android ID ("" when the device gives none).
     */
    public static String getAndroid_ID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 是否联网
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * POST 表单 (UTF-8), 返回响应内容; null on any failure. Call it off the main thread.
     */
    public static String doPostUrl(String url, List<? extends NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair p : params) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                            .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return readBody(conn);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * GET, 返回响应内容; null on any failure. Call it off the main thread.
     */
    public static String doGetUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return readBody(conn);
        } catch (Exception e) {
            return null;
        }
    }

    /** The body of a 2xx answer as UTF-8 text, else null. */
    private static String readBody(HttpURLConnection conn) throws Exception {
        try {
            if (conn.getResponseCode() / 100 != 2) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * GET, 解析为 JSONObject; null on any failure.
     */
    public static JSONObject getJsonObject(String url) {
        try {
            return new JSONObject(doGetUrl(url));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 新的 uuid (32 hex digits).
     */
    public static String create_myuuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 实体列表转 JSON 数组字符串 (the entities' fields, id included).
     */
    public static String getJsonStringByEntityList(List<?> list) {
        return new Gson().toJson(list);
    }

    public static void launchActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 重启app: the launcher activity starts in a new task that replaces the app's current one.
     * The process stays (no System.exit), the start screen reads everything again.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 题目文本预处理 on its way to the pages: null becomes "", the text itself is kept as it is.
     */
    public static String preStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * n ids picked at random (all of them, shuffled, when there are fewer); empty for null.
     */
    public static List<Integer> RandomList(List<Integer> ids, int n) {
        List<Integer> list = ids == null ? new ArrayList<Integer>() : new ArrayList<Integer>(ids);
        Collections.shuffle(list);
        return n < list.size() ? new ArrayList<Integer>(list.subList(0, Math.max(n, 0))) : list;
    }

    /**
     * 当前时间, in seconds.
     */
    public static long getNow() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Only serves the hidden merchant id of YungouosWxpayConfig.getA(): it would turn a hidden
     * string into the offsets that uncover it. The project decodes no hidden string, so this
     * refuses.
     */
    public static int get_s(String s) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
