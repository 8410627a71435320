/*
 * Tests the two REST clients, GenericCxfCall's static calls and the RestTemplateClient bean,
 * against the HTTP test server that HttpTestContext starts. Most calls go to its echo endpoint.
 * The assertions expect that endpoint to answer with a map of the request's method, path, query,
 * body and chosen headers, so each test checks what the client actually sent. Other server paths
 * cover an error answer, an empty 204 answer and a one-shot proxy socket.
 */
package com.vu.au.helpers.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vu.au.helpers.HttpTestContext;
import com.vu.au.helpers.HttpTestContext.Item;
import com.vu.au.helpers.exceptions.ServiceException;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** GenericCxfCall and RestTemplateClient against the test server. */
public class RestClientsTest {

    private static final String JSON = "application/json";

    private RestTemplateClient restTemplate;
    private String echo;

    /**
     * Every test needs the running server and the client bean, so both are fetched from
     * HttpTestContext before each test, and echo is set to the server's base address plus /echo.
     */
    @Before
    public void setUp() throws Exception {
        restTemplate = HttpTestContext.start().getBean(RestTemplateClient.class);
        echo = HttpTestContext.address() + "/echo";
    }

    @Test
    public void genericCxfCallGetsAndPutsIntoType() throws Exception {
        // The segments "items" and "5" are appended to the base address and the answer is read
        // into Item, which the test expects to carry the name "item5".
        Item item = GenericCxfCall.get(HttpTestContext.address(), null, new ArrayList<>(Arrays.asList("items", "5")), Item.class, "item");
        assertEquals("item5", item.name);
        // A PUT with the query map {q=1} is expected to reach the server as method PUT with the
        // raw query "q=1".
        Map<?, ?> put = GenericCxfCall.put(echo, "body", new HashMap<>(Collections.singletonMap("q", "1")), null, Map.class);
        assertEquals("PUT", put.get("method"));
        assertEquals("q=1", put.get("query"));
    }

    @Test
    public void genericCxfCallErrorIsServiceException() throws Exception {
        try {
            // The /fail answer must surface as a ServiceException whose message ends with the
            // server's "Error boom" text; fail() covers the case where no exception is thrown at
            // all.
            GenericCxfCall.get(HttpTestContext.address() + "/fail", null, null, Item.class, "item");
            fail("no exception");
        } catch (ServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("Error boom"));
        }
    }

    @Test
    public void restTemplateGetPutPostWithCredentials() throws Exception {
        // Path segments are joined after the echo path, so a and b arrive as "echo/a/b", and the
        // query map becomes "q=1".
        Map<?, ?> got = restTemplate.get(echo, Collections.singletonMap("q", "1"), Arrays.asList("a", "b"), Map.class);
        assertEquals("echo/a/b", got.get("path"));
        assertEquals("q=1", got.get("query"));
        // This overload is expected to send user, key and expiry as the X-Auth-User, X-Auth-Key
        // and X-Auth-Expires headers.
        got = restTemplate.get(echo, "user", "key", "expiry", JSON, JSON, Map.class);
        assertEquals(Arrays.asList("user", "key", "expiry"), Arrays.asList(got.get("X-Auth-User"), got.get("X-Auth-Key"), got.get("X-Auth-Expires")));

        // For both put and post the JSON body is expected to come back byte for byte, with PUT as
        // the method.
        Map<?, ?> put = restTemplate.put(echo, "{\"k\":1}", new HashMap<>(), null, Map.class);
        assertEquals(Arrays.asList("PUT", "{\"k\":1}"), Arrays.asList(put.get("method"), put.get("body")));
        assertEquals("{\"k\":2}", restTemplate.post(echo, new HashMap<>(), null, "{\"k\":2}", Map.class).get("body"));

        // These three post overloads differ only in their credentials: user and password give a
        // Basic Authorization header, and a single token gives Token token="abc". The X-Auth
        // overload takes user, expiry, key in that order, unlike the get overload's user, key,
        // expiry.
        assertEquals("Basic dXNlcjpwYXNz", restTemplate.post(echo, JSON, "text/plain", "x", "user", "pass", Map.class).get("Authorization"));
        got = restTemplate.post(echo, JSON, "text/plain", "x", "user", "expiry", "key", Map.class);
        assertEquals(Arrays.asList("user", "key", "expiry"), Arrays.asList(got.get("X-Auth-User"), got.get("X-Auth-Key"), got.get("X-Auth-Expires")));
        assertEquals("Token token=\"abc\"", restTemplate.post(echo, JSON, "text/plain", "x", "abc", Map.class).get("Authorization"));
    }

    @Test
    public void restTemplateGetOfEmptyAnswerIsNull() throws Exception {
        // A 204 answer has no body, so the client is expected to return null rather than an empty
        // map.
        assertNull(restTemplate.get(HttpTestContext.address() + "/status/204", JSON, JSON, Map.class));
    }

    @Test
    public void restTemplateSendsPathsAndQueryEncodedOnce() throws Exception {
        // In the expected query "suburb=Mount%20Eden%26x%3D1", the & and = are encoded, so the
        // value stays one parameter. The echoed path "stops/Queen St" shows the space was decoded
        // exactly once; a doubly encoded space would arrive as %20.
        Map<?, ?> got = restTemplate.get(echo, Collections.singletonMap("suburb", "Mount Eden&x=1"), Arrays.asList("stops", "Queen St"), Map.class);
        assertEquals("echo/stops/Queen St", got.get("path"));
        assertEquals("suburb=Mount%20Eden%26x%3D1", got.get("query"));
        got = restTemplate.put(echo, "x", Collections.singletonMap("a", "b c"), Arrays.asList("d e"), Map.class);
        assertEquals(Arrays.asList("echo/d e", "a=b%20c"), Arrays.asList(got.get("path"), got.get("query")));
    }

    @Test(expected = ServiceException.class)
    public void restTemplateErrorAnswerIsServiceException() throws Exception {
        // A POST with Basic credentials to /fail must throw ServiceException; @Test(expected)
        // fails the test otherwise.
        restTemplate.post(HttpTestContext.address() + "/fail", JSON, JSON, "x", "user", "pass", Map.class);
    }

    @Test
    public void restTemplatePostGoesThroughProxy() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0)) {
            Future<String> head = HttpTestContext.answerOnce(proxy);
            Map<?, ?> answer = restTemplate.post("http://helpers.invalid/target", JSON, "text/plain", "x", "user", "pass",
                    "localhost", String.valueOf(proxy.getLocalPort()), Map.class);
            assertEquals("yes", answer.get("proxied"));
            assertTrue(head.get(5, TimeUnit.SECONDS).startsWith("POST http://helpers.invalid/target"));
        }
    }
}
