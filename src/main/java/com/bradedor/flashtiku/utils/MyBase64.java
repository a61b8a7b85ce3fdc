/*
 * Converts text to and from Base64 with Android's DEFAULT flags, which wrap encoded output with
 * line breaks; text bytes use the platform default charset in both directions.
 */
package com.bradedor.flashtiku.utils;

import android.util.Base64;

public class MyBase64 {
    public static String encode(String txt) {
        String encodedString = Base64.encodeToString(txt.getBytes(), Base64.DEFAULT);
        return new String(encodedString);
    }
    public static String decode(byte[] encodeByte) {
        byte[] decodedBytes = Base64.decode(encodeByte, Base64.DEFAULT);
        return new String(decodedBytes);
    }

}
