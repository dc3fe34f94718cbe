/*
 * Hex MD5 digest of a string; null input is hashed as an empty string.
 */
package com.lorlator.iot.base.http.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class Md5 {
    public static String GetMd5(String text) {
        return DigestUtils.md5Hex(text == null ? "" : text);
    }
}
