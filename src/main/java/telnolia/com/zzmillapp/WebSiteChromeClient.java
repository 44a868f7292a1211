/*
 * Copies the WebView's load progress, from 0 to 100, onto the activity's progress bar and hides
 * the bar at 100; WebSiteViewClient shows it again when a page starts.
 */
package telnolia.com.zzmillapp;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebSiteChromeClient extends WebChromeClient {
    final WebSiteActivity activity;

    WebSiteChromeClient(WebSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.detailProgressbar.setProgress(progress);

        if (progress == 100) {
            activity.detailProgressbar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, progress);
    }

}
