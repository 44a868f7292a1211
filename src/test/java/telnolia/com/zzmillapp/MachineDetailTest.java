/*
 * Drives the machine detail screens from the list. Each test starts from a synced list of three
 * saved machines, taps a row, and reads the detail fragment that the pager or the two-pane layout
 * shows. The expected values are those the server returns for the three ids: the first is milling
 * at 42%, the second is idle and the third needs a tool change.
 */
package telnolia.com.zzmillapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.viewhelpers.GifImageView;

public class MachineDetailTest extends ServerTest {

    /**
     * Built and synced in openSyncedList before every test; rows is the ListView of its list
     * fragment.
     */
    private MachineListActivity list;
    private ListView rows;

    @Before
    public void openSyncedList() throws Exception {
        saveMachines(new MachineInfo("411222333", "mill & go 1", "Front mill"),
                new MachineInfo("522333444", "idle", "Back mill"),
                new MachineInfo("633444555", "burs", "Lab mill"));
        list = Robolectric.buildActivity(MachineListActivity.class).setup().get();
        awaitTasks();
        rows = listFragment(list).getListView();
    }

    private ActivityController<MachineDetailActivity> tapRow(int position) {
        // A freshly built adapter view is passed as the clicked row, which avoids measuring and
        // laying out the list; the position also serves as the id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return next(list, MachineDetailActivity.class);
    }

    /** The view of the shown detail fragment for the machine at this position. */
    private static View page(FragmentActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pager pages are fragments whose item_id argument holds the position as text;
            // fragments without a view are skipped.
            if (fragment instanceof MachineDetailFragment && fragment.getView() != null
                    && fragment.getArguments().getString("item_id").equals("" + position)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static Bitmap frame(View page) {
        // The current frame is read from the drawable that setImageBitmap left on the
        // GifImageView.
        return ((BitmapDrawable) ((GifImageView) page.findViewById(R.id.gifImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void tappingARowOpensThePagerAtThatMachine() {
        MachineDetailActivity detail = tapRow(1).get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.machine_pager);
        // The pager opens at the tapped position, and the activity title follows the page that is
        // shown.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Back mill", detail.getTitle().toString());
        pager.setCurrentItem(2);
        // The title updates only after the main looper has run the queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lab mill", detail.getTitle().toString());

        shadowOf(detail).clickMenuItem(android.R.id.home);
        next(detail, MachineListActivity.class);
    }

    @Test
    public void pageShowsStateFileProgressTimesAndAnimation() {
        ActivityController<MachineDetailActivity> detail = tapRow(0);
        View page = page(detail.get(), 0);
        int working = list.getResources().getColor(R.color.state_working);
        assertEquals("Milling", text(page, R.id.tx_state));
        assertEquals(working, ((TextView) page.findViewById(R.id.tx_state)).getCurrentTextColor());
        assertEquals("crown_46.stl", text(page, R.id.tx_filename));
        assertEquals("42%", text(page, R.id.tx_progress));
        assertEquals(42, ((ProgressBar) page.findViewById(R.id.progressbar)).getProgress());
        // Remaining time prints as zero-padded hours and minutes; page 1 can be read as well,
        // because the pager keeps the neighbouring page created.
        assertEquals("01 h 02 min", text(page, R.id.tx_TimeRemaining));
        assertEquals("2026-12-15 09:40", text(page, R.id.tx_UpdateDate));
        assertEquals("00 h 00 min", text(page(detail.get(), 1), R.id.tx_TimeRemaining));

        // The animation's background takes the same state colour as the state text.
        assertEquals(working, ((ColorDrawable) page.findViewById(R.id.gifImageView).getBackground()).getColor());
        Bitmap first = frame(page);
        // 400 ms of simulated time moves the GIF past its first frame, so a pixel of the shown
        // bitmap must differ.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Bitmap second = frame(page);
        assertNotEquals(first.getPixel(10, 32), second.getPixel(10, 32));
        // Pausing the activity must stop the animation: two seconds later the very same bitmap is
        // still shown.
        detail.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(second, frame(page));
    }

    @Test
    public void refreshRedrawsThePageWithTheNewState() throws Exception {
        MachineDetailActivity detail = tapRow(0).get();
        // The server's record changes before the refresh, so the new state can only come from a
        // fresh fetch.
        server.machine("411222333").put("MACHINE_STATE", 4).put("MILLING_PERCENT", 100);
        shadowOf(detail).clickMenuItem(R.id.menu_refresh);
        awaitTasks();
        View page = page(detail, 0);
        assertEquals("Done", text(page, R.id.tx_state));
        assertEquals("100%", text(page, R.id.tx_progress));
    }

    @Test
    @Config(qualifiers = "w1000dp")
    public void wideScreenShowsTheDetailBesideTheList() {
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // At 1000dp wide the list and the detail share one activity, so the click must not start
        // another activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        View detail = list.findViewById(R.id.machine_detail_container);
        assertEquals("Tool change necessary", text(detail, R.id.tx_state));
        // The tapped row stays checked to mark which machine the side pane shows.
        assertTrue(rows.isItemChecked(2));
    }
}
