/*
 * Checks how SyncTask.deliverMachines merges a sync result into AppState.machines and which
 * listener call each machine gives. A single machine matching a stored one by id and label takes
 * its place; one that differs, as "renamed", is appended; two or more replace the whole list; an
 * empty result changes nothing.
 */
package telnolia.com.zzmillapp.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telnolia.com.zzmillapp.AppState;
import telnolia.com.zzmillapp.model.MachineInfo;

@RunWith(RobolectricTestRunner.class)
public class SyncTaskTest {

    /**
     * Only machines built here are flagged valid; unknown stays unflagged and is the one reported
     * through onMachineFailed.
     */
    private static MachineInfo synced(String tvId, String label) {
        MachineInfo machine = new MachineInfo(tvId, "pw", label);
        machine.valid = true;
        return machine;
    }

    @Test
    public void oneResultReplacesItsMachineOrIsAddedAndSeveralReplaceTheList() {
        final List<String> calls = new ArrayList<>();
        MachineListener listener = new MachineListener() {
            @Override
            public void onMachineUpdated(MachineInfo machine) {
                calls.add("updated " + machine.tvId);
            }

            @Override
            public void onMachineFailed(MachineInfo machine) {
                calls.add("failed " + machine.tvId);
            }
        };
        // This class does not extend ServerTest, so nothing clears the static listener list for
        // it; the listener is removed at the end.
        MachineRepository.addListener(listener);
        AppState.machines.clear();
        AppState.machines.addAll(Arrays.asList(new MachineInfo("1", "pw", "a"), new MachineInfo("2", "pw", "b")));
        SyncTask task = new SyncTask();

        MachineInfo second = synced("2", "b");
        task.deliverMachines(new ArrayList<>(Arrays.asList(second)));
        assertEquals(2, AppState.machines.size());
        assertSame(second, AppState.machines.get(1));

        task.deliverMachines(new ArrayList<>(Arrays.asList(synced("2", "renamed"))));
        assertEquals(3, AppState.machines.size());

        MachineInfo unknown = new MachineInfo("9", "pw", "x");
        task.deliverMachines(new ArrayList<>(Arrays.asList(synced("1", "a"), unknown)));
        // Comparing against get(0) and unknown checks both order and that the old machine 2 and
        // its renamed copy are gone.
        assertEquals(Arrays.asList(AppState.machines.get(0), unknown), AppState.machines);
        task.deliverMachines(new ArrayList<MachineInfo>());
        assertEquals(2, AppState.machines.size());

        // Traced: two single deliveries of machine 2, then valid 1 and unflagged 9; the empty
        // delivery adds no call.
        assertEquals(Arrays.asList("updated 2", "updated 2", "updated 1", "failed 9"), calls);
        MachineRepository.removeListener(listener);
        // Emptying the static list keeps these machines out of later tests in the same JVM.
        AppState.machines.clear();
    }
}
