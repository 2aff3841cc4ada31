/*
 * Checks DispatchCallback, which is built from a kind number and a target, or from a single
 * argument whose type picks the kind. The tests decode HTTP bodies and deliver them, drive a
 * VpnState's service through the v2ray support calls, and cut inactive address blocks out of
 * active ones in a TreeSet of Segment. They also invoke constructors reflectively, print fields,
 * build a ConnectionPool, and set up a swipe behaviour.
 */
package app.callback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.marshal.smartvpn.RequestCallback;

import dev.dev7.lib.v2ray.services.V2rayVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;

import geometry.Segment;
import http.HttpResponse;
import http.SourceResponseBody;
import pool.ConnectionPool;
import status.ServiceStatus;
import vpn.VpnState;

// The roles that a library or the v2ray core calls, called here directly; the test is the
// RequestCallback that the HTTP role delivers to.
@RunWith(RobolectricTestRunner.class)
public class DispatchCallbackTest implements RequestCallback {
    /**
     * Each delivered body or failure message in arrival order, so one list checks both.
     */
    private final List<String> results = new ArrayList<>();

    @Override
    public void onSuccess(String body) {
        results.add(body);
    }

    @Override
    public void onFailure(IOException e) {
        results.add(e.getMessage());
    }

    /**
     * Int varargs let bytes above 0x7F be written as plain literals; the cast keeps the low eight
     * bits.
     */
    private static HttpResponse response(int code, String contentType, int... bytes) {
        byte[] body = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            body[i] = (byte) bytes[i];
        }
        return new HttpResponse(code, new SourceResponseBody(contentType, Okio.buffer(Okio.source(new ByteArrayInputStream(body)))));
    }

    @Test
    public void bodiesAreReadInTheirCharset() throws IOException {
        DispatchCallback callback = new DispatchCallback(0, this);
        String latin1 = "text/plain; charset=ISO-8859-1";
        // The bytes and declared charset differ from one call to the next, yet every body must
        // decode to the same single character. A 204 with no Content-Type still counts as success.
        callback.onResponse(response(200, latin1, 0xE9));
        callback.onResponse(response(204, null, 0xC3, 0xA9));
        callback.onResponse(response(200, latin1, 0xEF, 0xBB, 0xBF, 0xC3, 0xA9));
        callback.onResponse(response(200, latin1, 0xFE, 0xFF, 0, 0xE9));
        callback.onResponse(response(200, null, 0xFF, 0xFE, 0xE9, 0));
        // A 304 goes to onFailure, with a message built from HttpResponse.toString.
        callback.onResponse(response(304, null));
        callback.onRequestFailure(new IOException("offline"));
        String e = "\u00e9";
        assertEquals(List.of(e, e, e, e, e, "Unexpected code Response{code=304}", "offline"), results);

        IOException readError = new IOException("read");
        // A source whose read and close both fail.
        BufferedSource source = Okio.buffer(Okio.source(new InputStream() {
            @Override
            public int read() throws IOException {
                throw readError;
            }

            @Override
            public void close() throws IOException {
                throw new IOException("close");
            }
        }));
        HttpResponse response = new HttpResponse(200, new SourceResponseBody(null, source));
        // The read error propagates out of onResponse itself, and close's error is attached to it
        // as suppressed, as Checks.closeFinally does when given a cause.
        assertSame(readError, assertThrows(IOException.class, () -> callback.onResponse(response)));
        assertEquals("close", readError.getSuppressed()[0].getMessage());
        // Still seven results, so the failing body reached neither callback method.
        assertEquals(7, results.size());
    }

    @Test
    public void vpnSupportSetDrivesTheService() {
        VpnState state = new VpnState();
        DispatchCallback callback = new DispatchCallback(0, state);
        // With no service, setup and protect act as no-ops (0 and true), status stays null, and
        // shutdown reports -1.
        assertEquals(0, callback.setup(""));
        assertNull(state.status);
        assertTrue(callback.protect(7));
        assertEquals(-1, callback.shutdown());

        V2rayVPNService service = Robolectric.setupService(V2rayVPNService.class);
        state.service = service;
        // The framework's protect: 7 is no socket here.
        assertFalse(callback.protect(7));
        assertEquals(0, callback.prepare());
        assertEquals(0, callback.setup(""));
        assertTrue(service.tunnelUp);
        assertEquals(ServiceStatus.RUNNING, state.status);
        assertEquals(0, callback.onEmitStatus(1, "up"));
        // A clean shutdown stops the service through stopSelf and clears state.service.
        assertEquals(0, callback.shutdown());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(state.service);

        state.service = new V2rayVPNService() {
            @Override
            public void setup() {
                throw new IllegalStateException();
            }

            @Override
            public void stop() {
                throw new IllegalStateException();
            }
        };
        state.status = null;
        // When the service throws, setup returns -1 yet status is still recorded as RUNNING.
        // Shutdown returns -1 and keeps the reference.
        assertEquals(-1, callback.setup(""));
        assertEquals(ServiceStatus.RUNNING, state.status);
        assertEquals(-1, callback.shutdown());
        assertTrue(state.service != null);
    }

    // The block 10.second.0.0/index.
    private static Segment block(int second, int index, boolean active) {
        // Worked example: second 1 gives 10 << 24 = 167772160 plus 1 << 16 = 65536, so the start
        // is 167837696, the address 10.1.0.0.
        return new Segment(BigInteger.valueOf(10L << 24 | (long) second << 16), index, 32, active);
    }

    private static DispatchCallback segments(Segment... segments) {
        // Kind 0 with no target starts from an empty TreeSet, ordered by Segment.compareTo.
        DispatchCallback callback = new DispatchCallback(0);
        ((TreeSet<Segment>) callback.target).addAll(List.of(segments));
        return callback;
    }

    @Test
    public void inactiveBlocksAreCutOutOfActiveOnes() {
        DispatchCallback callback = segments(block(0, 8, true), block(1, 16, false));
        assertEquals(List.of(block(1, 16, false)), callback.segmentsWithFlag(false));
        List<Segment> expected = new ArrayList<>(List.of(block(0, 16, true)));
        for (int bit = 1; bit < 8; bit++) {
            expected.add(block(1 << bit, 16 - bit, true));
        }
        assertEquals(expected, callback.resolveSegments());
        // With the same start, the larger block is split instead.
        expected.set(0, block(1, 16, true));
        assertEquals(expected, segments(block(0, 8, true), block(0, 16, false)).resolveSegments());
        // An active block inside another active block is absorbed.
        assertEquals(List.of(block(0, 8, true)), segments(block(0, 8, true), block(1, 16, true)).resolveSegments());
        assertThrows(IllegalStateException.class, () -> segments(block(0, 15, true), block(1, 8, false)).resolveSegments());
    }

    /**
     * Its public no-argument constructor always throws, so the exception can be checked as the
     * cause.
     */
    public static class Broken {
        public Broken() {
            throw new IllegalStateException("broken");
        }
    }

    @Test
    public void constructUsesTheNoArgumentConstructor() throws Exception {
        // ArrayList's public no-argument constructor yields a new empty list.
        assertEquals(new ArrayList<>(), new DispatchCallback(0, ArrayList.class.getConstructor()).construct());
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> new DispatchCallback(0, java.security.BasicPermission.class.getConstructor(String.class, String.class)).construct());
        assertEquals("Failed to invoke constructor 'java.security.BasicPermission(String, String)' with no args", e.getMessage());
        e = assertThrows(RuntimeException.class, () -> new DispatchCallback(0, Broken.class.getConstructor()).construct());
        assertEquals("broken", e.getCause().getMessage());
        // Math's no-argument constructor is private, so the call fails with an
        // IllegalAccessException cause.
        e = assertThrows(RuntimeException.class, () -> new DispatchCallback(0, Math.class.getDeclaredConstructor()).construct());
        assertTrue(e.getCause() instanceof IllegalAccessException);
    }

    @Test
    public void fieldKindPrintsTheField() throws Exception {
        Field field = VpnState.class.getField("status");
        // The single-Field kind prints as the field itself. A Field given as a kind-0 target gets
        // Object's default toString instead.
        assertEquals(field.toString(), new DispatchCallback(field).toString());
        assertTrue(new DispatchCallback(0, field).toString().startsWith("app.callback.DispatchCallback@"));
    }

    @Test
    public void connectionPoolKindKeepsItsUnit() {
        // Kind 19 alone builds a ConnectionPool in minutes. A TimeUnit argument selects kind 19
        // with that unit, and a null unit fails with a message ending in the parameter name, as
        // Checks.checkNotNull words it.
        assertEquals(TimeUnit.MINUTES, ((ConnectionPool) new DispatchCallback(19).target).timeUnit);
        DispatchCallback callback = new DispatchCallback(TimeUnit.SECONDS);
        assertEquals(19, callback.kind);
        assertEquals(TimeUnit.SECONDS, ((ConnectionPool) callback.target).timeUnit);
        assertTrue(assertThrows(NullPointerException.class, () -> new DispatchCallback((TimeUnit) null)).getMessage().endsWith("timeUnit"));
    }

    @Test
    public void swipeBehaviourGetsItsFadeAndDirection() {
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        behavior.swipeDirection = 2;
        new DispatchCallback(behavior);
        // Construction writes fade distances of 0.1 and 0.6 and resets the direction from 2 to 0;
        // a delta of 0 demands exact floats.
        assertEquals(0.1f, behavior.alphaStartSwipeDistance, 0f);
        assertEquals(0.6f, behavior.alphaEndSwipeDistance, 0f);
        assertEquals(0, behavior.swipeDirection);
    }
}
