/*
 * Contract for turning a Throwable into a JAX-RS Response.
 */
package com.vu.au.helpers.resources.response.factory;

import javax.ws.rs.core.Response;

public interface JPAResponseBuilder {
    Response buildResponse(Throwable t);
}
