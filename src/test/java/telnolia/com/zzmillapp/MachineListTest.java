/*
 * Exercises the machine list screen after a sync. It covers row contents for machines the server
 * knows and for one it does not, and the empty state with Up navigation and listener cleanup. It
 * also covers the pull-to-refresh gesture leading to a fresh sync. Rows are read either as
 * laid-out children after a manual measure and layout, or straight from the adapter.
 */
package telnolia.com.zzmillapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import telnolia.com.zzmillapp.model.MachineInfo;

public class MachineListTest extends ServerTest {

    @Test
    public void listShowsSeveralMachinesSyncedFromServer() throws Exception {
        saveMachines(new MachineInfo("411222333", "mill & go 1", "Front mill"),
                new MachineInfo("522333444", "idle", ""),
                new MachineInfo("999", "nope", "Unknown"));
        MachineListActivity activity = Robolectric.buildActivity(MachineListActivity.class).setup().get();
        awaitTasks();
        ListView list = listFragment(activity).getListView();
        // Measuring and laying out by hand creates the child rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Front mill", text(row, R.id.tv_desc));
        assertEquals("File: crown_46.stl", text(row, R.id.tv_file));
        assertEquals(activity.getResources().getColor(R.color.state_working),
                ((ColorDrawable) row.findViewById(R.id.imagebg).getBackground()).getColor());
        assertEquals(R.drawable.fraesgeraet_m5,
                shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(42, ((ProgressBar) row.findViewById(R.id.progressbar)).getProgress());
        row = list.getChildAt(1);
        assertEquals("522333444", text(row, R.id.tv_desc));
        // An idle machine shows its state where a file name would go.
        assertEquals("Idle", text(row, R.id.tv_file));
        assertEquals(3, list.getCount());
        // The machine the server does not know keeps its row, three rows in all, but its label is
        // blank.
        assertEquals("", text(list.getChildAt(2), R.id.tv_desc));
        // a recycled row shows nothing of its previous machine
        assertEquals("", text(list.getAdapter().getView(2, list.getChildAt(0), list), R.id.tv_desc));
    }

    @Test
    public void emptyListSaysSoAndUpGoesToTheStartScreen() throws Exception {
        ActivityController<MachineListActivity> controller = Robolectric.buildActivity(MachineListActivity.class).setup();
        MachineListActivity activity = controller.get();
        awaitTasks();
        TextView empty = (TextView) listFragment(activity).getListView().getEmptyView();
        assertEquals("No machines found", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        next(activity, SelectActivity.class);
        // The fragment is taken before destroy and checked against listeners() afterwards, so
        // destroying the activity must unregister it.
        MachineListFragment fragment = listFragment(activity);
        controller.pause().stop().destroy();
        assertFalse(listeners().contains(fragment));
    }

    @Test
    public void pullingDownResyncs() throws Exception {
        saveMachines(new MachineInfo("522333444", "idle", "Back mill"));
        MachineListActivity activity = Robolectric.buildActivity(MachineListActivity.class).setup().get();
        awaitTasks();
        server.machine("522333444").put("MACHINE_STATE", 2).put("MILLING_FILENAME", "cap.stl");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) listFragment(activity).getView();
        // All events share one timestamp; only the y coordinate matters to the gesture.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The finger moves down from y 10 to 600 in 20-pixel steps, each step a separate move
        // event so the layout tracks the drag; the release then counts as a refresh, as the next
        // assertion shows.
        for (int y = 20; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // The release alone turns the spinner on; the listener has not been called yet.
        assertTrue(swipe.isRefreshing());
        // the layout calls its listener when the spinner's animation ends, and Robolectric draws
        // no animation frames, so the test calls it
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so the listener the fragment set is read by
        // reflection.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        awaitTasks();
        ListView list = listFragment(activity).getListView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("File: cap.stl", text(row, R.id.tv_file));
        // After the resync the fragment itself turns the spinner off.
        assertFalse(swipe.isRefreshing());
    }
}
