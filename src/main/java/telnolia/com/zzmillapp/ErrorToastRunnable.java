/*
 * Shows the error_machine_not_found toast for an AddMachineActivity; it is posted through
 * runOnUiThread so the toast appears on the UI thread.
 */
package telnolia.com.zzmillapp;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable
{
    final AddMachineActivity activity;

    ErrorToastRunnable(AddMachineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Toast.makeText(activity, activity.getString(R.string.error_machine_not_found), Toast.LENGTH_LONG).show();
    }
}
