package util;

import io.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class StreamUtils {
    // A byte-order mark at the start is consumed and names the charset; without one, nothing is
    // consumed and the given charset stays.
    public static Charset readCharset(BufferedSource source, Charset charset) throws IOException {
        source.mark(3);
        int b0 = source.read();
        int b1 = source.read();
        int b2 = source.read();
        source.reset();
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            source.skip(3);
            return StandardCharsets.UTF_8;
        }
        if (b0 == 0xFE && b1 == 0xFF) {
            source.skip(2);
            return StandardCharsets.UTF_16BE;
        }
        if (b0 == 0xFF && b1 == 0xFE) {
            source.skip(2);
            return StandardCharsets.UTF_16LE;
        }
        return charset;
    }
}
