/*
 * Registers the device with Google Cloud Messaging on a background thread, creating the client on
 * the list activity if it is missing. The returned registration ID is saved through AppState and
 * also placed in AppState's shared field. The result is a status message; an IOException is logged
 * and its message returned instead.
 */
package telnolia.com.zzmillapp;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class RegisterDeviceTask extends AsyncTask {
    final MachineListActivity activity;

    RegisterDeviceTask(MachineListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String msg = "";
        try {
            if (activity.gcmClient == null) {
                activity.gcmClient = GoogleCloudMessaging.getInstance(activity);
            }
            // register waits on the network, which is why this runs in doInBackground.
            activity.registrationId = activity.gcmClient.register(activity.senderId);
            msg = "Device registered, registration ID=" + activity.registrationId;
            Log.d("MachineListActivity", "Device registered");
            AppState.saveRegistrationId(activity, activity.registrationId);
            AppState.registrationId = activity.registrationId;
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
            Log.e("MachineListActivity", msg);
        }
        return msg;
    }
}
