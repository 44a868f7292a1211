/*
 * Collects an ID, a password and a name from three text fields and hands the new machine to
 * MachineRepository for syncing. The activity becomes a MachineListener only once all input is
 * present. It closes itself when the repository reports an update and shows an error toast on
 * failure or on empty input. The listener is removed in onPause, so results that arrive after the
 * screen is left are not handled here.
 */
package telnolia.com.zzmillapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.sync.MachineListener;
import telnolia.com.zzmillapp.sync.MachineRepository;

public class AddMachineActivity extends AppCompatActivity implements MachineListener
{
    /**
     * Returns false without contacting the repository when any of the three fields is empty. True
     * only means the sync was started, not that it succeeded; the screen closes later, in
     * onMachineUpdated.
     */
    private boolean saveMachine()
    {


        MachineInfo machine = new MachineInfo();
        machine.tvId = ((TextView)findViewById(R.id.editTeamviewer)).getText().toString();
        machine.password = ((TextView)findViewById(R.id.editPassword)).getText().toString();
        machine.label = ((TextView)findViewById(R.id.editMachineName)).getText().toString();

        if(machine.tvId.isEmpty() || machine.password.isEmpty() || machine.label.isEmpty())
        {
            return false;
        }
        else
        {
            // The listener is added before the sync starts so that a callback delivered by
            // syncMachine reaches this activity.
            MachineRepository.addListener(this);
            MachineRepository.syncMachine(this, machine);
            return true;
        }

    }

    @Override
    public void onMachineUpdated(MachineInfo newData)
    {
        // Saves first, then clears: loadSettings only rebuilds the list when it is empty, so the
        // clear forces a reload from the preferences just written. The same list object is kept,
        // so adapters built on AppState.machines stay attached.
        AppState.saveMachines(this);
        AppState.machines.clear();
        AppState.loadSettings(this);
        finish();
    }

    @Override
    public void onMachineFailed(MachineInfo newData)
    {
        this.runOnUiThread(new ErrorToastRunnable(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_machine);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_machine, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_accept:
                // Empty input is reported with the same error_machine_not_found toast that is
                // shown for failed syncs.
                if(!saveMachine())
                {
                    Toast.makeText(this, getString(R.string.error_machine_not_found), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        MachineRepository.removeListener(this);
        super.onPause();
    }
}
