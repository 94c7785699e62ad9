package company.coquettish.onelive.android.googlepay.util;

/**
 * Exception thrown when encountering an invalid Base64 input character.
 *
 */

public class Base64DecoderException extends Exception {
    /**
     * Thrown for invalid Base64 input; the message may be null.
     */
    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
