package com.melrevo.lucidapp.module.utils;

import com.common.utils.Logger;
import com.common.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits, the form md5sum prints. The camera checks the firmware
 * upload against calculateMD5 of the file.
 */
public class MD5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Digest of the file's bytes, read in chunks. Null when the file can't be read.
     */
    public static String calculateMD5(File file) {
        InputStream inputStream = null;
        try {
            MessageDigest digest = newDigest();
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            Logger.e(MD5.class, e);
            return null;
        } finally {
            Utils.closeStream(inputStream);
        }
    }

    /**
     * Digest of the string's UTF-8 bytes, e.g. "abc" gives 900150983cd24fb0d6963f7d28e17f72.
     */
    public static String getMD5EncryptedString(String text) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
