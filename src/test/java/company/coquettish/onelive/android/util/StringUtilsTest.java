/*
 * Pins down StringUtils' text checks and cleanups with plain JUnit: email, auth code and password
 * validity, blank versus empty, removal of whitespace and symbol characters, and thousands
 * grouping for balances. Most cases pair an accepted input with inputs that differ in one way, so
 * each assertion shows a single rule.
 */
package company.coquettish.onelive.android.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules that sign-up (email, code, password) and profile completion (name, intro) rest on. */
public class StringUtilsTest {

    // The nickname filter CompletionActivity applies while the name is typed.
    private static final String NAME_SYMBOLS = "[`~!@#$%^&*()+=|{}':;',\\[\\]……<>./?~！\"@#￥%&*（）——+|{}【】‘；：”“’。，、？]";

    @Test
    public void signUpInputChecks() {
        // Plus signs in the local part and extra subdomains pass, but a domain without a dot or an
        // address with a space fails.
        assertTrue(StringUtils.isEmail("ann.lee+1@mail.example.com"));
        assertFalse(StringUtils.isEmail("ann.lee@mail"));
        assertFalse(StringUtils.isEmail("ann lee@mail.com"));
        // Auth codes must be non-empty and all digits, so one letter among them fails.
        assertTrue(StringUtils.validateAuthCode("123456"));
        assertFalse(StringUtils.validateAuthCode("12a456"));
        assertFalse(StringUtils.validateAuthCode(""));
        // Six mixed characters pass, while five characters, an inner space or a seventeen-letter
        // string fail.
        assertTrue(StringUtils.validatePwdCode("abc123"));
        assertFalse(StringUtils.validatePwdCode("abc12"));
        assertFalse(StringUtils.validatePwdCode("abc 1234"));
        assertFalse(StringUtils.validatePwdCode("abcdefghijklmnopq"));
        // isBlank counts whitespace-only text as blank, yet isEmpty does not treat a single space
        // as empty.
        assertTrue(StringUtils.isBlank(" \t"));
        assertFalse(StringUtils.isEmpty(" "));
    }

    @Test
    public void nameCleanupRemovesBlanksAndSymbols() {
        // Spaces, tabs and newlines are removed everywhere in the string, not only at its ends.
        assertEquals("AnnLee", StringUtils.replaceAllBlack("Ann \t Lee\n"));
        // Adding a trailing + makes the class match one or more symbols; the full-width
        // exclamation mark is in the class, a plain space is not.
        assertTrue(StringUtils.containTypicalStr(NAME_SYMBOLS + "+", "Ann！Lee"));
        assertFalse(StringUtils.containTypicalStr(NAME_SYMBOLS + "+", "Ann Lee"));
        // Each symbol character is deleted but spaces stay, so "@", "#" and the full-width
        // brackets vanish and "Ann Lee" is left.
        assertEquals("Ann Lee", StringUtils.replaceAllTypical(NAME_SYMBOLS, "A@nn #Lee（）"));
    }

    @Test
    public void balancesGetThousandsSeparators() {
        // Commas go every three digits counting left from the decimal point, and trailing fraction
        // zeros are dropped, so "12345.50" gives "12,345.5"; an int overload gives the same
        // grouping.
        assertEquals("1,234,567", StringUtils.micrometerStr("1234567"));
        assertEquals("999", StringUtils.micrometerStr(999));
        assertEquals("12,345.5", StringUtils.micrometerStr("12345.50"));
        // Empty input comes back empty rather than null or an error.
        assertEquals("", StringUtils.micrometerStr(""));
    }
}
