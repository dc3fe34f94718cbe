/*
 * Hex SHA-256 digest of a string.
 */
package com.lorlator.iot.base.http.utils;

import org.apache.commons.codec.digest.DigestUtils;

public class Sha256 {
    public static String GetSHA256(String text) {
        return DigestUtils.sha256Hex(text);
    }
}
