/*
 * Runs machine fetches on an AsyncTask. doInBackground picks the single or batch request.
 * onPostExecute runs on the main thread, merges the results into AppState.machines and notifies
 * listeners once per machine.
 */
package telnolia.com.zzmillapp.sync;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import telnolia.com.zzmillapp.AppState;
import telnolia.com.zzmillapp.model.MachineInfo;

class SyncTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        return loadMachines((MachineInfo[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverMachines((ArrayList)result);
    }

    protected ArrayList<MachineInfo> loadMachines(MachineInfo... params) {
        ArrayList<MachineInfo> result = new ArrayList<>();

        // One machine uses the single-machine endpoint. A failure is reported straight away, from
        // this background thread, and yields an empty result, so deliverMachines later changes
        // nothing.
        if (params.length == 1) {
            MachineInfo jsonMachine = MachineRepository.fetchMachine(params[0].tvId, params[0].password);
            if (jsonMachine != null) {
                jsonMachine.label = params[0].label;
                result.add(jsonMachine);
            } else {
                MachineRepository.notifyMachineFailed(params[0]);
            }

        } else {
            ArrayList<MachineInfo> mList = new ArrayList<MachineInfo>();
            if (params.length > 0) {
                for (MachineInfo mi : params) {
                    mList.add(mi);
                }
                ArrayList machLst = MachineRepository.fetchMachines(mList);
                result.addAll(machLst);
            }
        }
        return result;
    }

    protected void deliverMachines(ArrayList<MachineInfo> result) {
        Log.d("SyncUtils", "updated " + result.size() + " machines");

        // A single result replaces the stored entry with the same tvId, password and label, or is
        // appended if none matches. Any larger result replaces the whole list. An empty result, as
        // from a failed batch request, keeps the previous states and triggers no listener calls.
        if (result.size() == 1) {
            boolean found = false;
            for (int i = 0 ; i < AppState.machines.size(); i++) {
                // The label matches because loadMachines copied the requesting entry's label onto
                // the fetched machine.
                if (AppState.machines.get(i).tvId.equals(result.get(0).tvId) &&
                        AppState.machines.get(i).password.equals(result.get(0).password) &&
                        AppState.machines.get(i).label.equals(result.get(0).label)) {
                    AppState.machines.set(i, result.get(0));
                    found = true;
                    break;
                }
            }
            if (!found) {
                AppState.machines.add(result.get(0));
            }
        } else {
            if (result.size() > 0) {
                AppState.machines.clear();
                AppState.machines.addAll(result);
            }
        }

        for (int i = 0; i < result.size(); i++) {
            // valid is false for the placeholders fetchMachines builds for unparsed replies, so
            // these are reported as failed.
            if (result.get(i).valid) {
                Log.d("SyncUtils", "tv_id " + result.get(i).tvId  + " " + result.get(i).fileName + " " + result.get(i).state.toString());
                MachineRepository.notifyMachineUpdated(result.get(i));
            } else {
                Log.d("SyncUtils", "update_failed " + result.get(i).tvId  + " " + result.get(i).label);
                MachineRepository.notifyMachineFailed(result.get(i));
            }
        }
    }
}
