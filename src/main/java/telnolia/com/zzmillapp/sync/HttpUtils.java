/*
 * Performs a blocking HTTP GET and returns the body as text, asking for gzip and inflating it when
 * the server says so. Every call first resets the static lastError and lastStatusCode, so these
 * are shared by all callers and describe only the most recent request. An empty string is returned
 * on failure, both for a non-200 status and for an IOException, so callers can't tell an empty
 * body from an error without those fields.
 */
package telnolia.com.zzmillapp.sync;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class HttpUtils {
    public static String lastError = "";
    public static int lastStatusCode = 0;

    public static String fetchUrl(String url) {
        // the query carries machine passwords, so it stays out of the log
        String loggedUrl = url != null && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url;
        Log.d("HttpUtils", "Requesturl: "+loggedUrl);

        HttpEntity httpEntity = null;
        String json = "";
        lastError = "";
        lastStatusCode = 0;
        AndroidHttpClient androidClient = null;
        try {
            androidClient = AndroidHttpClient.newInstance("CloudFeedlr");
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("Accept-Encoding", "gzip");
            HttpResponse httpResponse = androidClient.execute(httpGet);
            httpEntity = httpResponse.getEntity();
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            InputStreamReader isr = null;
            // Only a Content-Encoding of gzip, in any case, is unwrapped; anything else is read as
            // plain UTF-8.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                isr = new InputStreamReader(new GZIPInputStream(httpEntity.getContent()), "UTF-8");
            } else {
                isr = new InputStreamReader(httpEntity.getContent(), "UTF-8");
            }
            BufferedReader reader = new BufferedReader(isr, 2048);
            String line;
            line = reader.readLine();
            // readLine drops line breaks, so a multi-line body is joined without newlines, which
            // JSON parsing tolerates.
            while (line != null) {
                json += line;
                line = reader.readLine();
            }
            lastStatusCode = httpResponse.getStatusLine().getStatusCode();
            // A non-200 body is moved into lastError and the caller gets an empty string, which
            // MachineParser then cannot parse.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                lastError = json;
                json = "";
            }

        } catch (IOException e) {
            // Network and decoding errors leave lastStatusCode at 0, which tells them apart from
            // HTTP errors.
            lastError = e.getMessage();
            Log.e("HttpUtils", e.getMessage());
            json = "";
        } finally {
            // Closing in finally releases the client even when the request or read failed.
            if (androidClient != null) { androidClient.close(); }
        }
        return json;
    }

}
