/*
 * Machine kinds, matched by constant name against the server's MACHINE_TYPE_ENUM string.
 */
package telnolia.com.zzmillapp.model;

public enum MachineType {
    MACHINE_TYPE_M5,
    MACHINE_TYPE_M3,
    MACHINE_TYPE_M2,
    MACHINE_TYPE_M0,
    MACHINE_TYPE_SCANNER,
    MACHINE_TYPE_M1,
    MACHINE_TYPE_M4,
    MACHINE_TYPE_M6

}
