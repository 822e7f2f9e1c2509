package app.tracking;

import okhttp3.Response;

/**
 * Sends the SDK's requests. HttpTransport is the implementation.
 */
public interface HttpTransportProvider {

    /**
     * The outcome of one asynchronous send.
     */
    interface ResponseCallback {
        void onFailure(Exception exception);

        void onResponse(Response response);
    }
}
