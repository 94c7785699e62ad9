/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, using the fixed key
 * and IV constants, and carries the ciphertext as Base64. Each direction builds a new Cipher
 * through getCipher in the mode it needs, so no cipher state is shared between calls.
 */
package company.coquettish.onelive.android.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 支付接口body的3DES编码：DESede/CBC/PKCS5Padding，密文为Base64文本
 */
public class DES3 {

    private static final String SECRET_KEY = "onelive-pay-body-3des-24";
    private static final String IV = "01234567";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Cipher getCipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // DESedeKeySpec takes the first 24 bytes of the key string's UTF-8 bytes. The IV must be 8
        // bytes, the DES block size.
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(UTF_8))),
                new IvParameterSpec(IV.getBytes(UTF_8)));
        return cipher;
    }

    public static String encryptThreeDES(String plainText) {
        try {
            // NO_WRAP keeps the Base64 on one line. A null plainText throws NullPointerException,
            // and any GeneralSecurityException comes out unchecked as IllegalStateException.
            return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解码失败（不是本密钥加密的Base64文本）时返回null
     */
    public static String decryptThreeDES(String encryptText) {
        try {
            // DEFAULT decoding also accepts line breaks. Malformed Base64 raises
            // IllegalArgumentException, and a wrong key or damaged text shows up as a padding
            // error; both are caught and give null.
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT)), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
