/*
 * Opens a URL in a WebView screen whose back control finishes the activity. openActivity packs
 * url, title, uid and js_name into the Intent extras, and onCreate reads them back under the same
 * keys, so both sides must keep those strings in step. When uid is non-empty, the page gets a
 * JavaScript object named by js_name whose getUid returns that uid.
 */
package com.thl.thl_advertlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.R;

/**
 * The library's web page screen: the agreement pages (ComplexClickText) and the adverts' links
 * (AdvertUtils). With a uid, the page reads it through a JavaScript interface named jsName.
 */
public class Fhad_WebPageActivity extends AppCompatActivity {

    /**
     * Leaves uid and js_name null, so onCreate adds no JavaScript interface.
     */
    public static void openActivity(Context context, String url, String title) {
        openActivity(context, url, title, null, null);
    }

    public static void openActivity(Context context, String url, String title, String uid, String jsName) {
        Intent intent = new Intent(context, Fhad_WebPageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("uid", uid);
        intent.putExtra("js_name", jsName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fhad_activity_web_page);
        findViewById(R.id.fhad_tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.fhad_tv_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.fhad_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        final String uid = getIntent().getStringExtra("uid");
        // TextUtils.isEmpty covers both a null uid, from the three-argument openActivity, and an
        // empty one.
        if (!TextUtils.isEmpty(uid)) {
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String getUid() {
                    return uid;
                }
            }, getIntent().getStringExtra("js_name"));
        }
        // The interface is added before loadUrl, so the first page can already call it.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
