/*
 * Tests the web page screen: the title and URL come from intent extras, links open inside the same
 * WebView, and the back key steps back in the page history before the screen can close.
 */
package com.mivaza.qmyw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mivaza.qmyw.AppTestBase;
import com.mivaza.qmyw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The web page shows the title and URL from the extras; back goes back in the page history first. */
public class WebViewOnlyShowActivityTest extends AppTestBase {

    @Test
    public void showsTitleAndUrlAndBackWalksTheHistoryFirst() {
        String url = "http://127.0.0.1/page/user";
        WebViewOnlyShowActivity a = start(WebViewOnlyShowActivity.class,
                new Intent().putExtra("title", "用户协议").putExtra("url", url));
        assertEquals("用户协议", a.getTitleLayout().getTitle().getText().toString());
        WebView web = a.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The client keeps navigation in place: it returns true and loads the URL itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, url + "#more"));
        assertEquals(url + "#more", shadow.getLastLoadedUrl());
        // Two history entries give the shadow a page to go back to.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "#more");

        // The back key goes back one page instead of finishing.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
        // The title bar's left text finishes directly, without any further goBack call.
        a.getTitleLayout().getLeftText().performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
    }
}
