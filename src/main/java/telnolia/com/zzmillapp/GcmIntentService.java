/*
 * Handles incoming push messages on the IntentService worker thread and turns them into status
 * notifications for saved machines. onHandleIntent reads the message text and the machine
 * credentials from the extras, makes sure AppState holds the machine list, and looks the machine
 * up. It then starts a sync of all machines and calls showNotification with a localized text.
 * showNotification reads the notification switches from AppState, so those must have been filled
 * by loadSettings.
 */
package telnolia.com.zzmillapp;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import telnolia.com.zzmillapp.model.MachineInfo;

public class GcmIntentService extends IntentService{

    private NotificationManager notificationManager;

    public GcmIntentService(){
        super("GcmIntentService");
    }

    /**
     * Does nothing when notifications are off or the machine is not in the list. LED, sound and
     * vibration each follow their own AppState flag.
     */
    private void showNotification(MachineInfo machine, String message){
        if(AppState.notifyEnabled && machine != null) {
            notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(machine.label)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setAutoCancel(true)
                            .setContentText(message);

            if (AppState.ledEnabled) {
                // The LED is on for 500 ms and off for 2000 ms in each cycle.
                notificationBuilder.setLights(getResources().getColor(R.color.notificationColor), 500, 2000);
            }

            if(AppState.soundEnabled && AppState.notifySound != null)
            {
                Log.d("", "calling ringtone..." + AppState.notifySound.toString());
                notificationBuilder.setSound(AppState.notifySound);
            }

            if(AppState.vibrateEnabled)
            {
                // The first value is the delay before vibrating, after which on and off times
                // alternate: wait 500 ms, vibrate 500, pause 500, vibrate 500, pause 500.
                notificationBuilder.setVibrate(new long[] { 500, 500, 500, 500, 500 });
            }

            // Tapping the notification opens the machine list with its parent stack built, so Back
            // leads through the declared parent activities.
            Intent machineClick = new Intent(this, MachineListActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(machineClick);
            notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

            // The fixed ID 1 means each new notification replaces the one still shown instead of
            // stacking.
            notificationManager.notify(1, notificationBuilder.build());

        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);



            // Only plain gcm messages are acted on; send_error and deleted_messages are accepted
            // and ignored.
            if (!extras.isEmpty()) { // has effect of unparcelling Bundle
                if ("send_error".equals(messageType)) {

                } else if ("deleted_messages".equals(messageType)) {

                } else if ("gcm".equals(messageType)) {
                    String msg = extras.getString("message");
                    String tv_id = extras.getString("tv_id");
                    String password = extras.getString("password");

                    // The service can start when no screen has loaded the list yet, so the list is
                    // read from preferences before the lookup.
                    if(AppState.machines == null || AppState.machines.size() == 0) {
                        AppState.loadSettings(this);
                    }

                    // The lookup runs before syncMachines, on the list as loaded. An unknown ID or
                    // password yields null, and then no notification is shown.
                    MachineInfo machine = AppState.findMachine(tv_id, password);
                    AppState.syncMachines(this);

                    Log.i(GcmIntentService.class.getSimpleName(), "Received: " + msg);
                    // Any message text other than these three produces no notification.
                    if(msg.equals("ToolChange"))
                    {
                        showNotification(machine, getString(R.string.notification_tool_change_necessary));
                    }
                    else if(msg.equals("Error"))
                    {
                        showNotification(machine, getString(R.string.notification_error));
                    }
                    else if(msg.equals("Done"))
                    {
                        showNotification(machine, getString(R.string.notification_done));
                    }
                }
            }

        // Reached after each branch that returns normally, including ignored message types, so
        // every delivered intent is completed.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
