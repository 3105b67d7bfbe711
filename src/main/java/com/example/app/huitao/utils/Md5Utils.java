/*
 * Hashes text with MessageDigest and writes each digest byte as two upper-case hex digits, which
 * gives 32 characters.
 */
package com.example.app.huitao.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text's UTF-8 bytes, encoded and cased as asked.
 */
public class Md5Utils {

    public enum EncodeStrategy {
        ENCODE_HEX
    }

    public enum CaseStrategy {
        UPPER_CASE
    }

    public static String encrypt(String text, EncodeStrategy encode, CaseStrategy caseStrategy) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch does not run on a
            // conforming runtime.
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff widens the signed byte to 0..255, so -1 prints as FF instead of a
            // sign-extended value.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
