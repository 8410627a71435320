package com.vu.au.helpers.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class ClientResponseBuilderTest {

    @Test
    public void buildsResponseAroundEntity() {
        Response response = ClientResponseBuilder.withEntity("body", 404, MediaType.TEXT_PLAIN_TYPE).build();
        assertEquals(404, response.getStatus());
        assertEquals(Response.Status.Family.CLIENT_ERROR, response.getStatusInfo().getFamily());
        assertEquals("Not Found", response.getStatusInfo().getReasonPhrase());
        assertEquals(MediaType.TEXT_PLAIN_TYPE, response.getMediaType());
        assertTrue(response.hasEntity());
        assertEquals("body", response.readEntity(String.class));
    }

    @Test(expected = IllegalArgumentException.class)
    public void readingAnotherTypeFails() {
        ClientResponseBuilder.withEntity("body", Response.Status.OK).build().readEntity(Integer.class);
    }
}
