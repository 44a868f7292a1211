package telnolia.com.zzmillapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * Simple page adapter helper that contains fragments with every machine
 * detail (so that we can swipe through all machines).
 *
 */
public class MachinePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * May be null, in which case page changes leave the title alone.
     */
    private Activity activity;

    // activity whose title shows the machine's label
    public MachinePagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    // get a new page
    @Override
    public Fragment getItem(int position) {
        // Each page gets a new fragment. Its position is passed as a string under "item_id", which
        // MachineDetailFragment parses back into an index.
        Fragment fragment = new MachineDetailFragment();
        Bundle args = new Bundle();
        args.putString("item_id", position + "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Without a machine list there are no pages.
        return AppState.machines == null ? 0 : AppState.machines.size();
    }

    // also sets the activity title to the label of the machine at this position
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // If AppState.machines is null or shorter than position, the exception is caught and the
        // title stays as it was.
        try {
            if (activity != null) {
                activity.setTitle(AppState.machines.get(position).label);
            }
        } catch (Exception e) {
        }
    }
}
