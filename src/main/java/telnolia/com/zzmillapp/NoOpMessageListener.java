package telnolia.com.zzmillapp;

/**
 * MessageCallback that discards every message it receives.
 */
final class NoOpMessageListener implements MessageCallback {
    @Override
    public void onMessage(String message) {
        // nothing to do here...
    }
}
