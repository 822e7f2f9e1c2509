package app.tracking;

import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs protobuf messages over OkHttp, blocking for the instantiation service and asynchronously
 * for tracking events.
 */
public class HttpTransport implements HttpTransportProvider {
    public static final MediaType PROTOBUF = MediaType.get("application/x-protobuf");

    public final OkHttpClient client = new OkHttpClient();

    /**
     * Makes up to attempts calls, each limited to timeoutMs, and returns the first response of any
     * status. Throws the last IOException when every call failed.
     */
    public Response sendWithRetries(MessageLite message, String url, int attempts, long timeoutMs) throws IOException {
        OkHttpClient timedClient = client.newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        IOException failure = new IOException("No attempt was made to reach " + url);
        for (int attempt = 0; attempt < attempts; attempt++) {
            try {
                return timedClient.newCall(post(message, url)).execute();
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    public void sendEvent(MessageLite message, String url, ResponseCallback callback) {
        client.newCall(post(message, url)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(response);
            }
        });
    }

    private static Request post(MessageLite message, String url) {
        return new Request.Builder().url(url).post(RequestBody.create(message.toByteArray(), PROTOBUF)).build();
    }
}
