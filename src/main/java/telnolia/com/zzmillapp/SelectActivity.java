/*
 * Start screen with two buttons: btn_fraesen opens the machine list and btn_online opens the
 * SelectWebpage chooser. The toolbar is hidden, so only the buttons lead on.
 */
package telnolia.com.zzmillapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class SelectActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fraesen:
                Intent fraeseIntent = new Intent(this, MachineListActivity.class);
                startActivity(fraeseIntent);
                break;
            case R.id.btn_online:
                Intent onlineIntent = new Intent(this, SelectWebpage.class);
                startActivity(onlineIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if(toolbar != null)
        {
            // Hidden rather than installed as the action bar, so this screen shows no Up button.
            toolbar.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_fraesen).setOnClickListener(this);
        findViewById(R.id.btn_online).setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles Up from an action bar by navigating to MachineListActivity.
        if (id == android.R.id.home) {
            NavUtils.navigateUpTo(this, new Intent(this, MachineListActivity.class));
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
