/*
 * Opens a full-screen WebView on a postcode-search page and returns the address data that the page
 * sends back. When a page finishes loading, the WebView client runs the page's
 * sample2_execDaumPostcode function. The page reports its result by calling processDATA through
 * the "Android" JavaScript interface. processDATA puts the string into the result Intent under the
 * key "data" and closes the screen.
 */
package com.pelvonor.butler_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvonor.butler_management.R;

public class DaumWebViewActivity extends AppCompatActivity {
    private WebView daumWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daum_webview);

        View decorView = getWindow().getDecorView();
        // Hides the status bar for this window.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        daumWebview = (WebView) findViewById(R.id.daum_webview);
        // JavaScript must be on both for the page itself and for the injected javascript: call.
        daumWebview.getSettings().setJavaScriptEnabled(true);

        // "Android" is the name that script on the page uses to reach processDATA.
        daumWebview.addJavascriptInterface(new MyJavaScriptInterface(), "Android");

        daumWebview.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // open the postcode search once the page is ready
                daumWebview.loadUrl("javascript:sample2_execDaumPostcode();");
            }
        });

        daumWebview.loadUrl("https://address-search.example/daum.html");


    }

    class MyJavaScriptInterface {

        @JavascriptInterface
        public void processDATA(String data) {
            Bundle extra = new Bundle();
            Intent intent = new Intent();
            extra.putString("data", data);
            intent.putExtras(extra);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
