/*
 * Holds one machine's identity (tvId, password, label) together with the status fields a server
 * reply fills in. The flag valid stays false unless MachineParser read every field, and a
 * MachineInfo built from identity alone stays invalid.
 */
package telnolia.com.zzmillapp.model;

public class MachineInfo {

    public String tvId;
    public String password;
    public String label;
    public MachineState state = MachineState.Idle;
    public boolean valid = false;

    public int typeCode;
    public int stateCode;
    public MachineType machineType = MachineType.MACHINE_TYPE_M5;

    public String lastChanged;
    public int updateInterval;
    public int remainingTime;
    public String fileName;
    public String blockId;
    public Integer percent = 0;
    public String error;

    public MachineInfo() {
        label = "";
    }

    public MachineInfo(String tvId, String password, String label) {
        this.tvId = tvId;
        this.password = password;
        this.label = label;
    }

    /**
     * Compares the identity fields only, never the status fields; a null field on mi throws a
     * NullPointerException.
     */
    public boolean isSameMachine(MachineInfo mi) {
        return (mi.tvId.equals(tvId) &&
                mi.password.equals(password) &&
                mi.label.equals(label));
    }

}
