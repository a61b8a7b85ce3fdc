/*
 * Saves one Java-serialized object to a named file in the app's private files directory and reads
 * it back. Both methods catch every exception, so write gives no sign of failure, and read returns
 * null for a missing or unreadable file.
 */
package com.bradedor.flashtiku.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectWR {
    public static void write(Context context, Object obj, String name) {
        try {
            // The object is serialized fully into memory before the file is opened, so an object
            // that cannot be serialized fails before any existing file is replaced.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
            bos.close();
            byte[] data = bos.toByteArray();
            File file = new File(context.getFilesDir(), name);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
                fos.flush();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public static Object read(Context context, String name) {
        Object readObject = null;
        try {
            File file = new File(context.getFilesDir(), name);
            try (FileInputStream fis = new FileInputStream(file);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                readObject = ois.readObject();
            }
        } catch (Exception e) {
        }
        return readObject;
    }
}
