/*
 * Hashes an app's signing certificates into a single MD5 hex string.
 */
package company.coquettish.onelive.android.util;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignaturesMsg {

    /**
     * @return the MD5 of the signing certificates as lower-case hex, null when there are none
     */
    public static String signatureMD5(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // All certificates feed one digest in array order, so several certificates give one
            // combined hash, not one hash each.
            for (Signature signature : signatures) {
                digest.update(signature.toByteArray());
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff makes the byte non-negative so %02x prints two digits: byte -1 gives ff
                // and byte 5 gives 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
