/*
 * Calls a running server at HttpTestContext.address() through a JSON WebClient. It checks that
 * scanned resources answer and that failures come back as APIResponse bodies. The HTTP status
 * follows the failure: 500 for a thrown exception, 404 for an unmatched path, 405 for a wrong
 * method and 400 for unreadable JSON.
 */
package com.vu.au.helpers.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vu.au.helpers.HttpTestContext;
import com.vu.au.helpers.api.response.APIResponse;

import java.util.Collections;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.WebClient;
import org.junit.Test;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

public class SimpleServerTest {

    /**
     * Each call builds a fresh client with a Jackson provider so error bodies can be read into
     * APIResponse; JSON is both sent and accepted.
     */
    private WebClient client(String path) throws Exception {
        return WebClient.create(HttpTestContext.address(), Collections.singletonList(new JacksonJsonProvider()))
                .path(path).accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON);
    }

    @Test
    public void servesAutoScannedResource() throws Exception {
        Response response = client("items/3").get();
        assertEquals(200, response.getStatus());
        assertTrue(response.readEntity(String.class).contains("\"name\":\"item3\""));
    }

    @Test
    public void thrownExceptionBecomes500WithItsMessage() throws Exception {
        Response response = client("fail").get();
        assertEquals(500, response.getStatus());
        assertEquals("boom", response.readEntity(APIResponse.class).getErrorMessage());
    }

    @Test
    public void unknownPathAndMethodKeepTheirStatus() throws Exception {
        Response response = client("no/such/path").get();
        assertEquals(404, response.getStatus());
        // The 404 message is the text of the JAX-RS not-found exception, passed through unchanged.
        assertEquals("HTTP 404 Not Found", response.readEntity(APIResponse.class).getErrorMessage());
        // The fail path exists but has no DELETE handler, so the status is 405 rather than 404.
        assertEquals(405, client("fail").delete().getStatus());
    }

    @Test
    public void malformedJsonBecomes400() throws Exception {
        // A type mismatch and truncated JSON must both give 400, not 500.
        assertEquals(400, client("items").post("{\"id\":\"not a number\"}").getStatus());
        assertEquals(400, client("items").post("{\"name\":").getStatus());
    }
}
