/*
 * Displays a web page inside the app. The address comes from the "URL" intent extra, which
 * TermsActivity sets, and a fixed default page is loaded when that extra is missing. The back icon
 * closes the screen.
 */
package com.pelvonor.butler_management.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvonor.butler_management.R;

// 이용약관 페이지
public class TermsOfUseWebViewActivity extends AppCompatActivity {

    ImageView moveToBack;
    WebView mWebView; // 웹뷰 선언
    WebSettings mWebSettings; //웹뷰세팅
    String url = null;

    TextView webViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, and that null selects the
            // default page below.
            url = getIntent().getStringExtra("URL");
        }

        moveToBack = findViewById(R.id.moveToBack);
        webViewTitle = findViewById(R.id.webview_title);

        mWebView = (WebView) findViewById(R.id.webview);
        // Without a WebViewClient, link taps would be handed to an outside browser; the default
        // client keeps navigation inside this view.
        mWebView.setWebViewClient(new WebViewClient()); // 클릭시 새창 안뜨게
        mWebSettings = mWebView.getSettings(); //세부 세팅 등록
        // JavaScript and DOM storage are enabled, window opening is off, and the page is fitted to
        // the screen width in a single column with no zoom.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(false); // 새창 띄우기 허용 여부
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebSettings.setLoadWithOverviewMode(true); // 화면 크기에 맞게 표시
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(false); // 화면 줌 허용 여부
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE sends every load to the network instead of reusing a cached copy.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setDomStorageEnabled(true);

        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl("https://festival-docs.example/document/doc_1");
        }

        moveToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
