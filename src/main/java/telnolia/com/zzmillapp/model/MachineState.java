/*
 * Status a machine reports; MachineParser maps codes 0–4 onto these in order.
 */
package telnolia.com.zzmillapp.model;

public enum MachineState {
    Error,
    Idle,
    Processing,
    ToolChangeNecessary,
    Done
}
