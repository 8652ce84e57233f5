/*
 * Shows a partner page in a full-screen WebView and turns the URLs the page navigates to into
 * either a finished activity or an external app launch. The page URL arrives in the
 * EXTRA_PARTNER_URL extra, which PartnerAndroid sets when it starts this activity for a result. A
 * navigation ending in ?close or ?close_success stores a result bundle with an int under "code"
 * before finishing. Any other navigation is never loaded in place: a redirect_url parameter, when
 * present, is opened through an ACTION_VIEW intent. Each page start arms a 10 second timer that
 * closes the activity unless onPageFinished has cleared the shared timeout flag.
 */
package net.renroria.mobile.canakokey.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PartnerActivity extends Activity {

    private WebView webView;
    /**
     * Starts true and is cleared by onPageFinished; nothing sets it back, so once any page has
     * finished, the timers armed by later page starts do nothing.
     */
    private boolean timeout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WebChromeClient webChromeClient = new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The loading overlay is hidden only when progress reaches 100, and nothing here
                // shows it again.
                if (progress == 100) {
                    findViewById(R.id.progressLayout).setVisibility(View.GONE);
                }
            }
        };

        String partnerUrl;
        Intent intent = getIntent();
        partnerUrl = intent.getStringExtra("EXTRA_PARTNER_URL");
        setContentView(R.layout.partner_webview);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setUseWideViewPort(true);
        WebViewClient client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith("?close")) {
                    prepareNormalBundle();
                    PartnerActivity.this.finish();
                } else if (url.endsWith("?close_success")) {
                    // Same as a plain close, but the stored code is PARTNER_RECALL_CODE instead of
                    // 44.
                    prepareRecallBundle();
                    PartnerActivity.this.finish();
                } else {
                    // Empty when the URL has no redirect_url parameter, and the navigation is then
                    // silently dropped.
                    String redirectUrl = getRedirectUrl(url);
                    if (!redirectUrl.isEmpty() && getApplicationContext() != null) {
                        Intent redirectIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                        redirectIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves the intent implicit, so the
                        // system resolves the URL to a browsable app.
                        redirectIntent.setComponent(null);
                        redirectIntent.setSelector(null);
                        // NEW_TASK is required because the intent is started from the application
                        // context, not from an activity.
                        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(redirectIntent);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PartnerActivity.this);
                builder.setTitle(R.string.ssl_header);
                builder.setMessage(R.string.ssl_text);
                builder.setPositiveButton(R.string.ssl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });

                builder.setNegativeButton(R.string.ssl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start posts its own check on the current looper. After 10000 ms, that
                // check finishes the activity if timeout is still true.
                final Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if (timeout) {
                            PartnerActivity.this.finish();
                        }
                    }
                };
                new Handler(Looper.myLooper()).postDelayed(run, 10000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                timeout = false;
            }
        };

        // partnerUrl comes straight from the extra and is null if the caller did not set it.
        webView.loadUrl(partnerUrl);
        // 0x88000000 is black with alpha 0x88, a partly transparent backdrop behind the page.
        webView.setBackgroundColor(0x88000000);
        webView.setWebViewClient(client);
        // The value is a percentage, so the page starts at 5 percent zoom.
        webView.setInitialScale(5);
    }

    private static String getRedirectUrl(String url) {
        String s = "";
        try {
            String[] splitUrl = URLDecoder.decode(url, "UTF-8").split("redirect_url=");
            s = splitUrl.length > 1 ? splitUrl[1] : "";
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return s;
    }

    /**
     * Sets RESULT_OK with extras holding the code. The result is only delivered when the activity
     * finishes, so this must run before finish().
     */
    private void prepareBundle(int code) {
        Bundle conData = new Bundle();
        conData.putInt("code", code);
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
    }

    private void prepareNormalBundle() {
        // 44 is the code stored when the page asks for a plain close.
        prepareBundle(44);
    }

    private void prepareRecallBundle() {
        prepareBundle(CanakOkeyActivity.PARTNER_RECALL_CODE);
    }
}
