/*
 * Sends one unregister request for a machine, reading AppState.registrationId when run rather than
 * when built. The reply is discarded; the outcome is left only in HttpUtils.lastError and
 * lastStatusCode.
 */
package telnolia.com.zzmillapp.sync;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import telnolia.com.zzmillapp.AppState;
import telnolia.com.zzmillapp.model.MachineInfo;

final class UnregisterTask implements Runnable {
    final MachineInfo machine;

    UnregisterTask(MachineInfo machine) {
        this.machine = machine;
    }

    public void run() {
        String URL_UNREGISTER = "http://mill-status.example/progress.php?ACTION=unregisterAndroid";
        try {
            String enc = URLEncoder.encode(machine.password, "UTF-8");
            URL_UNREGISTER += "&TV_ID=" + machine.tvId + "&Password=" + enc + "&androidRegID=" + AppState.registrationId;
            HttpUtils.fetchUrl(URL_UNREGISTER);
        } catch (UnsupportedEncodingException e) {
        }
    }
}
