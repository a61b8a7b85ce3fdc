/*
 * Payment settings whose getters return fixed literals, while the same-named fields stay empty
 * strings.
 */
package com.bradedor.flashtiku.config;

public class YungouosWxpayConfigMy {
    /**
     * Returns a literal and ignores the mch_id field below; callers get different values depending
     * on which one they read.
     */
    public static String getMch_id() {
        return "1234567890";
    }

    public static String getKey() {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }
    public static String mch_id="";
    public static String key="";
    public static String yumi = "http://www.site-one.example";
    public static String wxutil = "http://wxpay.wxutil.com";

    public static String api_save_wxorder_info_notify = "https://www.site-one.example/ygwxapi.php/Home/Index/save_wxorder_info_notify";//支付成功后的回调地址
    public static String body = "注册码订购";

}
