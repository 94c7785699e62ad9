/*
 * Hashes a string's UTF-8 bytes with MD5.
 */
package company.coquettish.onelive.android.util.download;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，返回32位小写十六进制
 */
public class MD5Util {

    public static String md5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte in 0..255 so it prints as exactly two hex
                // digits; 16 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are always available on the platform, so these checked exceptions are
            // turned into unchecked ones. A null source throws NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
