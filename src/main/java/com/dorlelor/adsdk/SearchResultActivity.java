/*
 * Opens one web page in a full-screen WebView with JavaScript on; the plain WebViewClient keeps
 * followed links inside this view.
 */
package com.dorlelor.adsdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.utils.PreferencesUtils;

// shows a search ad's url, or the search url the ad service gave with the keyword
public class SearchResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // With no url extra, the encoded keyword is appended to the stored search prefix; for
        // example, the keyword red shoes is added as red%20shoes.
        if (TextUtils.isEmpty(url)) {
            url = PreferencesUtils.getPreferenceString(this, "hotword_search_url", "")
                    + Uri.encode(getIntent().getStringExtra("keyword"));
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
    }
}
