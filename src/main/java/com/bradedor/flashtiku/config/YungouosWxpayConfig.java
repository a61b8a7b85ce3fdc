/*
 * Payment settings for the registration-code order. It holds empty key and mch_id fields, fixed
 * hosts and the notify address. Two getters build values at call time with MyBase64 and Common.
 */
package com.bradedor.flashtiku.config;

import com.bradedor.flashtiku.utils.Common;
import com.bradedor.flashtiku.utils.MyBase64;

/**
 * 微信支付配置
 */
public class YungouosWxpayConfig {

	public static String key = "";
	public static String mch_id = "";

	/**
	 * Decodes the constant three times in a row, each layer's result turned back into bytes for
	 * the next decode, and returns the final text.
	 */
	public static String getB() {
		// 三层Base64解码
		final String B = MyBase64.decode(MyBase64.decode(MyBase64.decode("VG1wa1FsSlVaM2xPUkZVeVRtcFdSMDVFWjNsTlJHeEhVVEJSTkU1cVNrWlNha0pFVFRCS1JFMUVTVDA9".getBytes()).getBytes()).getBytes());
		return  B;
	}

	public static String getA() {
		// 截取拼接串的一段，三层Base64解码后加上偏移量
		Integer a = Integer.parseInt(MyBase64.decode(MyBase64.decode(MyBase64.decode((EncodedStrings.getS1()+EncodedStrings.getS2()+EncodedStrings.getS3()+EncodedStrings.getS4()+EncodedStrings.getS5()+EncodedStrings.getS6()+EncodedStrings.getS7()+EncodedStrings.getS8()+EncodedStrings.getS9()+EncodedStrings.getS10()+EncodedStrings.getS11()+EncodedStrings.getS12()+EncodedStrings.getS13()+EncodedStrings.getS14()+EncodedStrings.getS15()+EncodedStrings.getS16()+EncodedStrings.getS17()+EncodedStrings.getS18()+EncodedStrings.getS19()+EncodedStrings.getS20()).substring(Common.get_s(MyBase64.decode("MTEwMTAxMDEwMTAx".getBytes())),Common.get_s(MyBase64.decode("MTEwMTAxMTEwMTAx".getBytes()))).getBytes()).getBytes()).getBytes()));
		Integer a2 = 11227499;
		// Adds the two values as int, so a large sum wraps silently, and returns the decimal
		// string.
		String id = String.valueOf(a+a2);
		return  id;
	}

	public static String yumi = "http://www.site-two.example";
	public static String wxutil = "http://wxpay.wxutil.com";

	public static String api_save_wxorder_info_notify = "https://www.site-two.example/ygwxapi.php/Home/Index/save_wxorder_info_notify";//支付成功后的回调地址
	public static String body = "注册码订购";



}
