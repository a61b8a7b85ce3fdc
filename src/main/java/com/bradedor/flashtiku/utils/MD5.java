package com.bradedor.flashtiku.utils;

import java.security.MessageDigest;

public class MD5 {
    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits ("" if MD5 is unavailable).
     */
    public static String getMD5Code2(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
