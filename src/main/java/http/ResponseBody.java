/*
 * Carries a response's Content-Type and picks the charset for reading its body.
 */
package http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResponseBody {
    /**
     * Case-insensitive, with an optional opening quote; the value ends at a quote, semicolon or
     * whitespace, so "text/plain; charset=ISO-8859-1" gives ISO-8859-1.
     */
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";\\s]+)");
    public final String contentType;

    public ResponseBody(String contentType) {
        this.contentType = contentType;
    }

    // The charset that Content-Type names, else UTF-8.
    public Charset charset() {
        Matcher matcher = CHARSET.matcher(contentType == null ? "" : contentType);
        // An unknown or illegal charset name makes Charset.forName throw instead of falling back.
        return matcher.find() ? Charset.forName(matcher.group(1)) : StandardCharsets.UTF_8;
    }
}
