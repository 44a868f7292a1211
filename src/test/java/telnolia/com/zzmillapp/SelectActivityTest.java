/*
 * Walks the start screen, the web-page chooser and the web-site screen in Robolectric, checking
 * labels and what each click starts. Each test builds one activity, clicks, then uses next to take
 * the intent that activity started and build the target from it, so screens follow one another as
 * a user would meet them. The last test calls the web view's client callbacks by hand to drive the
 * progress bar and sends back-key events to test history.
 */
package telnolia.com.zzmillapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class SelectActivityTest extends ServerTest {

    @Test
    public void startScreenOpensMachineList() {
        SelectActivity start = Robolectric.buildActivity(SelectActivity.class).setup().get();
        assertEquals("Milling machines", text(start.getWindow().getDecorView(), R.id.tx_fraesen));
        start.findViewById(R.id.btn_fraesen).performClick();
        next(start, MachineListActivity.class);
    }

    @Test
    public void onlineOffersWebShopAndHomePage() {
        SelectActivity start = Robolectric.buildActivity(SelectActivity.class).setup().get();
        start.findViewById(R.id.btn_online).performClick();
        SelectWebpage pages = next(start, SelectWebpage.class).get();
        View screen = pages.getWindow().getDecorView();
        // The chooser has the start screen's ids, so here btn_fraesen is the web shop and
        // btn_online the home page.
        assertEquals("Web shop", text(screen, R.id.tx_fraesen));
        assertEquals("Home page", text(screen, R.id.tx_online));
        // getCreatedFromResId names the drawable resource the background came from, so the check
        // does not depend on the image.
        assertEquals(R.drawable.zzwebshop, shadowOf(screen.findViewById(R.id.btn_fraesen).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.zzhomepage, shadowOf(screen.findViewById(R.id.btn_online).getBackground()).getCreatedFromResId());

        pages.findViewById(R.id.btn_online).performClick();
        WebSiteActivity site = next(pages, WebSiteActivity.class).get();
        assertEquals("Home page", site.getTitle().toString());
        // Only the host and the utm_source key are pinned; the value after it is left open.
        assertTrue(shadowOf((WebView) site.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith("https://www.dental-mill.example/?utm_source="));

        // next then checks that the up button started SelectActivity.
        shadowOf(pages).clickMenuItem(android.R.id.home);
        next(pages, SelectActivity.class);
    }

    @Test
    public void webSiteShowsProgressAndWalksBackThroughHistory() {
        SelectWebpage pages = Robolectric.buildActivity(SelectWebpage.class).setup().get();
        pages.findViewById(R.id.btn_fraesen).performClick();
        WebSiteActivity site = next(pages, WebSiteActivity.class).get();
        assertEquals("Web shop", site.getTitle().toString());
        WebView web = (WebView) site.findViewById(R.id.webView1);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("https://shop.dental-mill.example", shadowWeb.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().supportZoom());

        ProgressBar progress = (ProgressBar) site.findViewById(R.id.detailProgressbar);
        // Hiding the bar first means the VISIBLE check below proves that onPageStarted shows it.
        progress.setVisibility(View.GONE);
        shadowWeb.getWebViewClient().onPageStarted(web, "https://shop.dental-mill.example/cart", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // At 40 the bar stays shown with that value; at 100 it is hidden.
        shadowWeb.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // With history, back steps once inside the web view and onKeyDown returns true, so the
        // activity is not left.
        shadowWeb.setCanGoBack(true);
        assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWeb.getGoBackInvocations());
        // Without history, the key goes through dispatchKeyEvent as a down then an up, because the
        // platform's back handling acts on the up of a tracked down; goBack is not called again.
        shadowWeb.setCanGoBack(false);
        site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertTrue(site.isFinishing());

        // The finished activity is rebuilt from its own intent so that up can be tried on a live
        // one.
        site = Robolectric.buildActivity(WebSiteActivity.class, site.getIntent()).setup().get();
        shadowOf(site).clickMenuItem(android.R.id.home);
        next(site, SelectWebpage.class);
    }
}
