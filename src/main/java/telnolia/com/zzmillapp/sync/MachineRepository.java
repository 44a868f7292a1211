/*
 * Builds status-server request URLs from machine credentials and the push registration id, fetches
 * and parses the replies, and fans the results out to registered listeners. Network work stays off
 * the caller's thread. syncMachines and syncMachine hand arrays to SyncTask, and unregisterMachine
 * starts a plain thread. The listener list is static, so every registered listener hears about
 * every machine, whichever screen started the sync.
 */
package telnolia.com.zzmillapp.sync;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import telnolia.com.zzmillapp.AppState;
import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.model.MachineParser;

public class MachineRepository {

    private static ArrayList<MachineListener> listeners = new ArrayList<MachineListener>();
    private static ArrayList<MachineInfo> machines = new ArrayList<MachineInfo>();

    public static ArrayList fetchMachines(ArrayList<MachineInfo> machines) {
        String URL_MACHINE_LIST = "http://mill-status.example/progress.php?ACTION=listMultipleMachines";
        String URL_machine = URL_MACHINE_LIST;

        // Each machine appends a tv[]/pw[] pair in list order, with the password URL-encoded; the
        // reply is expected in that same order.
        for (int i = 0; i < machines.size(); i++) {
            try {
                String enc = URLEncoder.encode(machines.get(i).password, "UTF-8");
                URL_machine += "&tv[]=" + machines.get(i).tvId + "&pw[]=" + enc;
            } catch (UnsupportedEncodingException e) { }
        }
        // The registration id is attached only when non-empty.
        if ( !AppState.registrationId.isEmpty()) {
            URL_machine += "&androidRegID="+AppState.registrationId;
        }

        String jsonMachines = HttpUtils.fetchUrl(URL_machine);
        ArrayList<MachineInfo> result = MachineParser.parseMachineList(jsonMachines);
        // Pairs replies with requests by index. A null entry is replaced by a bare MachineInfo
        // with valid false that carries the request's credentials and label, so SyncTask reports
        // it as failed. A parsed entry gets the locally stored label. For example, requests A and
        // B answered by [A-ok, {}] give [A with its label, invalid B]. A reply shorter than the
        // request list leaves the trailing machines out.
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i) == null) {
                MachineInfo mi = new MachineInfo(
                        machines.get(i).tvId,
                        machines.get(i).password,
                        machines.get(i).label);
                result.set(i, mi);
            } else {
                MachineInfo mi = result.get(i);
                mi.label = machines.get(i).label;
                result.set(i, mi);
            }
        }
        return result;
    }

    /**
     * Returns null when the reply can't be parsed or lacks MACHINE_TV. This includes every HTTP or
     * network failure, since fetchUrl then returns an empty string.
     */
    public static MachineInfo fetchMachine(String tvId, String password) {
        String URL_MACHINE = "http://mill-status.example/progress.php?ACTION=get&TV_ID=" + tvId;
        MachineInfo jsonMachine = null;
        try {
            URL_MACHINE += "&Password="+ URLEncoder.encode(password, "UTF-8");
            if ( !AppState.registrationId.isEmpty()) {
                URL_MACHINE += "&androidRegID="+AppState.registrationId;
            }
            jsonMachine = MachineParser.parseMachine(HttpUtils.fetchUrl(URL_MACHINE));
        } catch (UnsupportedEncodingException e) { }
        return jsonMachine;
    }

    /**
     * A one-element list takes SyncTask's single-machine path. An empty list sends no request and
     * delivers an empty result.
     */
    public static void syncMachines(Context context, ArrayList<MachineInfo> machines) {
        new SyncTask().execute(machines.toArray(new MachineInfo[machines.size()]));
    }

    public static void syncMachine(Context context, MachineInfo machine) {
        new SyncTask().execute(new MachineInfo[]{machine});
    }

    public static void notifyMachineUpdated(MachineInfo machine) {
        for (MachineListener listener : listeners) {
            listener.onMachineUpdated(machine);
        }
    }
    public static void notifyMachineFailed(MachineInfo machine) {
        for (MachineListener listener : listeners) {
            listener.onMachineFailed(machine);
        }
    }

    public static void addListener(MachineListener machineListener) {
        MachineRepository.listeners.add(machineListener);
    }

    public static void removeListener(MachineListener machineListener) {
        MachineRepository.listeners.remove(machineListener);
    }

    public static void unregisterMachine(Context context, MachineInfo machineInfo) {
        // Runs only with a registration id, on its own thread because fetchUrl blocks.
        if (AppState.registrationId != null && !AppState.registrationId.isEmpty()) {
            new Thread(new UnregisterTask(machineInfo)).start();
        }
    }

}
