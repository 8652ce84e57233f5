/*
 * Shows a campaign page in a WebView built in code, over a translucent layout with a centred
 * spinner, loading the URL from the CAMPAIGN_URL_KEY extra that CampaignAndroid sets. Navigation
 * is never loaded in place. A URL ending in ?closePopup just finishes the activity; one ending in
 * ?openBuyCoins sets RESULT_OK with CAMPAIGN_REQUEST_CODE under "result" and then finishes; any
 * other URL is ignored. Each page start arms a 10 second timer that finishes the activity unless
 * onPageFinished has cleared the timeout flag first.
 */
package net.renroria.mobile.canakokey.android.campaign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.renroria.mobile.canakokey.android.CanakOkeyActivity;

public class CampaignActivity extends Activity {

    private RelativeLayout layout;
    private ProgressBar progressBar;
    private boolean timeout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar must exist before createLayout runs, because createLayout adds it to
        // the layout.
        createProgressBar();
        createLayout();
        setContentView(layout);
        WebView webView = prepareWebView();

        String url;
        Intent intent = getIntent();
        url = intent.getStringExtra("CAMPAIGN_URL_KEY");

        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the URL suffix is checked. A result is set only for ?openBuyCoins, so
                // ?closePopup finishes without one.
                if (url.endsWith("?closePopup")) {
                    CampaignActivity.this.finish();
                } else if (url.endsWith("?openBuyCoins")) {
                    Intent data = new Intent();
                    data.putExtra("result", CanakOkeyActivity.CAMPAIGN_REQUEST_CODE);
                    setResult(RESULT_OK, data);
                    CampaignActivity.this.finish();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the flag on the first finished page disarms every pending and future
                // timer, since nothing resets it.
                timeout = false;
                layout.removeView(progressBar);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                final Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if (timeout) {
                            CampaignActivity.this.finish();
                        }
                    }
                };
                // After 10000 ms, the activity is closed if no page has finished by then.
                new Handler(Looper.myLooper()).postDelayed(run, 10000);
            }

        };
        // The WebView is added after the spinner, so it sits above it; its transparent background
        // keeps the spinner visible until onPageFinished removes it.
        layout.addView(webView);
        webView.setWebViewClient(client);
        webView.loadUrl(url);
    }

    private void createLayout() {
        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(progressBarLayoutParams);
        layout.setBackgroundColor(Color.argb(120, 0, 0, 0));
        layout.addView(progressBar);
    }

    private void createProgressBar() {
        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, which switches the centring rule on.
        progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressBar.setLayoutParams(progressLayout);
    }

    private WebView prepareWebView() {
        WebView webView = new WebView(this);
        // The value is a percentage. Together with the wide viewport and overview mode set below,
        // it lets the page fit the screen width.
        webView.setInitialScale(5);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Alpha 0 makes the WebView fully transparent, so the layout's translucent black (alpha
        // 120) shows through.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        return webView;
    }
}
