/*
 * Hosts the machine list and, on wide layouts, a detail pane next to it, and decides how a tapped
 * machine is shown. On creation it loads AppState. When notifications are enabled and Google Play
 * services are usable, it starts device registration if no registration ID is stored. Between
 * onResume and onPause it is a MachineRepository listener and refreshes the shared adapter after
 * each update; every resume also starts a sync of all machines.
 */
package telnolia.com.zzmillapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.sync.MachineListener;
import telnolia.com.zzmillapp.sync.MachineRepository;

public class MachineListActivity extends AppCompatActivity
        implements MachineListener, MessageCallback {
    GoogleCloudMessaging gcmClient;
    String registrationId;
    String senderId = "YOUR_GCM_SENDER_ID";

    /**
     * True when the layout contains machine_detail_container; set once in onCreate.
     */
    private boolean twoPane;

    /**
     * Returns true only when Play services are available. A recoverable problem shows the system
     * error dialog under request code 9000, and any other problem finishes the activity. Both
     * failure cases return false, so no registration is attempted.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                Log.i(MachineListActivity.class.getSimpleName(), "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void registerDevice() {

        new RegisterDeviceTask(this).execute(null, null, null);
    }

    @Override
    public void onMachineUpdated(MachineInfo newData) {
        Log.d("MachineListActivity", "refreshing data");
        AppState.machineAdapter.notifyDataSetChanged();
    }

    /**
     * position is the tapped position as a string and is passed on unchanged as "item_id".
     */
    @Override
    public void onMachineSelected(String position) {
        // In two-pane mode the detail fragment replaces the pane content in place. Otherwise
        // MachineDetailActivity is started with the same item_id, which it parses back into an
        // int.
        if (twoPane) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", position);
            MachineDetailFragment fragment = new MachineDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.machine_detail_container, fragment)
                    .commit();
        } else {
            Intent detailIntent = new Intent(this, MachineDetailActivity.class);
            detailIntent.putExtra("item_id", position);
            startActivity(detailIntent);
        }
    }

    /**
     * Failures are not handled here; MachineListFragment stops its refresh indicator on the same
     * event.
     */
    @Override
    public void onMachineFailed(MachineInfo newData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the notification check below, which reads notifyEnabled and
        // registrationId from AppState.
        AppState.loadSettings(this);
        setContentView(R.layout.activity_machine_list);

        if (findViewById(R.id.machine_detail_container) != null) {
            // The detail container is only present in two-pane layouts.
            twoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((MachineListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.machine_list))
                    .setSingleSelect(true);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.addbutton).setOnClickListener(new AddMachineClickListener(this));

        if(AppState.notifyEnabled) {
            if (checkPlayServices()) {
                gcmClient = GoogleCloudMessaging.getInstance(this);
                // An empty ID also occurs after an app update, because loadSettings discards IDs
                // saved under another version code.
                if (AppState.registrationId == null || AppState.registrationId.isEmpty()) {
                    registerDevice();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up leads to SelectActivity.
            NavUtils.navigateUpTo(this, new Intent(this, SelectActivity.class));
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        MachineRepository.removeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registering before the sync lets the update callbacks of this sync reach
        // onMachineUpdated.
        MachineRepository.addListener(this);
        AppState.syncMachines(this);
        super.onResume();
    }

}
