/* Stand-in for Cronet's request error (see CronetEngine): the I/O failure that ended a request. */
package org.chromium.net;

import java.io.IOException;

public class CronetException extends IOException {
    public CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
