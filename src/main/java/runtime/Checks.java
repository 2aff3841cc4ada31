package runtime;

import java.io.Closeable;
import java.io.IOException;

public final class Checks {
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            // The message ends with the name; tests match on that.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    // Closes; with a cause, a failure of close() is added to it as suppressed instead of thrown.
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            // The caller's exception stays the one thrown, with the close failure attached.
            cause.addSuppressed(t);
        }
    }
}
