/*
 * Stand-in for Cronet's engine: Cronet's engines are native or Play-services code that can't run
 * here. This small replacement does real HTTP through java.net.HttpURLConnection (see UrlRequest).
 */
package org.chromium.net;

import android.content.Context;
import java.util.concurrent.Executor;

public class CronetEngine {
    public static class Builder {
        public Builder(Context context) {
        }

        public CronetEngine build() {
            return new CronetEngine();
        }
    }

    public UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new UrlRequest.Builder(url, callback, executor);
    }

    public void shutdown() {
        // Each request here opens and closes its own connection; the engine holds nothing to release.
    }
}
