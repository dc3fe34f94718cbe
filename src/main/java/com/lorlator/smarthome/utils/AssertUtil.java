/*
 * Reads a whole asset file from the application's assets into a UTF-8 string.
 */
package com.lorlator.smarthome.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 里的文件
 */
public class AssertUtil {
    public static String LoadByName(String name) {
        try (InputStream in = A.getApp().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read reports the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception that names it.
            // try-with-resources closes the stream either way.
            throw new IllegalStateException("asset " + name, e);
        }
    }
}
