package telnolia.com.zzmillapp;

import android.widget.Toast;

/**
 * Shows the not-found toast for AddMachineActivity. It is posted via runOnUiThread from
 * onMachineFailed.
 */
class ErrorToastRunnable implements Runnable
{
    final AddMachineActivity _activity;

    ErrorToastRunnable(AddMachineActivity activity)
    {
        _activity = activity;
    }

    @Override
    public void run()
    {
        Toast.makeText(_activity, _activity.getString(R.string.error_machine_not_found), Toast.LENGTH_LONG).show();
    }
}
