/*
 * Shows one web page, whose URL and toolbar title come from the extras ARGS_WEBVIEW_URL and
 * ARGS_WEBVIEW_TITLE. The WebViewClient keeps links inside the view and logs load errors. When the
 * main page fails, it hides the WebView and shows the empty view in its place, and the back icon
 * closes the screen.
 */
package belbevel.tifo.v2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import tifo.belbevel.R;

public class WebViewActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = WebViewActivity.class.getCanonicalName();

    /**
     * Ready-made values for callers to pass under ARGS_WEBVIEW_URL; this class only reads the
     * extra and never uses these constants.
     */
    public static final String PRIVACY_URL = "http://www.banner-app.example/privacy_policy.html";
    public static final String TERMS_URL = "http://www.banner-app.example/terms_and_conditions.html";
    /**
     * Intent extra keys that callers must use for the page address and the toolbar title.
     */
    public static final String ARGS_WEBVIEW_URL = "url";
    public static final String ARGS_WEBVIEW_TITLE = "title";
    private TextView emptyView;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // set listener to icon back
        ImageView backImage = (ImageView)findViewById(R.id.icAction);
        backImage.setOnClickListener(this);

        String appNameToolbar = getIntent().getStringExtra(ARGS_WEBVIEW_TITLE);
        TextView textView = (TextView) findViewById(R.id.titleActionBar);
        textView.setText(appNameToolbar);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/tradizione.ttf");
        textView.setTypeface(typeface);

        emptyView = (TextView)findViewById(R.id.empty_view);

        String url = getIntent().getStringExtra(ARGS_WEBVIEW_URL);
        Log.d(TAG, "load URL: " + url);
        webView = (WebView)findViewById(R.id.webview_terms);
        // The default WebChromeClient handles browser-side events such as dialogs and progress.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // getErrorCode and getDescription on WebResourceError exist only from API 23, so
                // older versions log toString instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e(TAG, "onReceivedError: " + error.getErrorCode() + " - " + error.getDescription());
                } else {
                    Log.e(TAG, "onReceivedError: " + error.toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Called for a failed main page alone: directly below API 23, and from API 23 by
                // the super call above. A failed sub-resource leaves the page shown.
                webView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back icon is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.icAction:
                finish();
                break;
        }
    }
}
