package telnolia.com.zzmillapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    @Test
    public void startScreenOpensMachineList() {
        SelectActivity activity = Robolectric.buildActivity(SelectActivity.class).setup().get();
        assertEquals("Milling machines", ((TextView) activity.findViewById(R.id.tx_fraesen)).getText().toString());
        activity.findViewById(R.id.btn_fraesen).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MachineListActivity.class.getName(), next.getComponent().getClassName());
    }
}
