/* Stand-in for Cronet's response info (see CronetEngine): the URL answered and its status code. */
package org.chromium.net;

public class UrlResponseInfo {
    private final String url;
    private final int httpStatusCode;

    public UrlResponseInfo(String url, int httpStatusCode) {
        this.url = url;
        this.httpStatusCode = httpStatusCode;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
