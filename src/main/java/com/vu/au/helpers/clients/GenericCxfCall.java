/*
 * Static helpers that send one JSON GET or PUT through a new CXF WebClient and return the response
 * body read as a caller-given class. Null query maps and path lists are replaced with empty ones,
 * addConfigurationToClient appends them and clears them, and checkResponse turns a null reply or a
 * non-2xx status into a ServiceException. The client is closed in a finally block after the body
 * is read or the call fails. Unlike CxfClient, no header state is kept between calls.
 */
package com.vu.au.helpers.clients;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.vu.au.helpers.exceptions.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenericCxfCall {
	private static Logger log = LogManager.getLogger(GenericCxfCall.class);

	/**
	 * object serves only as a label in the log text. When queryParams or paths are non-null, the
	 * caller's collections are emptied by the call.
	 */
	public static <T> T get(String url, Map<String, String> queryParams, List<String> paths, Class<T> clazz, String object) throws ServiceException {

		if (queryParams == null) {
			queryParams = new HashMap<String, String>();
		}

		if (paths == null) {
			paths = new ArrayList<String>();
		}

		log.info(String.format("Trying to retrieve %s with params %s %s.", object, paths.toString(), queryParams.toString()));
		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);
		// The client is closed once the answer is read, or has failed, so its connection is released
		try {
			log.info(String.format("\n GET \n URL: %s \n PATH: %s \n PARAMS: %s", client.getCurrentURI().toString(), paths, queryParams));

			addConfigurationToClient(client, queryParams, paths);

			client.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON);

			Response response = client.get();

			checkResponse(response, client.getCurrentURI().toString());

			// The body is read into clazz through the Jackson provider before the finally block
			// closes the client.
			return response.readEntity(clazz);
		} finally {
			client.close();
		}
	}

	/**
	 * input must be non-null, because its toString is called in the log line. Once the PUT
	 * succeeds, the body is read into clazz.
	 */
	public static <T> T put(String url, Object input, Map<String, String> queryParams, List<String> paths, Class<T> clazz)
			throws ServiceException {
		if (queryParams == null) {
			queryParams = new HashMap<String, String>();
		}

		if (paths == null) {
			paths = new ArrayList<String>();
		}

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);
		try {
			log.info(String.format("\n PUT \n URL: %s \n PATHS: %s \n PARAMS: %s \n INPUT: %s",
					client.getCurrentURI().toString(), paths.toString(), queryParams.toString(), input.toString()));

			client.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON);

			addConfigurationToClient(client, queryParams, paths);

			Response response = client.put(input);

			checkResponse(response, client.getCurrentURI().toString());

			return response.readEntity(clazz);
		} finally {
			client.close();
		}
	}

	/**
	 * Appends each path in order and then each query parameter, and clears both collections.
	 * Unlike CxfClient, it handles no headers.
	 */
	private static void addConfigurationToClient(WebClient client, Map<String, String> queryParams, List<String> paths) {

		if (paths != null && !paths.isEmpty()) {
			for (String path : paths) {
				client.path(path);
			}

			paths.clear();
		}

		if (queryParams != null && !queryParams.isEmpty()) {
			List<String> keys = new ArrayList<>(queryParams.keySet());
			for (String key : keys) {
				client.query(key, queryParams.get(key));
			}

			queryParams.clear();
		}
	}

	/**
	 * The ServiceException carries only the message, not the response. The error is taken from a
	 * non-2xx body that maps to APIResponse, else from the reason phrase.
	 */
	private static void checkResponse(Response response, String url) throws ServiceException {

		String error = "";
		if (response == null) {
			error = String.format("Failed: null response from the url %s through a CXF client", url);
			log.error(error);
			throw new ServiceException(error);
		}

		// Only statuses 200 through 299 pass. Any other status, like a null response, is reported
		// with a message string alone.
		if (response.getStatus() >= 200 && response.getStatus() < 300) {
			return;
		}

		error = String.format("Failed : HTTP error code %s from the url %s through a CXF client. Error %s",
				response.getStatus(), url, ClientErrorMapper.getAPIMessage(response));
		log.error(error);
		throw new ServiceException(error);
	}

	/**
	 * Writes page 1 and page size 1 into the given map and returns that same map. A null map is
	 * returned as null.
	 */
	protected Map<String, String> addCommonParams(Map<String, String> queryParams) {
		if (queryParams != null) {
			queryParams.put("page", "1");
			queryParams.put("pageSize", "1");
		}
		return queryParams;
	}
}
