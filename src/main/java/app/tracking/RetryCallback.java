/*
 * Wraps the caller's callback for one attempt of a request run by RetryExecutor. A failure or
 * unsuccessful response asks the executor to schedule the next attempt. The outcome is passed on
 * to the caller only when it succeeded or when the executor reports each failure.
 */
package app.tracking;

import kotlin.jvm.functions.Function1;

import okhttp3.Response;

public final class RetryCallback implements HttpTransportProvider.ResponseCallback {
    public final RetryExecutor executor;
    public final Function1 request;
    public final String tag;
    public final HttpTransportProvider.ResponseCallback callback;
    public final int attempt;

    @Override
    public void onFailure(Exception e) {
        String message = e.getMessage();
        executor.retry(request, tag, callback, attempt + 1, message != null ? message : "");
        if (executor.reportEachFailure) {
            callback.onFailure(e);
        }
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccessful()) {
            // The error text is the status code alone or the code and message, e.g. "503" or "503
            // - Service Unavailable".
            String error = response.code() + (response.message().length() == 0 ? "" : " - " + response.message());
            executor.retry(request, tag, callback, attempt + 1, error);
        }
        if (executor.reportEachFailure || response.isSuccessful()) {
            callback.onResponse(response);
        }
    }

    public RetryCallback(RetryExecutor executor, Function1 request, String tag, HttpTransportProvider.ResponseCallback callback, int attempt) {
        this.executor = executor;
        this.request = request;
        this.tag = tag;
        this.callback = callback;
        this.attempt = attempt;
    }
}
