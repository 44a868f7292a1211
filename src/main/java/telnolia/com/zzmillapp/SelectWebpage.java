/*
 * Reuses the start screen layout as a chooser between two web pages, swapping the button images
 * and labels. Either button starts WebSiteActivity with the page address in the weburl extra and a
 * localized title in Title, which are the two extras that activity reads.
 */
package telnolia.com.zzmillapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class SelectWebpage extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // One intent serves both buttons; only the extras differ.
        Intent detailIntent = new Intent(this, WebSiteActivity.class);
        switch (v.getId()) {
            case R.id.btn_fraesen:
                detailIntent.putExtra("weburl", "https://shop.dental-mill.example");
                detailIntent.putExtra("Title", getString(R.string.webshop));
                startActivity(detailIntent);
                break;
            case R.id.btn_online:
                // The homepage address carries query parameters that name this Android app as the
                // source.
                detailIntent.putExtra("weburl", "https://www.dental-mill.example/?utm_source=Mill-App&utm_medium=Android-Application&utm_campaign=Mill-App-Link-Android");
                detailIntent.putExtra("Title", getString(R.string.homepage));
                startActivity(detailIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if(toolbar != null)
        {
            // The toolbar is hidden but still installed as the action bar with Up enabled.
            toolbar.setVisibility(View.GONE);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Same button IDs as SelectActivity, so onClick switches on btn_fraesen for the shop and
        // btn_online for the homepage.
        findViewById(R.id.btn_fraesen).setBackgroundResource(R.drawable.zzwebshop);
        findViewById(R.id.btn_online).setBackgroundResource(R.drawable.zzhomepage);

        ((TextView)findViewById(R.id.tx_fraesen)).setText(getString(R.string.webshop));
        ((TextView)findViewById(R.id.tx_online)).setText(getString(R.string.homepage));

        findViewById(R.id.btn_fraesen).setOnClickListener(this);
        findViewById(R.id.btn_online).setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up returns to SelectActivity.
            NavUtils.navigateUpTo(this, new Intent(this, SelectActivity.class));
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
