/*
 * Checks the web page screen: the URL from the intent extra is loaded, a main-frame load error
 * swaps the WebView for the empty view, and back finishes the screen. A second test only checks
 * that the coreografia screen opens with its text visible.
 */
package belbevel.tifo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import tifo.belbevel.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlAndShowsTheEmptyViewWhenItFails() {
        Intent intent = new Intent().putExtra(WebViewActivity.ARGS_WEBVIEW_URL, WebViewActivity.TERMS_URL);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview_terms);
        assertEquals(WebViewActivity.TERMS_URL, shadowOf(webView).getLastLoadedUrl());

        Uri url = Uri.parse(WebViewActivity.TERMS_URL);
        // WebResourceRequest is an interface, so a dynamic proxy answers getUrl with the page URL
        // and isForMainFrame with true.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? url : method.getName().equals("isForMainFrame"));
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP, a host name that could not be resolved.
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // Calling the client that the activity installed simulates the failure without any
        // network.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        activity.findViewById(R.id.icAction).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coreografiaOpensWithItsText() {
        CoreografiaActivity activity = Robolectric.buildActivity(CoreografiaActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.text_2).isShown());
    }
}
