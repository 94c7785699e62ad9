/*
 * Checks, under Robolectric, that MD5Util.md5 turns text into a 32-character lowercase hex digest
 * and that DES3 turns a JSON payment body into text that hides it and decodes back to the same
 * string.
 */
package company.coquettish.onelive.android.util;

import company.coquettish.onelive.android.util.download.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Request keys are hex MD5 digests; payment bodies travel 3DES-encoded. */
@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest {

    @Test
    public void md5GivesLowerCaseHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
        // The empty string still yields a full 32-character digest, not an empty or null result.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5(""));
    }

    @Test
    public void des3DecodesWhatItEncodes() {
        // The é makes the round trip cover a non-ASCII character, not only plain ASCII.
        String body = "{\"money\":\"4.99\",\"topUpId\":3,\"cipher\":\"ab\u00e9\"}";
        String encoded = DES3.encryptThreeDES(body);
        assertFalse(encoded.contains("money"));
        assertEquals(body, DES3.decryptThreeDES(encoded));
        // Text that is not valid cipher text decodes to null instead of throwing, so callers must
        // check the result for null.
        assertNull(DES3.decryptThreeDES("not a cipher text"));
    }
}
