/*
 * Opens the add-machine screen on tap by starting AddMachineActivity, using the held list activity
 * as the context.
 */
package telnolia.com.zzmillapp;

import android.content.Intent;
import android.view.View;

class AddMachineClickListener implements View.OnClickListener {
    final MachineListActivity activity;

    AddMachineClickListener(MachineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity,AddMachineActivity.class);
        activity.startActivity(i);
    }
}
