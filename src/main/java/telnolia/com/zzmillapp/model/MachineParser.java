/*
 * Turns the status server's JSON into MachineInfo objects. parseMachine wraps a single object
 * string and parseMachineList walks an array, and both pass each object through parseMachineJson.
 * Failures are printed and swallowed, so callers never see an exception. A bad object becomes
 * null. An unreadable array string becomes an empty list, and an array whose element isn't an
 * object stops early with the entries read so far.
 */
package telnolia.com.zzmillapp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MachineParser {

    /**
     * Returns null when the string isn't a JSON object or parseMachineJson rejects it.
     */
    public static MachineInfo parseMachine(String machine)  {
        MachineInfo m = null;
        try {
            m = parseMachineJson(new JSONObject(machine));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    public static MachineInfo parseMachineJson(JSONObject jObj) {
        MachineInfo m = null;
        // only handed out once every field was read
        MachineInfo parsed = new MachineInfo();
        try {
            // An object without MACHINE_TV yields null rather than a half-filled MachineInfo.
            if (jObj.has("MACHINE_TV")) {
                parsed.tvId = jObj.getString("MACHINE_TV");
                parsed.password = jObj.getString("MACHINE_PASSWORD");
                parsed.typeCode = jObj.getInt("MACHINE_TYPE");
                // A missing or unknown MACHINE_TYPE_ENUM name falls back to MACHINE_TYPE_M5
                // instead of rejecting the whole object.
                try {
                    parsed.machineType = MachineType.valueOf(jObj.getString("MACHINE_TYPE_ENUM"));
                } catch (Exception e) {
                    e.printStackTrace();
                    parsed.machineType = MachineType.MACHINE_TYPE_M5;
                }
                parsed.stateCode = jObj.getInt("MACHINE_STATE");
                // Maps codes 0–4 onto MachineState in declaration order; any other code, e.g. 7,
                // becomes Idle while stateCode keeps the raw 7.
                switch (parsed.stateCode) {
                    case 0:
                        parsed.state = MachineState.Error;
                        break;
                    case 1:
                        parsed.state = MachineState.Idle;
                        break;
                    case 2:
                        parsed.state = MachineState.Processing;
                        break;
                    case 3:
                        parsed.state = MachineState.ToolChangeNecessary;
                        break;
                    case 4:
                        parsed.state = MachineState.Done;
                        break;
                    default:
                        parsed.state = MachineState.Idle;
                        break;
                }
                parsed.lastChanged = jObj.getString("MACHINE_LAST_CHANGED");
                parsed.updateInterval = jObj.getInt("MACHINE_UPDATE_INTERVAL");
                parsed.remainingTime = jObj.getInt("MILLING_REMAINING_TIME");
                parsed.fileName = jObj.getString("MILLING_FILENAME");
                parsed.blockId = jObj.getString("MILLING_BLOCK_ID");
                parsed.percent = jObj.getInt("MILLING_PERCENT");
                parsed.error = jObj.getString("ERROR");
                // Reached only if every getter above succeeded; a missing key such as ERROR throws
                // first, so m stays null.
                parsed.valid = true;
                m = parsed;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    public static ArrayList parseMachineList(String machines) {
        ArrayList result = new ArrayList();
        try {
            JSONArray jArray = new JSONArray(machines);
            // A null from parseMachineJson is still added, so each entry keeps the index of the
            // request it answers; MachineRepository.fetchMachines pairs them by that index.
            for (int i = 0; i < jArray.length(); ++i) {
                JSONObject jObj = jArray.getJSONObject(i);
                MachineInfo mi = parseMachineJson(jObj);
                result.add(mi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
