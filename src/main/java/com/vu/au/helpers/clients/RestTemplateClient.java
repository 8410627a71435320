/*
 * Wraps Spring's RestTemplate to send GET, PUT and POST requests and return the response body
 * converted to a caller-given class. Public overloads fill in defaults, such as an empty query map
 * and path list or JSON Accept and Content-Type, and hand off to private workers. The workers
 * build the URI through makeUrl, set headers, call exchange on a RestTemplate created for that
 * request, then check the result and log it. The POST overloads that take credentials build the
 * URI straight from the url and add their own auth header: Basic, X-Auth-* or a token.
 * RestClientException on PUT and POST, empty PUT and POST bodies, and non-2xx statuses are logged
 * and rethrown as ServiceException.
 */
package com.vu.au.helpers.clients;

import com.vu.au.helpers.exceptions.ServiceException;
import com.vu.au.helpers.logging.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.impl.client.HttpClients;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Registered as a Spring component; it has no instance fields, and every request method creates
 * its own RestTemplate, so calls share only the static logger and the charset constant.
 */
@Component
public class RestTemplateClient {

    @Log
    private static Logger log;

    public RestTemplateClient() {
    }

    /**
     * GET with JSON Accept and Content-Type. Null queryParams or paths are replaced with empty
     * ones because makeUrl iterates both and would throw NullPointerException on null.
     */
    public <T> T get(String url, Map<String, String> queryParams, List<String> paths, Class<T> clazz) throws ServiceException {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        if (paths == null) {
            paths = new ArrayList<>();
        }

        // Both headers default to application/json here; use the header-taking overload for any
        // other media type.
        return get(url, queryParams, paths, "application/json", "application/json", clazz);
    }

    /**
     * GET with caller-chosen headers and no extra path segments or query parameters, so the url is
     * used as given.
     */
    public <T> T get(String url, String acceptHeader, String typeHeader, Class<T> clazz) throws ServiceException {
        return get(url, new HashMap<>(), new ArrayList<>(), acceptHeader, typeHeader, clazz);

    }

    /**
     * GET carrying X-Auth-User, X-Auth-Key and X-Auth-Expires, in that argument order: user, key,
     * expiration.
     */
    public <T> T get(String url, String user, String key, String expiration, String acceptHeader, String typeHeader, Class<T> clazz) throws ServiceException {
        return get(url, user, key, expiration, new HashMap<>(), new ArrayList<>(), acceptHeader, typeHeader, clazz);

    }

    /**
     * Shared worker for the plain GET overloads. Unlike put and post, it does not catch
     * RestClientException from exchange, so such errors reach the caller unwrapped rather than as
     * ServiceException.
     */
    private <T> T get(String url, Map<String, String> queryParams, List<String> paths, String acceptHeader, String typeHeader, Class<T> clazz) throws ServiceException {
        UriComponentsBuilder uriComponentsBuilder = RestTemplateClient.makeUrl(url, queryParams, paths);

        // toUriString here shows the URI before encoding, so it can differ from the URI actually
        // sent, which is built with encode().
        log.info(String.format("\n GET \n URL: %s \n PATH: %s \n PARAMS: %s", uriComponentsBuilder.toUriString(), paths, queryParams));

        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", acceptHeader);
        headers.add("Content-Type", typeHeader);

        // The entity carries only the headers that matter here; the String "parameters" is set as
        // its body.
        HttpEntity<String> entity = new HttpEntity("parameters", headers);

        RestTemplate restTemplate = new RestTemplate();
        // build().encode() percent-encodes each URI component, so a query value such as "a b" goes
        // out as "a%20b". Spring converts the body to clazz with its default message converters.
        ResponseEntity<T> response = restTemplate.exchange(uriComponentsBuilder.build().encode().toUri(), HttpMethod.GET, entity, clazz);
        // Error text uses the raw url argument, not the URI with paths and query parameters added.
        if (!response.getStatusCode().is2xxSuccessful()) {
            String error = String.format("Failed : HTTP error code %s from the url %s through a RestTemplate client. Error %s", response.getStatusCode(), url,
                    response.getBody().toString());
            log.error(error);
            throw new ServiceException(error);
        }

        // An answer with no body, such as 204, gives null
        log.info(String.valueOf(response.getBody()));

        // May be null when the response has no body; callers must handle that, unlike put and
        // post, which throw in that case.
        return response.getBody();
    }

    /**
     * Same flow as the plain GET worker, plus the three X-Auth headers; it also lets
     * RestClientException from exchange propagate unwrapped.
     */
    private <T> T get(String url, String user, String key, String expiration, Map<String, String> queryParams, List<String> paths, String acceptHeader,
                      String typeHeader, Class<T> clazz) throws ServiceException {
        UriComponentsBuilder uriComponentsBuilder = RestTemplateClient.makeUrl(url, queryParams, paths);

        log.info(String.format("\n GET \n URL: %s \n PATH: %s \n PARAMS: %s", uriComponentsBuilder.toUriString(), paths, queryParams));

        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", acceptHeader);
        headers.add("Content-Type", typeHeader);
        // Header values are added as given; HttpHeaders.add appends, so each name appears once per
        // request here.
        headers.add("X-Auth-User", user);
        headers.add("X-Auth-Key", key);
        headers.add("X-Auth-Expires", expiration);

        HttpEntity<String> entity = new HttpEntity("parameters", headers);

        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<T> response = restTemplate.exchange(uriComponentsBuilder.build().encode().toUri(), HttpMethod.GET, entity, clazz);
        if (!response.getStatusCode().is2xxSuccessful()) {
            String error = String.format("Failed : HTTP error code %s from the url %s through a RestTemplate client. Error %s", response.getStatusCode(), url,
                    response.getBody().toString());
            log.error(error);
            throw new ServiceException(error);
        }

        log.info(String.valueOf(response.getBody()));

        return response.getBody();
    }

    /**
     * PUT with JSON headers; null queryParams or paths become empty collections before makeUrl
     * iterates them.
     */
    public <T> T put(String url, Object input, Map<String, String> queryParams, List<String> paths, Class<T> clazz) throws ServiceException {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        if (paths == null) {
            paths = new ArrayList<>();
        }
        return put(url, "application/json", "application/json", queryParams, paths, input, clazz);
    }

    /**
     * PUT with caller-chosen headers, sending to the url with no added path segments or query
     * parameters.
     */
    public <T> T put(String url, String acceptHeaderValue, String typeHeaderValue, Object input, Class<T> clazz) throws ServiceException {
        return put(url, acceptHeaderValue, typeHeaderValue, new HashMap<>(), new ArrayList<>(), input, clazz);
    }

    /**
     * Shared PUT worker. input must be non-null: its toString() is both logged and sent as the
     * body.
     */
    private <T> T put(String url, String acceptHeaderValue, String typeHeaderValue, Map<String, String> queryParams, List<String> paths, Object input, Class<T> clazz)
            throws ServiceException {

        UriComponentsBuilder uriComponentsBuilder = RestTemplateClient.makeUrl(url, queryParams, paths);

        log.info(String.format("\n PUT \n URL: %s \n PATH: %s \n PARAMS: %s \n INPUT: %s", uriComponentsBuilder.toUriString(), paths, queryParams, input.toString()));

        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", acceptHeaderValue);
        headers.add("Content-Type", typeHeaderValue);

        // The body is input.toString(), not a serialized form of the object, so callers pass an
        // already-formatted payload such as a JSON string.
        HttpEntity<String> requestEntity = new HttpEntity(input.toString(), headers);

        ResponseEntity<T> response = null;
        // Spring's default error handler throws RestClientException subclasses for 4xx and 5xx
        // replies and for I/O failures; the catch turns each into a ServiceException carrying the
        // message.
        try {
            RestTemplate restTemplate = new RestTemplate();
            response = restTemplate.exchange(uriComponentsBuilder.build().encode().toUri(), HttpMethod.PUT, requestEntity, clazz);
        } catch (RestClientException e) {
            String error = String.format("Failed: error response from the url %s through a RestTemplate client: %s", uriComponentsBuilder.toUriString(),
                    e.getMessage());
            log.error(error, e);
            throw new ServiceException(error);
        }

        // A missing body is treated as failure before the status is checked, so even a 2xx reply
        // with no body, such as 204, throws.
        if (response.getBody() == null) {
            String error = String.format("Failed: null response from the url %s through a RestTemplate client", uriComponentsBuilder.toUriString());
            log.error(error);

            throw new ServiceException(error);
        }

        // Runs only once the body is known to be non-null, so getBody().toString() in the message
        // cannot fail on null.
        if (!response.getStatusCode().is2xxSuccessful()) {
            String error = String.format("Failed : HTTP error code %s from the url %s through a RestTemplate client. Error %s", response.getStatusCode(), url,
                    response.getBody().toString());
            log.error(error);
            throw new ServiceException(error);
        }

        log.info(response.getBody().toString());

        return response.getBody();
    }

    /**
     * POST with JSON headers; null queryParams or paths become empty collections for makeUrl.
     */
    public <T> T post(String url, Map<String, String> queryParams, List<String> paths, Object input, Class<T> clazz) throws ServiceException {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        if (paths == null) {
            paths = new ArrayList<>();
        }
        return post(url, "application/json", "application/json", queryParams, paths, input, clazz);
    }

    /**
     * POST with caller-chosen headers and no extra path segments or query parameters.
     */
    public <T> T post(String url, String acceptHeader, String typeHeader, Object input, Class<T> clazz) throws ServiceException {
        return post(url, acceptHeader, typeHeader, new HashMap<>(), new ArrayList<>(), input, clazz);
    }

    /**
     * Shared POST worker; it follows the PUT worker step for step with HttpMethod.POST, including
     * the rule that input must be non-null and that an empty body throws.
     */
    private <T> T post(String url, String acceptHeaderValue, String typeHeaderValue, Map<String, String> queryParams, List<String> paths, Object input, Class<T> clazz)
            throws ServiceException {

        UriComponentsBuilder uriComponentsBuilder = RestTemplateClient.makeUrl(url, queryParams, paths);

        log.info(String.format("\n POST \n URL: %s \n PATH: %s \n PARAMS: %s \n INPUT: %s", uriComponentsBuilder.toUriString(), paths, queryParams, input.toString()));

        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", acceptHeaderValue);
        headers.add("Content-Type", typeHeaderValue);

        // As in put, the request body is whatever input.toString() returns.
        HttpEntity<String> requestEntity = new HttpEntity(input.toString(), headers);

        ResponseEntity<T> response = null;
        try {
            RestTemplate restTemplate = new RestTemplate();
            response = restTemplate.exchange(uriComponentsBuilder.build().encode().toUri(), HttpMethod.POST, requestEntity, clazz);
        } catch (RestClientException e) {
            String error = String.format("Failed: error response from the url %s through a RestTemplate client: %s", uriComponentsBuilder.toUriString(),
                    e.getMessage());
            log.error(error, e);
            throw new ServiceException(error);
        }

        if (response.getBody() == null) {
            String error = String.format("Failed: null response from the url %s through a RestTemplate client", uriComponentsBuilder.toUriString());
            log.error(error);

            throw new ServiceException(error);
        }

        if (!response.getStatusCode().is2xxSuccessful()) {
            String error = String.format("Failed : HTTP error code %s from the url %s through a RestTemplate client. Error %s", response.getStatusCode(), url,
                    response.getBody().toString());
            log.error(error);
            throw new ServiceException(error);
        }

        log.info(response.getBody().toString());

        return response.getBody();
    }

    /**
     * The encoding for basic authentication.
     */
    private static final Charset CHARACTER_SET = Charset.forName("iso-8859-1");

    /**
     * Creates HTTP Basic Authentication header.
     *
     * @param username Username
     * @param password Password
     * @return Basic-Auth
     * @throws ServiceException
     */
    private String createBasicAuthentication(String username, byte[] password) throws ServiceException {
        // Joins "username:" and the raw password bytes, Base64-encodes them and prefixes "Basic ".
        // Example: user "u", password "p" gives bytes of "u:p", encoded "dTpw", result "Basic
        // dTpw".
        try {
            // ISO-8859-1 encoding turns characters outside that set into '?', so such user names
            // do not reach the server unchanged.
            final byte[] prefix = (username + ":").getBytes(CHARACTER_SET);
            // Password bytes are copied straight after the prefix without any further conversion,
            // so their encoding is chosen by the caller; the overloads here pass ISO-8859-1 bytes.
            final byte[] usernamePassword = new byte[prefix.length + password.length];
            System.arraycopy(prefix, 0, usernamePassword, 0, prefix.length);
            System.arraycopy(password, 0, usernamePassword, prefix.length, password.length);
            // Base64 output is pure ASCII, so the conversion back to a String keeps every byte as
            // is.
            return "Basic " + new String(Base64.getEncoder().encode(usernamePassword), "ASCII");
        } catch (UnsupportedEncodingException e) {
            String error = String.format("Could not create BasicAuthentication for user: %s. Error: %s", username, e.getMessage());
            log.error(error, e);
            throw new ServiceException(error);
        }
    }

    /**
     * POST with Basic authentication. The url is used as given, with no makeUrl paths or query
     * parameters; fromHttpUrl throws IllegalArgumentException for a url that is not http or https.
     */
    public <T> T post(String url, String acceptHeaderValue, String typeHeaderValue, Object input, String user, String password, Class<T> clazz) throws ServiceException {

        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(url);

        // Logs the user name and input but not the password.
        log.info(String.format("\n POST \n URL: %s \n with user:%s \n INPUT: %s", uriComponentsBuilder.toUriString(), user, input.toString()));

        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", acceptHeaderValue);
        headers.add("Content-Type", typeHeaderValue);
        // Password is turned into ISO-8859-1 bytes to match the user name part of the header.
        headers.add("Authorization", createBasicAuthentication(user, password.getBytes(CHARACTER_SET)));

        HttpEntity<String> requestEntity = new HttpEntity(input.toString(), headers);

        ResponseEntity<T> response = null;
        try {
            RestTemplate restTemplate = new RestTemplate();
            response = restTemplate.exchange(uriComponentsBuilder.build().encode().toUri(), HttpMethod.POST, requestEntity, clazz);
        } catch (RestClientException e) {
            String error = String.format("Failed: error response from the url %s through a RestTemplate client: %s", uriComponentsBuilder.toUriString(),
                    e.getMessage());
            log.error(error, e);
            throw new ServiceException(error);
        }

        if (response.getBody() == null) {
            String error = String.format("Failed: null response from the url %s through a RestTemplate client", uriComponentsBuilder.toUriString());
            log.error(error);

            throw new ServiceException(error);
        }

        if (!response.getStatusCode().is2xxSuccessful()) {
            String error = String.format("Failed : HTTP error code %s from the url %s through a RestTemplate client. Error %s", response.getStatusCode(), url,
                    response.getBody().toString());
            log.error(error);
            throw new ServiceException(error);
        }

        log.info(response.getBody().toString());

        return response.getBody();
    }

    /**
     * POST with the X-Auth headers. The parameter order here is user, expiration, key, which differs
     * from the GET overload's user, key, expiration. Passing arguments by position from one to the
     * other swaps the key and the expiry.
     */
    public <T> T post(String url, String acceptHeaderValue, String typeHeaderValue, Object input, String user, String expiration, String key, Class<T> clazz) throws ServiceException {

        // URI comes straight from url, so any query string must already be in it; encode() later
        // percent-encodes what is there.
        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(url);

        log.info(String.format("\n POST \n URL: %s \n with user: %s, expirate: %s \n INPUT: %s", uriComponentsBuilder.toUriString(), user, expiration, input.toString()));

        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", acceptHeaderValue);
        headers.add("Content-Type", typeHeaderValue);
        // X-Auth-Key takes the key argument and X-Auth-Expires takes the expiration argument,
        // whatever position they had in the call.
        headers.add("X-Auth-User", user);
        headers.add("X-Auth-Key", key);
        headers.add("X-Auth-Expires", expiration);

        HttpEntity<String> requestEntity = new HttpEntity(input.toString(), headers);

        ResponseEntity<T> response = null;
        try {
            RestTemplate restTemplate = new RestTemplate();
            response = restTemplate.exchange(uriComponentsBuilder.build().encode().toUri(), HttpMethod.POST, requestEntity, clazz);
        } catch (RestClientException e) {
            String error = String.format("Failed: error response from the url %s through a RestTemplate client: %s", uriComponentsBuilder.toUriString(),
                    e.getMessage());
            log.error(error, e);
            throw new ServiceException(error);
        }

        if (response.getBody() == null) {
            String error = String.format("Failed: null response from the url %s through a RestTemplate client", uriComponentsBuilder.toUriString());
            log.error(error);

            throw new ServiceException(error);
        }

        if (!response.getStatusCode().is2xxSuccessful()) {
            String error = String.format("Failed : HTTP error code %s from the url %s through a RestTemplate client. Error %s", response.getStatusCode(), url,
                    response.getBody().toString());
            log.error(error);
            throw new ServiceException(error);
        }

        log.info(response.getBody().toString());

        return response.getBody();
    }

    /**
     * POST with Basic authentication. When a proxy host and port are given, the RestTemplate
     * created below sends the request through that proxy.
     */
    public <T> T post(String url, String acceptHeaderValue, String typeHeaderValue, Object input, String user, String password, String proxyUrl, String port, Class<T> clazz)
            throws ServiceException {

        // Same flow as the Basic-auth POST without proxy, but the RestTemplate is built before the
        // headers so it can be given a proxy-aware request factory.
        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(url);

        RestTemplate restTemplate = new RestTemplate();
        // Both proxyUrl and port must be non-blank; if either is blank the request goes out
        // directly with the default request factory.
        if (StringUtils.isNotBlank(proxyUrl) && StringUtils.isNotBlank(port)) {
            // port is parsed with new Integer, so a non-numeric value throws
            // NumberFormatException, which is not caught here. The proxy is reached over plain
            // http, e.g. proxyUrl "proxy.local" and port "3128".
            restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(
                    HttpClients.custom().setProxy(new HttpHost(proxyUrl, new Integer(port), "http")).build()));
            log.info(String.format("Using proxy address: %s port: %s", proxyUrl, port));
        } else {
            log.info("No proxy was set");
        }

        log.info(String.format("\n POST \n URL: %s \n with user: %s, proxyUrl: %s and port: %s \n INPUT: %s", uriComponentsBuilder.toUriString(), user, proxyUrl, port, input.toString()));

        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", acceptHeaderValue);
        headers.add("Content-Type", typeHeaderValue);

        // Same Basic header as the other Basic-auth overload; the proxy itself gets no credentials
        // from this code.
        headers.add("Authorization", createBasicAuthentication(user, password.getBytes(CHARACTER_SET)));

        HttpEntity<String> requestEntity = new HttpEntity(input.toString(), headers);

        ResponseEntity<T> response = null;
        try {
            // Uses the RestTemplate configured above rather than a new one, so the proxy setting
            // applies to this exchange.
            response = restTemplate.exchange(uriComponentsBuilder.build().encode().toUri(), HttpMethod.POST, requestEntity, clazz);
        } catch (RestClientException e) {
            String error = String.format("Failed: error response from the url %s through a RestTemplate client: %s", uriComponentsBuilder.toUriString(),
                    e.getMessage());
            log.error(error, e);
            throw new ServiceException(error);
        }

        if (response.getBody() == null) {
            String error = String.format("Failed: null response from the url %s through a RestTemplate client", uriComponentsBuilder.toUriString());
            log.error(error);

            throw new ServiceException(error);
        }

        if (!response.getStatusCode().is2xxSuccessful()) {
            String error = String.format("Failed : HTTP error code %s from the url %s through a RestTemplate client. Error %s", response.getStatusCode(), url,
                    response.getBody().toString());
            log.error(error);
            throw new ServiceException(error);
        }

        log.info(response.getBody().toString());

        return response.getBody();
    }

    /**
     * POST with a token Authorization header; url is used as given with no makeUrl paths or query
     * parameters.
     */
    public <T> T post(String url, String acceptHeaderValue, String typeHeaderValue, Object input, String token, Class<T> clazz) throws ServiceException {

        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(url);

        if (url.toLowerCase().startsWith("https")) {
            log.info("Using SSL Jersey client...");
        }
        // Logged at debug level, unlike the info-level request logs in the other overloads.
        log.debug(String
                .format("\n POST \n %s \n URL: %s \n acceptHeaderValue: %s \n typeHeaderValue: %s", input, url, acceptHeaderValue, typeHeaderValue));

        HttpHeaders headers = new HttpHeaders();
        headers.add("Accept", acceptHeaderValue);
        headers.add("Content-Type", typeHeaderValue);

        // Example: token abc yields the header value Token token="abc"; quotes inside the token
        // are not escaped.
        headers.add("Authorization", String.format("Token token=\"%s\"", token));

        HttpEntity<String> requestEntity = new HttpEntity(input.toString(), headers);

        ResponseEntity<T> response = null;
        try {
            RestTemplate restTemplate = new RestTemplate();
            response = restTemplate.exchange(uriComponentsBuilder.build().encode().toUri(), HttpMethod.POST, requestEntity, clazz);
        } catch (RestClientException e) {
            String error = String.format("Failed: error response from the url %s through a RestTemplate client: %s", uriComponentsBuilder.toUriString(),
                    e.getMessage());
            log.error(error, e);
            throw new ServiceException(error);
        }

        if (response.getBody() == null) {
            String error = String.format("Failed: null response from the url %s through a RestTemplate client", uriComponentsBuilder.toUriString());
            log.error(error);

            throw new ServiceException(error);
        }

        if (!response.getStatusCode().is2xxSuccessful()) {
            String error = String.format("Failed : HTTP error code %s from the url %s through a RestTemplate client. Error %s", response.getStatusCode(), url,
                    response.getBody().toString());
            log.error(error);
            throw new ServiceException(error);
        }

        log.info(response.getBody().toString());

        return response.getBody();
    }

    private static UriComponentsBuilder makeUrl(String url, Map<String, String> queryParams, List<String> paths) {
        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(url);
        // Segments are appended in list order, each joined with a single slash.
        for (String path : paths) {
            uriComponentsBuilder = uriComponentsBuilder.pathSegment(path);
        }
        // Parameters follow the map's key order, which for a HashMap is not the insertion order,
        // so query order in the URI may vary.
        List<String> keys = new ArrayList<>(queryParams.keySet());
        for (String key : keys) {
            // Each key gets one value; queryParam appends rather than replaces, so a key already
            // in the url's query string appears twice.
            uriComponentsBuilder = uriComponentsBuilder.queryParam(key, queryParams.get(key));
        }
        // The logged URI is still unencoded; callers encode it when they build the final URI.
        log.info(String.format("making uri %s", uriComponentsBuilder.toUriString()));
        return uriComponentsBuilder;
    }
}
