/*
 * Checks HttpHead.getSystemLanguage against several default locales, restoring the JVM's default
 * after each test.
 */
package company.coquettish.onelive.android.httprequest;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The "lan" header picks the server's language pack from the system locale. */
public class HttpHeadTest {

    /**
     * Taken when JUnit creates the instance, which happens once per test, so it holds the locale
     * from before the test changed it.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    private static String languageFor(Locale locale) {
        Locale.setDefault(locale);
        return HttpHead.getSystemLanguage();
    }

    @Test
    public void systemLocaleMapsToLanguagePack() {
        assertEquals("zh-Hans", languageFor(Locale.SIMPLIFIED_CHINESE));
        assertEquals("zh-Hant", languageFor(Locale.TRADITIONAL_CHINESE));
        // Hong Kong maps by region to Traditional Chinese, like Taiwan.
        assertEquals("zh-Hant", languageFor(new Locale("zh", "HK")));
        assertEquals("ja", languageFor(Locale.JAPAN));
        // A locale not listed above, such as French, falls back to English.
        assertEquals("en", languageFor(Locale.FRANCE));
    }
}
