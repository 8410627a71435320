package com.vu.au.helpers.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.exc.StreamReadException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.vu.au.helpers.api.response.APIResponseFactory;
import com.vu.au.helpers.logging.Log;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.apache.logging.log4j.Logger;

/**
 * Maps every exception thrown by a resource to a JSON error body built by APIResponseFactory.
 */
public class ServerExceptionHandler implements ExceptionMapper<Exception> {

	@Log
	Logger log;
	
	@Override
	public Response toResponse(Exception exception) {
		// InvalidFormatException is a subclass of JsonMappingException, so it must be tested
		// first. Both, and a body that is not valid JSON (StreamReadException), become 400 with
		// Jackson's original message, which has no location details.
		if(exception instanceof InvalidFormatException) {
			InvalidFormatException invalidFormatException=(InvalidFormatException)exception;
			log.error("Unable to process input data while doing a PUT/GET/DELETE", invalidFormatException);
			return buildResponse(invalidFormatException.getOriginalMessage(), Response.Status.BAD_REQUEST);
		}else if(exception instanceof JsonMappingException || exception instanceof StreamReadException) {
			JsonProcessingException jsonProcessingException=(JsonProcessingException)exception;
			log.error("Unable to process input data while doing a PUT/GET/DELETE", jsonProcessingException);
			return buildResponse(jsonProcessingException.getOriginalMessage(), Response.Status.BAD_REQUEST);
		}else if(exception instanceof WebApplicationException) {
			// Keeps the status that JAX-RS gave, such as 404 for an unknown path or 405 for a wrong method.
			return buildResponse(exception.getMessage(), ((WebApplicationException)exception).getResponse().getStatusInfo());
		}
		// Every other exception becomes a 500 that carries its own message.
		return buildResponse(exception.getMessage(), Response.Status.INTERNAL_SERVER_ERROR);
	}

	private Response buildResponse(String message, Response.StatusType status) {
		return Response.status(status)
					.entity(APIResponseFactory.buildErrorResponse(message))
					.type("application/json")
				.build();
	}
	
}
