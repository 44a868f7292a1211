/*
 * Displays the page named by the weburl extra in a WebView with JavaScript and zoom enabled,
 * titled by the Title extra. Page loading and progress are handled by WebSiteViewClient and
 * WebSiteChromeClient, which both receive this activity. Back steps through the WebView history
 * before leaving.
 */
package telnolia.com.zzmillapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebSiteActivity extends AppCompatActivity
{
    private WebView wbView = null;
    ProgressBar detailProgressbar = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Callers are expected to pass weburl and Title, as SelectWebpage does.
        String weburl = getIntent().getExtras().getString("weburl");
        setTitle(getIntent().getExtras().getString("Title"));
        detailProgressbar = (ProgressBar)findViewById(R.id.detailProgressbar);
        wbView = (WebView)findViewById(R.id.webView1);

        wbView.setWebViewClient(new WebSiteViewClient(this));
        wbView.setWebChromeClient(new WebSiteChromeClient(this));

        WebSettings webSettings = wbView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        wbView.loadUrl( weburl  );

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (wbView != null ) {
            // Back only leaves the activity once the WebView has no earlier page to return to.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && wbView.canGoBack()) {
                wbView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up returns to the chooser, SelectWebpage.
            NavUtils.navigateUpTo(this, new Intent(this, SelectWebpage.class));
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
