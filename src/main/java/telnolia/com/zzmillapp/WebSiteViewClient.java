/*
 * Shows the activity's progress bar each time a page begins loading, so every navigation displays
 * progress; WebSiteChromeClient then fills and hides the same bar.
 */
package telnolia.com.zzmillapp;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebSiteViewClient extends WebViewClient {
    final WebSiteActivity activity;

    WebSiteViewClient(WebSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // display a progress bar while the page is loading
        activity.detailProgressbar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
