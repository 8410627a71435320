/*
 * Turns a CXF client response into the exception the proxy should throw, picked by exact status
 * code. A 2xx status yields null, meaning no exception; 307, 400, 403 and 404 each get their own
 * exception type, and every other status becomes a ServiceException. Each exception carries the
 * message from getAPIMessage, which reads the response body.
 */
package com.vu.au.helpers.clients;

import com.vu.au.helpers.api.response.APIResponse;
import com.vu.au.helpers.exceptions.AccessDeniedException;
import com.vu.au.helpers.exceptions.NotFoundException;
import com.vu.au.helpers.exceptions.TemporalyMovedException;
import com.vu.au.helpers.exceptions.ValidationException;

import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.ResponseExceptionMapper;
import org.hibernate.service.spi.ServiceException;

public class ClientErrorMapper implements ResponseExceptionMapper {

    @Override
    public Throwable fromResponse(Response response) {
        Response.StatusType statusInfo = response.getStatusInfo();
        // Checked by family first, so any code from 200 to 299 returns null before the code
        // comparisons run.
        if (Response.Status.Family.SUCCESSFUL.equals(statusInfo.getFamily())) {
            return null;
        } else if (Response.Status.TEMPORARY_REDIRECT.getStatusCode() == statusInfo.getStatusCode()) {
            return new TemporalyMovedException(getAPIMessage(response));
        } else if (Response.Status.BAD_REQUEST.getStatusCode() == statusInfo.getStatusCode()) {
            return new ValidationException(getAPIMessage(response));
        } else if (Response.Status.FORBIDDEN.getStatusCode() == statusInfo.getStatusCode()) {
            return new AccessDeniedException(getAPIMessage(response));
        } else if (Response.Status.NOT_FOUND.getStatusCode() == statusInfo.getStatusCode()) {
            return new NotFoundException(getAPIMessage(response));
        }

        // Reached for all remaining codes, e.g. 401, 302 or 500.
        return new ServiceException(getAPIMessage(response));
    }

    /**
     * Uses the body's errorMessage when it reads as APIResponse. Otherwise it falls back to the
     * reason phrase, e.g. "Not Found" for 404. CxfClient and GenericCxfCall build their error
     * messages with it too.
     */
    static String getAPIMessage(Response response) {
        try {
            // readEntity consumes the body, so the message can be taken from it only once per
            // response.
            APIResponse apiResponse = response.readEntity(APIResponse.class);
            return apiResponse.getErrorMessage();
        } catch (Exception e) {
            return response.getStatusInfo().getReasonPhrase();
        }
    }
}
