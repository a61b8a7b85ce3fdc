/*
 * Turns a string into upper-case hex pairs of its default-charset bytes, and turns such pairs back
 * into a string.
 */
package com.bradedor.flashtiku.utils;

//16进制转换函数
public class Str2HexHelper {
    /*
     * 字符串转换为16进制字符串
     */
    public static String str2Hex(String src) {
        char[] CC={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        StringBuilder sb = new StringBuilder("");
        byte[] bs = src.getBytes();
        for (int i = 0; i < bs.length; i++) {
            // Masking before the shift keeps negative bytes in the range 0 to 15, so byte 0x41
            // gives 4 then 1, i.e. 41.
            sb.append(CC[(bs[i] & 0xF0) >> 4]);
            sb.append(CC[bs[i] & 0x0F]);
        }
        return sb.toString().trim();
    }
    /*
     * 16进制字符串转换为字符串
     */
    public static String hex2Str(String src) {
        char[] CC={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        char[] chars = src.toCharArray();
        byte[] bytes = new byte[src.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each character pair becomes one byte by digit position, so 41 gives 4*16+1=65; an
            // odd final character is ignored.
            bytes[i] = (byte) (( (new String(CC)).indexOf(chars[i * 2])) * 16 +(new String(CC)).indexOf(chars[i * 2 + 1]));
        }
        return new String(bytes);
    }
}
