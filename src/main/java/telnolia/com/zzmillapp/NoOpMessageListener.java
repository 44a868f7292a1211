package telnolia.com.zzmillapp;

/**
 * MessageCallback that discards every message it receives.
 */
final class NoOpMessageListener implements MessageCallback {
    @Override
    public void onMachineSelected(String position) {
        // nothing to do here...
    }
}
