package telnolia.com.zzmillapp;

/**
 * Receives the list position of the machine the user tapped, as a string.
 */
public interface MessageCallback {
    void onMachineSelected(String position);
}
