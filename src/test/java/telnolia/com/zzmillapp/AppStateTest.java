/*
 * Checks the AppState load path against saved preferences, and checks the JSON mapping in
 * MachineParser. Machines are saved, reloaded twice, and must keep their objects. A registration
 * id survives only while cbx_notify is on and the stored regid_app_version matches. One machine
 * template is fed through every state code and through several type names.
 */
package telnolia.com.zzmillapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.model.MachineParser;
import telnolia.com.zzmillapp.model.MachineState;
import telnolia.com.zzmillapp.model.MachineType;

public class AppStateTest extends ServerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void machinesSurviveARestartAndAnEmptyLabelFallsBackToTheId() {
        saveMachines(new MachineInfo("411222333", "mill & go 1", "Front mill"), new MachineInfo("522333444", "idle", ""));
        AppState.loadSettings(context);
        assertEquals(2, AppState.machines.size());
        assertEquals("mill & go 1", AppState.machines.get(0).password);
        assertEquals("Front mill", AppState.machines.get(0).label);
        assertEquals("522333444", AppState.machines.get(1).label);

        MachineInfo kept = AppState.machines.get(0);
        AppState.loadSettings(context);
        assertEquals(2, AppState.machines.size());
        // assertSame, not equals: a reload must keep the object already loaded rather than add or
        // replace it.
        assertSame(kept, AppState.machines.get(0));
        assertSame(kept, AppState.findMachine("411222333", "mill & go 1"));
        // Lookup needs both the id and the password to match; the id alone finds nothing.
        assertNull(AppState.findMachine("411222333", "idle"));
    }

    @Test
    public void registrationIdIsKeptOnlyForTheSameVersionWithNotificationsOn() {
        AppState.saveRegistrationId(context, "reg-7");
        AppState.loadSettings(context);
        assertEquals("reg-7", AppState.registrationId);

        setPreference("cbx_notify", false);
        AppState.loadSettings(context);
        assertEquals("", AppState.registrationId);

        setPreference("cbx_notify", true);
        // Writing 0 makes the stored version differ from the running app's, and that difference
        // alone clears the id.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("regid_app_version", 0).commit();
        AppState.loadSettings(context);
        assertEquals("", AppState.registrationId);
    }

    @Test
    public void parserMapsStateCodesAndFallsBackToTheM5Type() {
        String machine = "{\"MACHINE_TV\":\"1\",\"MACHINE_PASSWORD\":\"p\",\"MACHINE_TYPE\":4,\"MACHINE_TYPE_ENUM\":\"%s\","
                + "\"MACHINE_STATE\":%d,\"MACHINE_LAST_CHANGED\":\"\",\"MACHINE_UPDATE_INTERVAL\":60,\"MILLING_REMAINING_TIME\":5,"
                + "\"MILLING_FILENAME\":\"f\",\"MILLING_BLOCK_ID\":\"b\",\"MILLING_PERCENT\":7,\"ERROR\":\"\"}";
        // Indexed by MACHINE_STATE code: 0 Error, 1 Idle, 2 Processing, 3 ToolChangeNecessary, 4
        // Done, and 5 is Idle again.
        MachineState[] states = {MachineState.Error, MachineState.Idle, MachineState.Processing,
                MachineState.ToolChangeNecessary, MachineState.Done, MachineState.Idle};
        for (int code = 0; code < states.length; code++) {
            assertEquals(states[code], MachineParser.parseMachine(String.format(machine, "MACHINE_TYPE_M4", code)).state);
        }
        assertEquals(MachineType.MACHINE_TYPE_M4, MachineParser.parseMachine(String.format(machine, "MACHINE_TYPE_M4", 1)).machineType);
        // A type name that matches no MachineType value falls back to M5.
        assertEquals(MachineType.MACHINE_TYPE_M5, MachineParser.parseMachine(String.format(machine, "MILLER_9", 1)).machineType);

        // An object that holds only ERROR parses to null.
        assertNull(MachineParser.parseMachine("{\"ERROR\":\"machine not found\"}"));
        // A list keeps one slot per element: the empty object yields a null entry rather than
        // being dropped, so the size stays 2.
        assertEquals(2, MachineParser.parseMachineList("[" + String.format(machine, "MACHINE_TYPE_M1", 2) + ",{}]").size());
        assertNull(MachineParser.parseMachineList("[" + String.format(machine, "MACHINE_TYPE_M1", 2) + ",{}]").get(1));
    }
}
