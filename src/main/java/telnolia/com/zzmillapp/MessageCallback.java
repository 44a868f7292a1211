package telnolia.com.zzmillapp;

/**
 * Receives each message as a plain string.
 */
public interface MessageCallback {
    void onMessage(String message);
}
