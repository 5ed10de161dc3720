/*
 * Opens WebAy with url, title, key and errorPage extras, then reads the last URL its WebView
 * loaded from the Robolectric shadow. The tests check that the given url and title are shown, and
 * that the page switches to errorPage when its WebViewClient reports an error. With no active
 * network, an errorPage, or the bundled asset copy for key "privacy", is loaded instead, while key
 * "knowledge" still loads the remote url.
 */
package com.selnobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdazo.eyes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page: its url and title, and the local error page when offline or failing. */
@RunWith(RobolectricTestRunner.class)
public class WebAyTest {

    private static final String URL = "http://h5.app-privacy.example/privacy.html";

    private WebAy open(String key, String errorPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAy.class)
                .putExtra("url", URL).putExtra("title", "隐私政策").putExtra("key", key)
                .putExtra("errorPage", errorPage);
        return Robolectric.buildActivity(WebAy.class, intent).setup().get();
    }

    private static String loaded(WebAy page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void showsTheUrlAndTitleItIsGivenAndItsErrorPageWhenTheLoadFails() {
        WebAy page = open(null, "file:///android_asset/privacy.html");
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(URL, loaded(page));

        WebView webView = page.findViewById(R.id.webview);
        // Calls the client's onReceivedError directly, as the WebView would on a failed load.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net error", URL);
        assertEquals("file:///android_asset/privacy.html", loaded(page));
    }

    @Test
    public void offlineFallsBackToTheErrorPageAndThePrivacyKeyToTheBundledCopy() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline before each page opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The errorPage string is loaded exactly as given, four slashes and all.
        assertEquals("file:////android_asset/privacy.html", loaded(open(null, "file:////android_asset/privacy.html")));
        assertEquals("file:///android_asset/privacy.html", loaded(open("privacy", null)));
        // With no errorPage and a key other than "privacy", the remote url is loaded even when
        // offline.
        assertEquals(URL, loaded(open("knowledge", null)));
    }
}
