/*
 * A body whose bytes are read from a buffered okio source.
 */
package http;

import okio.BufferedSource;

public class SourceResponseBody extends ResponseBody {
    public final BufferedSource source;

    public SourceResponseBody(String contentType, BufferedSource source) {
        super(contentType);
        this.source = source;
    }
}
