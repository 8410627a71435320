/*
 * Sends HTTP requests through Apache CXF, building a new WebClient with a Jackson JSON provider
 * for each call and returning the raw Response. Each request method creates the client, logs the
 * request, sets Accept and Content-Type, and most of them call addConfigurationToClient to append
 * path segments, query parameters and pending headers before sending. checkResponse then turns a
 * null reply or a non-2xx status into an exception. The headers map is state shared across calls:
 * setHeader fills it, and the next request that runs addConfigurationToClient applies and empties
 * it. Some overloads add basic credentials, X-Auth headers, a token, or a proxy, plus wire logging
 * with secrets masked.
 */
package com.vu.au.helpers.clients;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.vu.au.helpers.exceptions.CxfClientBaseException;
import com.vu.au.helpers.exceptions.CxfClientException;
import com.vu.au.helpers.exceptions.CxfClientNoResponseException;
import com.vu.au.helpers.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.interceptor.LoggingOutInterceptor;
import org.apache.cxf.jaxrs.client.ClientConfiguration;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CxfClient {

	@Log
	private static Logger log;

	/**
	 * Pending extra headers, lazily created by setHeader and cleared after being applied, so each
	 * value reaches only the next request that calls addConfigurationToClient. The proxy overloads
	 * and the token post never call that method, so headers set before them stay pending for a
	 * later request.
	 */
	protected Map<String, String> headers;

	/**
	 * JSON GET built from a base url, path segments and query parameters. The caller's paths list
	 * and queryParams map are emptied by addConfigurationToClient, so they cannot be reused for a
	 * second call.
	 */
	protected Response get(String url, Map<String, String> queryParams, List<String> paths)
			throws CxfClientBaseException {
		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);

		// Logging runs before addConfigurationToClient because that method clears paths and
		// queryParams. Logged later, both would print as empty, and the URL shown here is still
		// the bare base url.
		log.info(String.format("\n GET \n URL: %s \n PATH: %s \n PARAMS: %s", client.getCurrentURI().toString(),
				pathsToString(paths), queryParamsToString(queryParams)));

		addConfigurationToClient(client, queryParams, paths);

		client.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON);

		Response response = client.get();

		// By this point getCurrentURI includes the appended paths and query string, so the error
		// message names the full address that was requested.
		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}

	/**
	 * GET with caller-chosen Accept and Content-Type values. The empty map and list mean
	 * addConfigurationToClient adds only the pending headers.
	 */
	protected Response get(String url, String acceptHeaderValue, String typeHeaderValue) throws CxfClientBaseException {

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);

		log.info(String.format("\n GET \n URL: %s \n ACCEPT: %s \n CONTENT-TYPE: %s", client.getCurrentURI().toString(),
				acceptHeaderValue, typeHeaderValue));

		client.accept(acceptHeaderValue).type(typeHeaderValue);

		addConfigurationToClient(client, new HashMap<String, String>(), new ArrayList<String>());

		Response response = client.get();

		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}
	
	/**
	 * GET authenticated with X-Auth-User, X-Auth-Key and X-Auth-Expires headers. The key is left
	 * out of the info log, and the masked out-interceptor replaces its value in the wire log.
	 */
	protected Response get(String url, String user, String expiration, String key, String acceptHeaderValue, String typeHeaderValue) throws CxfClientBaseException {

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());
		
		WebClient client = WebClient.create(url, providers);
		ClientConfiguration config = WebClient.getConfig(client);
		config.getInInterceptors().add(new LoggingInInterceptor());
		config.getOutInterceptors().add(maskedLoggingOutInterceptor());
		
		log.info(String.format("\n GET \n URL: %s \n ACCEPT: %s \n CONTENT-TYPE: %s \n USER: %s - EXPIRATION: %s ", client.getCurrentURI().toString(),
				acceptHeaderValue, typeHeaderValue, user, expiration));
		
		client.accept(acceptHeaderValue).type(typeHeaderValue).header("X-Auth-User", user).header("X-Auth-Key", key).header("X-Auth-Expires", expiration);
		
		addConfigurationToClient(client, new HashMap<String, String>(), new ArrayList<String>());
		
		Response response = client.get();
		
		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}

	/**
	 * GET with HTTP basic credentials passed to WebClient.create and an optional proxy. It skips
	 * addConfigurationToClient, so no pending headers, paths or query parameters are added, and
	 * the error message uses the url as given.
	 */
	protected Response get(String url, String acceptHeaderValue, String typeHeaderValue, String user, String password,
			String proxyUrl, String port) throws CxfClientBaseException {
		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers, user, password, null);
		ClientConfiguration config = WebClient.getConfig(client);
		config.getInInterceptors().add(new LoggingInInterceptor());
		config.getOutInterceptors().add(maskedLoggingOutInterceptor());

		// A proxy is set only when both proxyUrl and port are non-blank. If either is blank or
		// whitespace, the request goes direct.
		if (StringUtils.isNotBlank(proxyUrl) && StringUtils.isNotBlank(port)) {
			HTTPClientPolicy policy = new HTTPClientPolicy();

			policy.setProxyServer(proxyUrl);
			// The port must be numeric text. "8080" becomes 8080, while "80a" makes new Integer
			// throw NumberFormatException before any request is sent.
			policy.setProxyServerPort(new Integer(port));

			HTTPConduit conduit = WebClient.getConfig(client).getHttpConduit();
			conduit.setClient(policy);
			log.info(String.format("Using proxy address: %s port: %s", proxyUrl, port));
		} else {
			log.info("No proxy was set");
		}

		log.debug(String.format(
				"\n GET \n URL: %s \n acceptHeaderValue: %s \n typeHeaderValue: %s \n with credentials", url,
				acceptHeaderValue, typeHeaderValue));

		client.accept(acceptHeaderValue).type(typeHeaderValue);

		Response response = client.get();
		checkResponse(response, url);

		return response;
	}

	/**
	 * Same flow as the first get overload, only labelled LIST in the log.
	 */
	protected Response list(String url, Map<String, String> queryParams, List<String> paths)
			throws CxfClientBaseException {
		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);

		log.info(String.format("\n LIST (GET) \n URL: %s \n PATH: %s \n PARAMS: %s", client.getCurrentURI().toString(),
				pathsToString(paths), queryParamsToString(queryParams)));

		addConfigurationToClient(client, queryParams, paths);

		client.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON);

		Response response = client.get();

		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}

	/**
	 * JSON POST of input. input must be non-null, because its toString is called for the log line
	 * before the request is made.
	 */
	protected Response post(String url, Map<String, String> queryParams, List<String> paths, Object input)
			throws CxfClientBaseException {
		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);

		log.info(String.format("\n POST \n URL: %s \n PATH: %s \n INPUT: %s", client.getCurrentURI().toString(),
				pathsToString(paths), input.toString()));

		client.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON);

		addConfigurationToClient(client, queryParams, paths);

		Response response = client.post(input);

		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}

	protected Response post(String url, String acceptHeaderValue, String typeHeaderValue, Object input)
			throws CxfClientBaseException {
		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);

		log.info(String.format("\n POST \n URL: %s \n ACCEPT: %s \n CONTENT-TYPE: %s \n INPUT: %s",
				client.getCurrentURI().toString(), acceptHeaderValue, typeHeaderValue, input));

		client.accept(acceptHeaderValue).type(typeHeaderValue);

		addConfigurationToClient(client, new HashMap<String, String>(), new ArrayList<String>());

		Response response = client.post(input);

		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}
	
	/**
	 * Turning chunking off makes CXF send the body with a Content-Length header instead of
	 * Transfer-Encoding: chunked, for servers that need the length up front.
	 */
	protected Response postWithContentLength(String url, String acceptHeaderValue, String typeHeaderValue, Object input)
			throws CxfClientBaseException {
		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);
		HTTPConduit http = WebClient.getConfig(client).getHttpConduit();
		HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
		httpClientPolicy.setAllowChunking(false);
		http.setClient(httpClientPolicy);

		log.info(String.format("\n POST \n URL: %s \n ACCEPT: %s \n CONTENT-TYPE: %s \n INPUT: %s",
				client.getCurrentURI().toString(), acceptHeaderValue, typeHeaderValue, input));

		client.accept(acceptHeaderValue).type(typeHeaderValue);

		addConfigurationToClient(client, new HashMap<String, String>(), new ArrayList<String>());

		Response response = client.post(input);

		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}
	
	/**
	 * POST with basic credentials passed to WebClient.create. Unlike the proxy variant, this
	 * overload does apply pending headers.
	 */
	protected Response post(String url, String acceptHeaderValue, String typeHeaderValue, Object input, String user, String password) throws CxfClientBaseException {

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers, user, password, null);
		ClientConfiguration config = WebClient.getConfig(client);
		config.getInInterceptors().add(new LoggingInInterceptor());
		config.getOutInterceptors().add(maskedLoggingOutInterceptor());

		log.info(String.format("\n POST \n URL: %s \n ACCEPT: %s \n CONTENT-TYPE: %s \n INPUT: %s",
				client.getCurrentURI().toString(), acceptHeaderValue, typeHeaderValue, input));

		client.accept(acceptHeaderValue).type(typeHeaderValue);

		addConfigurationToClient(client, new HashMap<String, String>(), new ArrayList<String>());

		Response response = client.post(input);

		checkResponse(response, client.getCurrentURI().toString());

		return response;

	}

	/**
	 * POST carrying the three X-Auth headers, the same as the X-Auth GET. The key is not logged,
	 * and it is masked in the wire log.
	 */
	protected Response post(String url, String acceptHeaderValue, String typeHeaderValue, Object input, String user, String expiration, String key) throws CxfClientBaseException {

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);
		ClientConfiguration config = WebClient.getConfig(client);
		config.getInInterceptors().add(new LoggingInInterceptor());
		config.getOutInterceptors().add(maskedLoggingOutInterceptor());

		log.info(String.format("\n POST \n URL: %s \n ACCEPT: %s \n CONTENT-TYPE: %s \n user: %s - expiration: %s\n", client.getCurrentURI().toString(), acceptHeaderValue, typeHeaderValue, user, expiration));

		client.accept(acceptHeaderValue).type(typeHeaderValue).header("X-Auth-User", user).header("X-Auth-Key", key).header("X-Auth-Expires", expiration);

		addConfigurationToClient(client, new HashMap<String, String>(), new ArrayList<String>());

		Response response = client.post(input);

		checkResponse(response, client.getCurrentURI().toString());

		return response;
	}

	/**
	 * POST combining basic credentials with the optional proxy, with the same blank and numeric
	 * rules for proxyUrl and port as the proxy GET. Pending headers are not applied.
	 */
	protected Response post(String url, String acceptHeaderValue, String typeHeaderValue, Object input, String user, String password, String proxyUrl, String port) throws CxfClientBaseException {

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers, user, password, null);
		ClientConfiguration config = WebClient.getConfig(client);
		config.getInInterceptors().add(new LoggingInInterceptor());
		config.getOutInterceptors().add(maskedLoggingOutInterceptor());

		if (StringUtils.isNotBlank(proxyUrl) && StringUtils.isNotBlank(port)) {
			HTTPClientPolicy policy = new HTTPClientPolicy();

			policy.setProxyServer(proxyUrl);
			policy.setProxyServerPort(new Integer(port));

			HTTPConduit conduit = WebClient.getConfig(client).getHttpConduit();
			conduit.setClient(policy);
			log.info(String.format("Using proxy address: %s port: %s", proxyUrl, port));
		} else {
			log.info("No proxy was set");
		}

		log.debug(String.format("\n POST \n URL: %s \n acceptHeaderValue: %s \n typeHeaderValue: %s \n with credentials, input: %s", url, acceptHeaderValue, typeHeaderValue, input));

		client.accept(acceptHeaderValue).type(typeHeaderValue);

		Response response = client.post(input);
		checkResponse(response, url);

		return response;

	}

	/**
	 * POST authorised by a token in the Authorization header. The masked out-interceptor hides
	 * that header's value in the wire log.
	 */
	protected Response post(String url, String acceptHeaderValue, String typeHeaderValue, String token, Object input) throws CxfClientBaseException {

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);
		ClientConfiguration config = WebClient.getConfig(client);
		config.getInInterceptors().add(new LoggingInInterceptor());
		config.getOutInterceptors().add(maskedLoggingOutInterceptor());

		// HTTPS endpoints get explicit TLS parameters on the conduit
		if (url.toLowerCase().startsWith("https")) {
			log.info("Using SSL Jersey client...");
			HTTPConduit conduit = WebClient.getConfig(client).getHttpConduit();

			TLSClientParameters params = conduit.getTlsClientParameters();

			if (params == null) {

				params = new TLSClientParameters();

				conduit.setTlsClientParameters(params);
			}

		}

		log.debug(String.format("\n POST \n URL: %s \n acceptHeaderValue: %s \n typeHeaderValue: %s \n with credentials input: %s", url, acceptHeaderValue, typeHeaderValue, input));

		// The header is built as Token token="<token>", so a token abc is sent as Authorization:
		// Token token="abc".
		client.accept(acceptHeaderValue).type(typeHeaderValue).authorization(String.format("Token token=\"%s\"", token));

		Response response = client.post(input);
		checkResponse(response, url);

		return response;

	}

	/**
	 * JSON PUT using paths and query parameters, with the same clearing of the caller's
	 * collections. Wire logging is also on, with secrets masked.
	 */
	protected Response put(String url, Object input, Map<String, String> queryParams, List<String> paths)
			throws CxfClientBaseException {

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);
		ClientConfiguration config = WebClient.getConfig(client);
		config.getInInterceptors().add(new LoggingInInterceptor());
		config.getOutInterceptors().add(maskedLoggingOutInterceptor());

		log.info(String.format("\n PUT \n URL: %s \n PATHS: %s \n INPUT: %s", client.getCurrentURI().toString(),
				pathsToString(paths), input));

		client.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON);

		addConfigurationToClient(client, queryParams, paths);

		Response response = client.put(input);

		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}

	/**
	 * PUT with caller-chosen media types. Only pending headers are added, with no paths or query
	 * parameters.
	 */
	protected Response put(String url, String acceptHeaderValue, String typeHeaderValue, Object input)
			throws CxfClientBaseException {
		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);

		log.info(String.format("\n POST \n URL: %s \n ACCEPT: %s \n CONTENT-TYPE: %s \n INPUT: %s",
				client.getCurrentURI().toString(), acceptHeaderValue, typeHeaderValue, input));

		client.accept(acceptHeaderValue).type(typeHeaderValue);

		addConfigurationToClient(client, new HashMap<String, String>(), new ArrayList<String>());

		Response response = client.put(input);

		checkResponse(response, client.getCurrentURI().toString());
		return response;

	}

	/**
	 * Passes only statuses 200 through 299. For example, 204 returns normally, while 301 or 404
	 * raise CxfClientException carrying the response. A null response raises
	 * CxfClientNoResponseException instead.
	 */
	private void checkResponse(Response response, String url) throws CxfClientBaseException {
		String error = "";
		if (response == null) {
			error = String.format("Failed: null response from the url %s through a CXF client", url);
			log.error(error);
			throw new CxfClientNoResponseException(error);
		}

		if (response.getStatus() >= 200 && response.getStatus() < 300) {
			return;
		}

		// The message is built by an overridable method, so subclasses change the text without
		// changing how errors are raised.
		error = getErrorMessageFromResponse(response, url);

		log.error(error);
		throw new CxfClientException(error, response);
	}

	/**
	 * Takes the error from a body that maps to APIResponse, else the reason phrase. This is
	 * protected so subclasses can build the message differently.
	 */
	protected String getErrorMessageFromResponse(Response response, String url) {
		return String.format(
				"Failed : HTTP error code %s from the url %s through a CXF client. Error %s",
				response.getStatus(), url, ClientErrorMapper.getAPIMessage(response));
	}

	/**
	 * Logs each request as LoggingOutInterceptor does, with the values of the Authorization and
	 * X-Auth-Key headers masked.
	 */
	private static LoggingOutInterceptor maskedLoggingOutInterceptor() {
		// Wraps the standard out-interceptor and rewrites each log string before it is written.
		// The request itself is sent unchanged.
		return new LoggingOutInterceptor() {
			@Override
			protected String transform(String originalLogString) {
				// The pattern ignores case and keeps the header name through $1. For example,
				// X-Auth-Key=[k1] becomes X-Auth-Key=[***], and Authorization=[Token token="abc"]
				// becomes Authorization=[***].
				return originalLogString.replaceAll("(?i)(Authorization|X-Auth-Key)=\\[[^\\]]*\\]", "$1=[***]");
			}
		};
	}

	/**
	 * Modifies and returns the same map, forcing page 1 with page size 1 and overwriting any
	 * existing values for those keys. A null map is returned as null.
	 */
	protected Map<String, String> addCommonParams(Map<String, String> queryParams) {
		if (queryParams != null) {
			queryParams.put("page", "1");
			queryParams.put("pageSize", "1");
		}
		return queryParams;
	}

	/**
	 * A second call with the same key replaces the earlier value, since the headers are held in a
	 * HashMap.
	 */
	public void setHeader(String key, String param) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		headers.put(key, param);
	}

	protected Response delete(String url, Map<String, String> queryParams, List<String> paths)
			throws CxfClientBaseException {

		List<Object> providers = new ArrayList<Object>();
		providers.add(new JacksonJsonProvider());

		WebClient client = WebClient.create(url, providers);

		log.info(String.format("\n DELETE \n URL: %s \n PATH: %s \n PARAMS: %s", client.getCurrentURI().toString(),
				pathsToString(paths), queryParamsToString(queryParams)));

		addConfigurationToClient(client, queryParams, paths);

		client.accept(MediaType.APPLICATION_JSON).type(MediaType.APPLICATION_JSON);

		Response response = client.delete();

		checkResponse(response, client.getCurrentURI().toString());
		return response;
	}

	private void addConfigurationToClient(WebClient client, Map<String, String> queryParams, List<String> paths) {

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

		if (headers != null && !headers.isEmpty()) {
			List<String> keys = new ArrayList<>(headers.keySet());

			for (String key : keys) {
				client.header(key, headers.get(key));
			}
			headers.clear();

		}

	}

	/**
	 * Returns an empty string for null, so log lines print a blank instead of "null". The two
	 * helpers below follow the same rule.
	 */
	protected String pathsToString(List<String> paths) {
		if (paths != null) {
			return paths.toString();
		}
		return "";
	}

	protected String queryParamsToString(Map<String, String> queryParams) {
		if (queryParams != null) {
			return queryParams.toString();
		}
		return "";
	}

	protected String headersToString() {
		if (headers != null) {
			return headers.toString();
		}
		return "";
	}

}
