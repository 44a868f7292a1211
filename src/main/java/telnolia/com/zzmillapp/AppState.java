/*
 * Holds the app's shared in-memory state as static fields: the machine list, the adapters that
 * display it, the push registration ID and the notification switches. loadSettings fills these
 * from the default SharedPreferences, and saveMachines writes the list back under indexed keys.
 * saveRegistrationId stores the ID together with the app version code, so a later app version
 * discards it. Activities, fragments and the push service all read and write the same list, so
 * code that clears or refills it affects every screen.
 */
package telnolia.com.zzmillapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.sync.MachineRepository;

public class AppState
{
    /**
     * Never reassigned in this code; screens clear and refill this one instance, so adapters that
     * wrap it keep seeing the current contents.
     */
    public static ArrayList<MachineInfo> machines = new ArrayList<MachineInfo>();

    public static MachineAdapter machineAdapter;
    public static MachinePagerAdapter pagerAdapter;

    public static String registrationId = "";
    public static boolean notifyEnabled = true;
    public static boolean soundEnabled = false;
    public static boolean ledEnabled = true;
    public static boolean vibrateEnabled = true;
    public static Uri notifySound = null;


    /**
     * Returns the first machine whose ID and password both match, or null for an empty list or
     * when nothing matches.
     */
    public static MachineInfo findMachine(String tvid, String password)
    {
        if(machines == null || machines.size() == 0)
        {
            return null;
        }
        else
        {
            for(int i = 0; i<machines.size(); i++)
            {
                if(machines.get(i).tvId.equals(tvid) && machines.get(i).password.equals(password ))
                {
                    return machines.get(i);
                }
            }
            return null;
        }
    }

    public static void loadSettings(Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int listSize = pref.getInt("machine_list_size", 0);

        // Machines are only read from preferences when the list is empty, so a call on a filled
        // list refreshes only the registration and notification settings below. Entry i comes from
        // the keys suffixed with i, for i from 0 to machine_list_size - 1; keys beyond that count
        // are ignored.
        if (machines.size() == 0) {
            machines.clear();
            for(int i=0;i<listSize;i++)
            {

                MachineInfo machine = new MachineInfo();
                machine.tvId = pref.getString("m_tvid_" + i, "");
                machine.password = pref.getString("m_password_" + i, "");
                machine.label = pref.getString("m_name_" + i, "");
                // A machine saved without a name is shown under its ID.
                if(machine.label.isEmpty()) {machine.label = machine.tvId;}

                machines.add(machine);


            }
        }
        // Integer.MIN_VALUE as the default means a missing version never matches. Example: an ID
        // saved under version code 5 is dropped once the installed code is 6, which leaves
        // registrationId empty and makes MachineListActivity register again.
        int registeredVersion = pref.getInt("regid_app_version", Integer.MIN_VALUE);
        notifyEnabled = pref.getBoolean("cbx_notify", true);
        if(notifyEnabled && registeredVersion == getAppVersionCode(context)) {
            registrationId = pref.getString("registration_id", "");

        }
        else
        {
            registrationId = "";
            Log.e("Config", "Appversion Changed");
        }
        soundEnabled = pref.getBoolean("cbx_notify_sound", false);
        ledEnabled = pref.getBoolean("cbx_notify_led", true);
        vibrateEnabled = pref.getBoolean("cbx_notify_vibrate", true);
        notifySound = Uri.parse(pref.getString("cbx_notify_sound_sel", "DEFAULT_SOUND"));

    }


    public static void saveRegistrationId(Context context, String registrationId)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The version code stored here is what loadSettings compares against the installed version
        // before it reuses the ID.
        int appVersion = getAppVersionCode(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("registration_id", registrationId);
        editor.putInt("regid_app_version", appVersion);
        editor.apply();
    }


    public static void saveMachines(Context context)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        int listSize = machines.size();

        // Only the count and entries 0 to size - 1 are written. Example: shrinking from 3 machines
        // to 2 rewrites entries 0 and 1 and leaves entry 2 in preferences, where loadSettings
        // never reads it because it stops at the count.
        editor.putInt("machine_list_size", listSize);

        for(int i=0;i<listSize;i++)
        {
            editor.remove("list_" + i);
        }

        for(int i=0;i<listSize;i++)
        {
            editor.putString("m_tvid_" + i, machines.get(i).tvId);
            editor.putString("m_password_"+i, machines.get(i).password);
            editor.putString("m_name_"+i, machines.get(i).label);
        }

        editor.apply();

        Log.d("saving", "saving " + machines.size() + " machines");

    }

    public static void syncMachines(Context context)
    {
        MachineRepository.syncMachines(context, machines);
    }

    /**
     * Looks up this app's own package; the checked NameNotFoundException is rethrown as a
     * RuntimeException so callers need no try block.
     */
    public static int getAppVersionCode(Context context){
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pkg.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

}
