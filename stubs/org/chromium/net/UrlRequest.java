/*
 * Stand-in for Cronet's request (see CronetEngine): real HTTP through HttpURLConnection, each
 * callback run on the request's executor. A 3xx with a Location goes on only after
 * followRedirect(); each read() fills the buffer; the end of the body calls onSucceeded and an
 * I/O error onFailed.
 */
package org.chromium.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public class UrlRequest {
    public abstract static class Callback {
        public abstract void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl);

        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info);

        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer);

        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info);

        public abstract void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error);
    }

    public static class Builder {
        private final String url;
        private final Callback callback;
        private final Executor executor;

        Builder(String url, Callback callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        public UrlRequest build() {
            return new UrlRequest(url, callback, executor);
        }
    }

    private final Callback callback;
    private final Executor executor;
    private String url;
    private HttpURLConnection connection;
    private InputStream body;
    private UrlResponseInfo info;

    private UrlRequest(String url, Callback callback, Executor executor) {
        this.url = url;
        this.callback = callback;
        this.executor = executor;
    }

    /**
     * Cronet throws IllegalStateException when start() is called twice; this stub has no such
     * check.
     */
    public void start() {
        executor.execute(this::connect);
    }

    public void followRedirect() {
        executor.execute(this::connect);
    }

    /**
     * Cronet rejects a ByteBuffer that is not direct with IllegalArgumentException; this stub
     * accepts any buffer.
     */
    public void read(ByteBuffer buffer) {
        executor.execute(() -> {
            try {
                byte[] chunk = new byte[buffer.remaining()];
                int count = body == null ? -1 : body.read(chunk);
                if (count < 0) {
                    connection.disconnect();
                    callback.onSucceeded(this, info);
                    return;
                }
                buffer.put(chunk, 0, count);
                callback.onReadCompleted(this, info, buffer);
            } catch (IOException e) {
                fail(e);
            }
        });
    }

    private void connect() {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            info = new UrlResponseInfo(url, code);
            String location = connection.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null) {
                connection.disconnect();
                url = new URL(new URL(url), location).toString();
                callback.onRedirectReceived(this, info, url);
            } else {
                body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                callback.onResponseStarted(this, info);
            }
        } catch (IOException e) {
            fail(e);
        }
    }

    private void fail(IOException e) {
        if (connection != null) {
            connection.disconnect();
        }
        // Cronet may pass null info to onFailed when no response arrived; this stub passes info
        // with status 0 instead.
        UrlResponseInfo failedInfo = info != null ? info : new UrlResponseInfo(url, 0);
        callback.onFailed(this, failedInfo, new CronetException(e.getMessage(), e));
    }
}
