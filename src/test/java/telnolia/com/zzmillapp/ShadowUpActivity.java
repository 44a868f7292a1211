/*
 * Registered through @Config on ServerTest, it makes up navigation in those tests leave a started
 * intent that next can check and mark the activity finishing.
 */
package telnolia.com.zzmillapp;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Up as a phone's platform does it: the activity the up intent names comes to the front and this
 * one finishes. Robolectric's own navigateUpTo does neither.
 */
@Implements(Activity.class)
public class ShadowUpActivity extends ShadowActivity {

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        realActivity.startActivity(upIntent);
        realActivity.finish();
        return true;
    }
}
