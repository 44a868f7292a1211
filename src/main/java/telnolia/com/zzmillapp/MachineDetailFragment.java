/*
 * Shows one machine's full state. In onCreate it picks the machine from AppState.machines by the
 * position given in item_id. onCreateView then draws a state colour, state text, a looping
 * animation, the file name, progress, remaining time and the last change. Between onResume and
 * onPause the fragment is registered with MachineRepository. When an update for the same machine
 * arrives, it swaps in the new data and detaches and reattaches itself so onCreateView runs again
 * with it.
 */
package telnolia.com.zzmillapp;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.sync.MachineListener;
import telnolia.com.zzmillapp.sync.MachineRepository;
import telnolia.com.zzmillapp.viewhelpers.GifImageView;

// Simple fragment, that shows all data of a machine
public class MachineDetailFragment extends Fragment implements MachineListener {

    /**
     * Set in onCreate and replaced in onMachineUpdated; while it is null, onCreateView leaves the
     * layout's default contents.
     */
    private MachineInfo machine;
    /**
     * Stays null until onCreateView finds the view for a known machine; onResume and onPause start
     * and stop it.
     */
    private GifImageView animationView = null;

    // Reads the whole stream into a byte array for GifImageView, then closes it
    private static byte[] readStream(InputStream in) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies 1024 bytes at a time until read returns -1, then closes the stream.
            while ((len = in.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, len);
            }
            in.close();
        } catch (IOException e) {

        }

        return outputStream.toByteArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // attachToRoot is false because the container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_machine_detail, container, false);

        Log.d("DetailFragment","loading_fragment");
        // Show machine data if we can get it
        if (machine != null) {
            // The idle colour and text are the defaults, so a state not listed below is shown as
            // idle. Each state opens only its own animation.
            int color = getResources().getColor(R.color.state_idle);

            String machinestate = getResources().getString(R.string.machineState_Idle);

            InputStream animationInputStream = null;

            // Each case sets the colour, the state text and the animation together, so all three
            // match for every named state.
            switch (machine.state)
            {
                case Error:
                    color = getResources().getColor(R.color.state_error);
                    machinestate = getResources().getString(R.string.machineState_Error);
                    animationInputStream = getResources().openRawResource(R.raw.animation_error);
                    break;
                case Idle:
                    color = getResources().getColor(R.color.state_idle);
                    machinestate = getResources().getString(R.string.machineState_Idle);
                    animationInputStream = getResources().openRawResource(R.raw.animation_idle);
                    break;
                case Processing:
                    color = getResources().getColor(R.color.state_working);
                    machinestate = getResources().getString(R.string.machineState_Processing);
                    animationInputStream = getResources().openRawResource(R.raw.animation_working);
                    break;
                case ToolChangeNecessary:
                    color = getResources().getColor(R.color.state_change_burs);
                    machinestate = getResources().getString(R.string.machineState_ToolChangeNecessary);
                    animationInputStream = getResources().openRawResource(R.raw.animation_toolchange);
                    break;
                case Done:
                    color = getResources().getColor(R.color.state_finished);
                    machinestate = getResources().getString(R.string.machineState_Done);
                    animationInputStream = getResources().openRawResource(R.raw.animation_finished);
                    break;
            }

            animationView = (GifImageView) rootView.findViewById(R.id.gifImageView);
            animationView.setBackgroundColor(color);
            // The old playback is stopped, the new bytes are loaded in full, and only then does
            // playback start again.
            animationView.stopAnimation();
            animationView.setBytes(readStream(animationInputStream));
            animationView.startAnimation();

            ((TextView) rootView.findViewById(R.id.tx_filename)).setText(machine.fileName);
            ((TextView) rootView.findViewById(R.id.tx_state)).setText(machinestate);
            ((TextView) rootView.findViewById(R.id.tx_state)).setTextColor(color);
            ((TextView) rootView.findViewById(R.id.tx_progress)).setText(machine.percent + "%");
            ((ProgressBar) rootView.findViewById(R.id.progressbar)).setProgress(machine.percent);
            ((ProgressBar) rootView.findViewById(R.id.progressbar)).getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // remainingTime is treated as seconds. Hours are the time divided by 3600, and minutes
            // are the time divided by 60, modulo 60. For example, 5430 gives 1 and 90 % 60 = 30,
            // shown as "01 h 30 min". Zero or negative values show "00 h 00 min".
            if (machine.remainingTime > 0) {
                ((TextView) rootView.findViewById(R.id.tx_TimeRemaining)).setText(String.format("%02d h %02d min", machine.remainingTime / 3600, machine.remainingTime / 60 % 60));
            } else {
                ((TextView) rootView.findViewById(R.id.tx_TimeRemaining)).setText(String.format("%02d h %02d min", 0, 0));
            }
            ((TextView) rootView.findViewById(R.id.tx_UpdateDate)).setText(machine.lastChanged);
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This is only called because onCreate calls setHasOptionsMenu(true); the refresh item it
        // adds is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.machine_detail, menu);
    }

    // if this machine's data has been updated
    // we update our machine reference and
    // refresh this fragment
    @Override
    public void onMachineUpdated(MachineInfo machine) {
        Log.d("detailFragment", "refreshing data");
        // Updates for other machines are ignored, and isSameMachine decides whether the incoming
        // object refers to this machine.
        if (this.machine.isSameMachine(machine)) {
            Log.d("detailFragment", "refreshing data123");
            this.machine = machine;
            // Detaching and attaching in one transaction tears down and rebuilds the view, so
            // onCreateView runs again with the replaced machine.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.detach(this);
            ft.attach(this);
            ft.commit();
        }
    }

    @Override
    public void onMachineFailed(MachineInfo machine) {
        // nothing to do
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                Log.d("detailfragment", "refreshing machine");
                // Asks AppState to sync all machines, not only this one; returning true marks the
                // item as handled.
                AppState.syncMachines(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // item_id holds the list position as a string, written by MachinePagerAdapter, and is
        // parsed back to an index into the shared list.
        if (getArguments().containsKey("item_id")) {
            this.machine = AppState.machines.get(Integer.parseInt(getArguments().getString("item_id")));
        }
        // Without this, onCreateOptionsMenu is never called and the refresh item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added here and removed in onPause(). The animation is started and stopped
        // along with it.
        MachineRepository.addListener(this);
        // Resumes the playback that onPause stopped.
        animationView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops updates from running fragment transactions on a paused
        // fragment.
        MachineRepository.removeListener(this);
        animationView.stopAnimation();
    }
}
