package com.vu.au.helpers.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vu.au.helpers.HttpTestContext;
import com.vu.au.helpers.exceptions.CxfClientException;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;

/** A subclass, as services use CxfClient; the context fills its static @Log. */
public class CxfClientTest extends CxfClient {

    private String echo;

    @Before
    public void setUp() throws Exception {
        echo = HttpTestContext.address() + "/echo";
    }

    private static Map<?, ?> body(Response response) {
        return response.readEntity(Map.class);
    }

    @Test
    public void getPostPutDeleteWithPathsQueryAndQueuedHeader() throws Exception {
        List<String> paths = new ArrayList<>(Arrays.asList("a", "b"));
        Map<String, String> query = new HashMap<>(Collections.singletonMap("q", "1"));
        setHeader("X-Queued", "once");
        Map<?, ?> got = body(get(echo, query, paths));
        assertEquals("echo/a/b", got.get("path"));
        assertEquals("q=1", got.get("query"));
        assertEquals("once", got.get("X-Queued"));
        assertTrue(paths.isEmpty() && query.isEmpty());
        assertNull(body(list(echo, new HashMap<>(), null)).get("X-Queued"));

        assertEquals("{\"k\":\"v\"}", body(post(echo, new HashMap<>(), new ArrayList<>(), Collections.singletonMap("k", "v"))).get("body"));
        Map<?, ?> put = body(put(echo, "text", new HashMap<>(), new ArrayList<>(Collections.singletonList("p"))));
        assertEquals("PUT", put.get("method"));
        assertEquals("echo/p", put.get("path"));
        assertEquals("DELETE", body(delete(echo, new HashMap<>(), null)).get("method"));
        assertEquals("text/plain", body(put(echo, "application/json", "text/plain", "t")).get("Content-Type"));
    }

    @Test
    public void sendsCredentialsAndKeepsThemOutOfTheLog() throws Exception {
        StringBuilder logged = new StringBuilder();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only what is sent: the echo answers carry the credentials back in their bodies
                if (String.valueOf(record.getMessage()).startsWith("Outbound Message")) {
                    logged.append(record.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("").addHandler(handler);
        try {
            Map<?, ?> xAuth = body(get(echo, "user", "expiry", "key", "application/json", "application/json"));
            assertEquals(Arrays.asList("user", "key", "expiry"), Arrays.asList(xAuth.get("X-Auth-User"), xAuth.get("X-Auth-Key"), xAuth.get("X-Auth-Expires")));
            xAuth = body(post(echo, "application/json", "text/plain", "x", "user", "expiry", "key"));
            assertEquals("key", xAuth.get("X-Auth-Key"));
            assertEquals("Basic dXNlcjpwYXNz", body(get(echo, "application/json", "application/json", "user", "pass", null, null)).get("Authorization"));
            assertEquals("Basic dXNlcjpwYXNz", body(post(echo, "application/json", "text/plain", "x", "user", "pass")).get("Authorization"));
            assertEquals("Token token=\"tok3n\"", body(post(echo, "application/json", "text/plain", "tok3n", "x")).get("Authorization"));
        } finally {
            Logger.getLogger("").removeHandler(handler);
        }
        assertTrue(logged.toString(), logged.indexOf("X-Auth-User=[user]") >= 0);
        for (String secret : new String[] {"=[key]", "dXNlcjpwYXNz", "tok3n"}) {
            assertFalse(logged.toString(), logged.indexOf(secret) >= 0);
        }
    }

    @Test
    public void postsWithContentLength() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Future<String> head = HttpTestContext.answerOnce(server);
            postWithContentLength("http://localhost:" + server.getLocalPort() + "/x", "application/json", "text/plain", "abc");
            String received = head.get(5, TimeUnit.SECONDS);
            assertTrue(received, received.contains("Content-Length: 3") && !received.contains("chunked"));
        }
    }

    @Test
    public void goesThroughProxy() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0)) {
            Future<String> requestLine = HttpTestContext.answerOnce(proxy);
            Response response = get("http://helpers.invalid/target", "application/json", "application/json", "user", "pass",
                    "localhost", String.valueOf(proxy.getLocalPort()));
            assertEquals("yes", body(response).get("proxied"));
            assertTrue(requestLine.get(5, TimeUnit.SECONDS).startsWith("GET http://helpers.invalid/target"));
        }
    }

    @Test
    public void errorAnswerIsCxfClientExceptionWithServerMessage() throws Exception {
        try {
            get(HttpTestContext.address() + "/fail", new HashMap<>(), new ArrayList<>());
            fail("no exception");
        } catch (CxfClientException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("HTTP error code 500") && e.getMessage().endsWith("Error boom"));
            assertEquals(500, e.getResponse().getStatus());
        }
    }

    @Test
    public void errorAnswerThatIsNotJsonIsCxfClientException() throws Exception {
        try {
            post(HttpTestContext.address() + "/broker/fail", "*/*", "text/plain", "x");
            fail("no exception");
        } catch (CxfClientException e) {
            assertEquals(500, e.getResponse().getStatus());
        }
    }
}
