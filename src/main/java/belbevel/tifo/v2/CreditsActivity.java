/*
 * Shows the credits screen with a custom title font and routes taps through one click listener,
 * this activity, which dispatches on the tapped view's id. The privacy and terms entries each
 * start WebViewActivity with that page's URL and a localized title as extras, and the back icon
 * closes the screen.
 */
package belbevel.tifo.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tifo.belbevel.R;

/**
 * Info screen: the credits, and the privacy policy and terms, each opened in WebViewActivity.
 */
public class CreditsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        ImageView backImage = (ImageView) findViewById(R.id.icAction);
        backImage.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.titleActionBar);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/tradizione.ttf");
        textView.setTypeface(typeface);

        findViewById(R.id.text_privacy).setOnClickListener(this);
        findViewById(R.id.text_terms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id not listed here is ignored.
        switch (v.getId()) {
            case R.id.text_privacy:
                openWebView(WebViewActivity.PRIVACY_URL, R.string.privacy_policy);
                break;
            case R.id.text_terms:
                openWebView(WebViewActivity.TERMS_URL, R.string.terms);
                break;
            case R.id.icAction:
                finish();
                break;
        }
    }

    private void openWebView(String url, int titleResId) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.ARGS_WEBVIEW_URL, url);
        // The title is resolved to text here, so WebViewActivity receives a string rather than a
        // resource id.
        intent.putExtra(WebViewActivity.ARGS_WEBVIEW_TITLE, getString(titleResId));
        startActivity(intent);
    }
}
