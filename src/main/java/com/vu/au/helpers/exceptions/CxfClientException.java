package com.vu.au.helpers.exceptions;

import javax.ws.rs.core.Response;

/**
 * A non-2xx answer to a CXF client call; carries the response it came with.
 */
public class CxfClientException extends CxfClientBaseException {

    private static final long serialVersionUID = 1L;

    private final transient Response response;

    public CxfClientException(String msg, Response response) {
        super(msg);
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
