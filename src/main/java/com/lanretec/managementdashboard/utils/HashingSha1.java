/*
 * Returns the SHA-256 digest of the input, wrapped between BuildConfig.PREFIX and
 * BuildConfig.SUFFIX, as 64 lowercase hex characters.
 */
package com.lanretec.managementdashboard.utils;

import com.lanretec.managementdashboard.BuildConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashingSha1 {

    public String getCypherText(String string) {
        String saltedText, hexPair;
        StringBuilder text = new StringBuilder("");
        saltedText = BuildConfig.PREFIX + string + BuildConfig.SUFFIX;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(saltedText.getBytes());
            byte byteData[] = md.digest();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 always yields three hex digits, and substring(1) drops the leading
                // 1. A byte of 0x0a therefore prints as "0a", not "a".
                hexPair = Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1);
                text.append(hexPair);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
