package telnolia.com.zzmillapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import statusserver.StatusServer;
import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.sync.MachineRepository;

/**
 * Runs each test against a fresh status server stand-in on this machine and with the app's
 * process-wide state as a new install has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUpActivity.class)
public abstract class ServerTest {

    protected StatusServer server;

    @Before
    public void startServer() throws Exception {
        // The data path is relative to the working directory, and port 80 must be free to bind, or
        // HttpServer.create throws and setup fails.
        server = new StatusServer(new File("stubs/machines.json"), 80);
        // AppState.machines is static and outlives each test, so it is emptied before settings are
        // loaded.
        AppState.machines.clear();
        AppState.loadSettings(RuntimeEnvironment.getApplication());
        // The listener list is static too; clearing it stops listeners from an earlier test being
        // called.
        listeners().clear();
    }

    /** The listeners that MachineRepository calls after each sync. */
    protected static List<?> listeners() throws Exception {
        // The field is read by name through reflection, so renaming it breaks every test at setup
        // with NoSuchFieldException.
        Field listeners = MachineRepository.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return (List<?>) listeners.get(null);
    }

    @After
    public void stopServer() throws Exception {
        // Waiting comes before stop so that requests the test queued still reach a running server.
        awaitTasks();
        server.stop();
    }

    /** Saves the machines as the app keeps them and leaves AppState empty, as at a new start. */
    protected static void saveMachines(MachineInfo... machines) {
        for (MachineInfo machine : machines) {
            AppState.machines.add(machine);
        }
        AppState.saveMachines(RuntimeEnvironment.getApplication());
        AppState.machines.clear();
    }

    protected static void setPreference(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(key, value).commit();
    }

    /** Waits for the background tasks started so far, then runs what they posted to the UI. */
    protected static void awaitTasks() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the empty marker runs only after
        // every task queued on it before; tasks on other executors are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // Throws TimeoutException if those tasks take more than ten seconds.
        marker.get(10, TimeUnit.SECONDS);
        // Idling the main looper runs the onPostExecute callbacks and other messages the tasks
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, started in turn. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // The intent is taken off the shadow's list; if nothing was started it is null and the
        // next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume to visible, with the intent
        // giving it the extras it was started with.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    protected static MachineListFragment listFragment(MachineListActivity activity) {
        return (MachineListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.machine_list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
