/*
 * Runs the app once inside Robolectric as a JUnit entry point, against a local status server built
 * over stubs/machines.json. It builds the activity named by the package's launch intent through
 * its whole start-up and then walks its window, printing the visible text views. The server is
 * stopped in finally, so it stops even when the launch throws.
 */
package telnolia.com.zzmillapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import statusserver.StatusServer;

/**
 * The start, not part of the test run: the host's part of running the app as a phone does. It
 * starts the status server stand-in, launches the launcher activity of the app's manifest and
 * prints the texts the screen shows with their view ids. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StatusServer server = new StatusServer(new File("stubs/machines.json"), 80);
        try {
            String app = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
            // The launcher class comes from the launch intent, so the entry point follows the
            // manifest rather than a fixed activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, post-create, resume and visible, so the printed views are
            // those of a shown screen.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println(launcher.getSimpleName() + " \"" + activity.getTitle() + "\"");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped, because isShown is false whenever any ancestor
        // is not visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print with an empty name before the colon.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
