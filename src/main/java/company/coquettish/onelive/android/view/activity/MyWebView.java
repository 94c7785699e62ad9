/*
 * Shows the page at the WEB_URL extra, with WEB_TITLE as the toolbar title. JavaScript is on, and
 * a JavaScriptObject bound to this activity is exposed to page scripts under the name android. A
 * plain WebViewClient keeps link navigation inside this WebView instead of handing it to another
 * app.
 */
package company.coquettish.onelive.android.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.javascript.JavaScriptObject;

/**
 * 网页：显示 WEB_URL，标题 WEB_TITLE；页面脚本调用 returnpage() 关闭本页
 */
public class MyWebView extends BaseAppCompatActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getIntent().getStringExtra("WEB_TITLE"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptObject(this), "android");
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("WEB_URL"));
    }
}
