/*
 * Lets page JavaScript in a WebView close its Activity: returnpage() is exposed through
 * @JavascriptInterface and calls finish() on the Activity given to the constructor.
 */
package company.coquettish.onelive.android.javascript;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JavaScriptObject {

    /**
     * The Activity that returnpage() finishes; it is set once in the constructor.
     */
    protected Activity mContxt;

    public JavaScriptObject(Activity contxt) {
        this.mContxt = contxt;
    }

    @JavascriptInterface
    public void returnpage() {
        mContxt.finish();
    }

}
