package io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class BufferedSource extends BufferedInputStream {
    public BufferedSource(InputStream in) {
        super(in);
    }

    public String readString(Charset charset) throws IOException {
        return new String(readAllBytes(), charset);
    }
}
