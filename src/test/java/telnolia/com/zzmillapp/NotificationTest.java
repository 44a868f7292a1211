/*
 * Follows push notifications from end to end. The settings screen writes switches that AppState
 * then holds. Opening the list registers for push only when Play services are present and
 * notifications are on. A delivered push runs through GcmBroadcastReceiver and GcmIntentService
 * into a posted notification. push delivers the message, checks that the receiver started the
 * service under a held wake lock, then runs the handler directly.
 */
package telnolia.com.zzmillapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import telnolia.com.zzmillapp.model.MachineInfo;

public class NotificationTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void installPlayServices() {
        // An empty PackageInfo carrying the Play services package name is enough for registration
        // to go ahead, as the registration check shows.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    /** Delivers a push message as the platform does and runs the service the receiver starts. */
    private void push(String message) {
        // The push payload travels as extras: message names the event, and tv_id plus password
        // name the machine.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", message).putExtra("tv_id", "411222333").putExtra("password", "mill & go 1"));
        // Idling delivers the broadcast; the service start the receiver makes is then recorded
        // rather than run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // onHandleIntent runs by hand on the created service, with the very intent the receiver
        // built, so the service can release that intent's wake lock.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void settingsScreenKeepsTheSwitchesAndTheListRereadsThem() {
        MachineListActivity list = Robolectric.buildActivity(MachineListActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.menu_settings);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<PrefActivity> prefs = Robolectric.buildActivity(PrefActivity.class, opened.intent).setup();
        PrefsFragment fragment = (PrefsFragment) prefs.get().getFragmentManager().findFragmentById(R.id.content_frame);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // Defaults: notifications, LED and vibration on, sound off.
        assertTrue(((CheckBoxPreference) fragment.findPreference("cbx_notify")).isChecked());
        assertFalse(((CheckBoxPreference) fragment.findPreference("cbx_notify_sound")).isChecked());
        assertTrue(fragment.findPreference("cbx_notify_sound_sel") instanceof RingtonePreference);
        assertTrue(((CheckBoxPreference) fragment.findPreference("cbx_notify_led")).isChecked());
        assertTrue(((CheckBoxPreference) fragment.findPreference("cbx_notify_vibrate")).isChecked());

        // The positions count rows of the screen's list: 1 turns sound on and 4 turns vibration
        // off, as the later assertions confirm.
        screen.onItemClick(null, null, 1, 0);
        screen.onItemClick(null, null, 4, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cbx_notify_sound", false));
        shadowOf(prefs.get()).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(prefs.get()).getResultCode());

        // Handing that result back to the list is what makes AppState reread the settings.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(AppState.soundEnabled);
        assertFalse(AppState.vibrateEnabled);
    }

    @Test
    public void openingTheListRegistersForPushAndEverySyncSendsTheId() throws Exception {
        installPlayServices();
        saveMachines(new MachineInfo("411222333", "mill & go 1", "Front mill"));
        Robolectric.buildActivity(MachineListActivity.class).setup();
        awaitTasks();
        // The id must match in three places: AppState, the saved registration_id, and the server's
        // record for the machine after the sync.
        String id = AppState.registrationId;
        assertFalse(id.isEmpty());
        assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", ""));
        assertTrue(server.registrationIds("411222333").contains(id));
    }

    @Test
    public void nothingRegistersWithoutPlayServicesOrWithNotificationsOff() throws Exception {
        Robolectric.buildActivity(MachineListActivity.class).setup();
        awaitTasks();
        // Without Play services a dialog is shown instead of registering.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", AppState.registrationId);

        installPlayServices();
        // With Play services present, switching notifications off alone still prevents
        // registration.
        setPreference("cbx_notify", false);
        Robolectric.buildActivity(MachineListActivity.class).setup();
        awaitTasks();
        assertEquals("", AppState.registrationId);
    }

    @Test
    public void pushMessageBecomesANotificationTitledWithTheMachine() throws Exception {
        saveMachines(new MachineInfo("411222333", "mill & go 1", "Front mill"));
        push("Done");
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Front mill", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Milling is done.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getResources().getColor(R.color.notificationColor), shown.ledARGB);
        // Five 500 ms entries form the vibration pattern when vibration is on.
        assertArrayEquals(new long[] {500, 500, 500, 500, 500}, shown.vibrate);
        // Sound is off by default, so no sound URI is set.
        assertNull(shown.sound);
        Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
        // Tapping opens the list screen, the last of the saved intents.
        assertEquals(MachineListActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        // The service has released the receiver's wake lock by now.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        awaitTasks();
        // The push also leads to background work that ends with the machine marked valid.
        assertTrue(AppState.machines.get(0).valid);
    }

    @Test
    public void notificationsFollowTheSettingsAndTheMessage() throws Exception {
        saveMachines(new MachineInfo("411222333", "mill & go 1", "Front mill"));
        setPreference("cbx_notify_led", false);
        setPreference("cbx_notify_vibrate", false);
        setPreference("cbx_notify_sound", true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("cbx_notify_sound_sel", "content://settings/system/notification_sound").commit();
        push("ToolChange");
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("A tool change is necessary.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With the LED off, the lights flag is cleared.
        assertEquals(0, shown.flags & Notification.FLAG_SHOW_LIGHTS);
        assertNull(shown.vibrate);
        // The ringtone saved under cbx_notify_sound_sel becomes the notification sound.
        assertEquals(Uri.parse("content://settings/system/notification_sound"), shown.sound);

        notifications.cancelAll();
        // An unknown message text posts nothing.
        push("Hello");
        assertEquals(0, shadowOf(notifications).size());
        awaitTasks();
        AppState.machines.clear();
        // With notifications off, even a known message posts nothing.
        setPreference("cbx_notify", false);
        push("Error");
        assertEquals(0, shadowOf(notifications).size());

        // a push about a machine that is no longer in the list posts nothing
        awaitTasks();
        AppState.machines.clear();
        setPreference("cbx_notify", true);
        // Only the other machine is saved, so the pushed tv_id matches no entry.
        saveMachines(new MachineInfo("522333444", "idle", "Back mill"));
        push("Error");
        assertEquals(0, shadowOf(notifications).size());
        // The wake lock is released on this path too.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
