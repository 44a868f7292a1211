/*
 * Shows machine details in a ViewPager, opening at the list position passed as the string extra
 * item_id. The pager adapter is stored in AppState.pagerAdapter, replacing any earlier one, so
 * other code can reach it. Up returns to MachineListActivity.
 */
package telnolia.com.zzmillapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class MachineDetailActivity extends AppCompatActivity {

    private ViewPager mPager;
    private int initialPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras().containsKey("item_id"))
        {
            // The position arrives as a decimal string, as MachineListActivity puts it. Without
            // the extra, the pager starts at item 0.
            initialPosition = Integer.parseInt(getIntent().getExtras().getString("item_id"));
        }

        setContentView(R.layout.pager_machines);

        mPager = (ViewPager) findViewById(R.id.machine_pager);
        AppState.pagerAdapter = new MachinePagerAdapter(this,getSupportFragmentManager());
        mPager.setAdapter(AppState.pagerAdapter);

        // Must follow setAdapter, since the pager can only move to a page that its adapter
        // provides.
        mPager.setCurrentItem(initialPosition);

        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", getIntent().getStringExtra("item_id"));
            MachineDetailFragment fragment = new MachineDetailFragment();
            fragment.setArguments(arguments);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            NavUtils.navigateUpTo(this, new Intent(this, MachineListActivity.class));
            return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
