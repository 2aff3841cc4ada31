package http;

import io.BufferedSource;

public class SourceResponseBody extends ResponseBody {
    public final BufferedSource source;

    public SourceResponseBody(String contentType, BufferedSource source) {
        super(contentType);
        this.source = source;
    }
}
