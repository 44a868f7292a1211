/*
 * Callbacks MachineRepository fires per machine: updated for a parsed reply, failed otherwise.
 */
package telnolia.com.zzmillapp.sync;

import telnolia.com.zzmillapp.model.MachineInfo;

public interface MachineListener {

    void onMachineUpdated(MachineInfo machine);
    void onMachineFailed(MachineInfo machine);
}
