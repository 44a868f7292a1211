/*
 * Covers adding and deleting machines against the server. fill types into the three fields of the
 * add screen and presses accept. A known id and password close the screen and keep the machine,
 * while a wrong password or an empty name shows the not-found toast. Deleting from the long-press
 * menu unregisters the push id for that machine only, and each change is checked again after a
 * reload from preferences.
 */
package telnolia.com.zzmillapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telnolia.com.zzmillapp.model.MachineInfo;

public class MachineEditTest extends ServerTest {

    private static void fill(AddMachineActivity add, String tvId, String password, String name) {
        ((TextView) add.findViewById(R.id.editTeamviewer)).setText(tvId);
        ((TextView) add.findViewById(R.id.editPassword)).setText(password);
        ((TextView) add.findViewById(R.id.editMachineName)).setText(name);
        shadowOf(add).clickMenuItem(R.id.action_accept);
    }

    @Test
    public void addingAKnownMachineKeepsItAndListsIt() throws Exception {
        ActivityController<MachineListActivity> list = Robolectric.buildActivity(MachineListActivity.class).setup();
        list.get().findViewById(R.id.addbutton).performClick();
        // The list is paused while the add screen is on top and resumed afterwards, so the resume
        // path is what picks up the new machine.
        list.pause();
        ActivityController<AddMachineActivity> add = next(list.get(), AddMachineActivity.class);
        fill(add.get(), "633444555", "burs", "Lab mill");
        awaitTasks();
        assertTrue(add.get().isFinishing());
        add.pause();

        list.resume();
        awaitTasks();
        ListView rows = listFragment(list.get()).getListView();
        assertEquals(1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Lab mill", text(row, R.id.tv_desc));
        // The row shows the file the server reports, which shows the machine was synced after
        // being added.
        assertEquals("File: bridge_34-36.stl", text(row, R.id.tv_file));

        // Clearing the in-memory list first means the reload can find the machine only in the
        // saved preferences.
        AppState.machines.clear();
        AppState.loadSettings(RuntimeEnvironment.getApplication());
        assertEquals("633444555", AppState.machines.get(0).tvId);
        assertEquals("burs", AppState.machines.get(0).password);
    }

    @Test
    public void unknownMachineOrEmptyFieldIsNotFound() throws Exception {
        AddMachineActivity add = Robolectric.buildActivity(AddMachineActivity.class).setup().get();
        fill(add, "633444555", "wrong", "Lab mill");
        awaitTasks();
        assertEquals("Machine not found", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        fill(add, "633444555", "burs", "");
        // The empty-name toast is checked without waiting for tasks, so it is raised during the
        // click itself.
        assertEquals("Machine not found", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(AppState.machines.isEmpty());
    }

    @Test
    public void deletingAMachineUnregistersAndRemovesIt() throws Exception {
        AppState.saveRegistrationId(RuntimeEnvironment.getApplication(), "reg-1");
        saveMachines(new MachineInfo("411222333", "mill & go 1", "Front mill"),
                new MachineInfo("522333444", "idle", "Back mill"));
        MachineListActivity list = Robolectric.buildActivity(MachineListActivity.class).setup().get();
        awaitTasks();
        // Opening the list with a saved registration id sends that id to the server for each
        // machine.
        assertTrue(server.registrationIds("411222333").contains("reg-1"));

        ListView rows = listFragment(list).getListView();
        // Nothing lays out this ListView, so it is measured and laid out by hand to create real
        // child rows for the long press.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertTrue(rows.getChildAt(0).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the row menu is the delete action.
        shadowOf(menu.getListView()).performItemClick(0);
        // The unregistration is not finished when the click returns, so the server is polled up to
        // 100 times, 50 ms apart, for about five seconds.
        for (int i = 0; i < 100 && server.registrationIds("411222333").contains("reg-1"); i++) {
            Thread.sleep(50);
        }
        assertFalse(server.registrationIds("411222333").contains("reg-1"));
        // Only the deleted machine loses the id; the other machine stays registered.
        assertTrue(server.registrationIds("522333444").contains("reg-1"));
        awaitTasks();
        assertEquals(1, AppState.machines.size());
        assertEquals("Back mill", AppState.machines.get(0).label);

        AppState.machines.clear();
        AppState.loadSettings(RuntimeEnvironment.getApplication());
        assertEquals(1, AppState.machines.size());
        assertEquals("522333444", AppState.machines.get(0).tvId);
    }
}
