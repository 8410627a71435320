/*
 * Builds an in-memory JAX-RS Response around an entity already in hand, so code that takes a
 * Response can be given one without an HTTP call. A withEntity factory fixes the entity and a
 * status, a media type or both. Fluent setters then add or remove header and metadata entries, and
 * build returns an anonymous Response. That Response reads entity, status and media type from the
 * builder when asked, hands the entity back by plain cast, and throws
 * UnsupportedOperationException from most other accessors.
 */
package com.vu.au.helpers.clients;

import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Link;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;

public final class ClientResponseBuilder<T> {

    /**
     * Set only by the factories; the built Response returns this exact object, with no conversion.
     */
    private final T entity;
    private Response.StatusType statusInfo;
    /**
     * Package-private and not final, so code in the same package could change it after build and
     * the Response would report the new value.
     */
    MediaType mediaType;
    private Map<String, String> headers = new HashMap<>();
    private Map<String, Object> metadata = new HashMap<>();


    /**
     * Private, so instances come only from the withEntity factories.
     */
    private ClientResponseBuilder(T entity, Response.StatusType statusInfo, MediaType mediaType) {
        this.entity = entity;
        this.statusInfo = statusInfo;
        this.mediaType = mediaType;
    }

    public static <T> ClientResponseBuilder<T> withEntity(T entity, MediaType mediaType) {
        // Leaves statusInfo null, so the built Response's getStatusInfo returns null.
        return new ClientResponseBuilder<>(entity, null, mediaType);
    }

    public static <T> ClientResponseBuilder<T> withEntity(T entity, Response.StatusType statusInfo) {
        // Leaves mediaType null, so getMediaType on the built Response returns null.
        return new ClientResponseBuilder<>(entity, statusInfo, null);
    }

    public static <T> ClientResponseBuilder<T> withEntity(T entity, int statusCode, MediaType mediaType) {
        // Wraps a raw code that may have no Response.Status constant; the anonymous type captures
        // statusCode and derives phrase and family from it on each call.
        Response.StatusType statusType = new Response.StatusType() {

            @Override
            public int getStatusCode() {
                return statusCode;
            }

            @Override
            public String getReasonPhrase() {
                // fromStatusCode returns null for codes without an enum constant, e.g. 299, which
                // then have an empty reason phrase.
                Response.Status status = Response.Status.fromStatusCode(statusCode);
                return status == null ? "" : status.getReasonPhrase();
            }

            @Override
            public Response.Status.Family getFamily() {
                // familyOf goes by the hundreds digit, e.g. 299 gives SUCCESSFUL, 404 gives
                // CLIENT_ERROR, and a code such as 600 gives OTHER.
                return Response.Status.Family.familyOf(statusCode);
            }
        };

        return new ClientResponseBuilder<>(entity, statusType, mediaType);
    }

    public static <T> ClientResponseBuilder<T> withEntity(T entity, Response.Status status, MediaType mediaType) {
        // Delegates code, phrase and family straight to the given enum constant.
        Response.StatusType statusType = new Response.StatusType() {

            @Override
            public int getStatusCode() {
                return status.getStatusCode();
            }

            @Override
            public String getReasonPhrase() {
                return status.getReasonPhrase();
            }

            @Override
            public Response.Status.Family getFamily() {
                return status.getFamily();
            }
        };

        return new ClientResponseBuilder<>(entity, statusType, mediaType);
    }

    public ClientResponseBuilder<T> setHeaders(Map<String, String> headers) {
        // Later entries overwrite same-named ones; a null map is not skipped here, unlike
        // setMetadata, and putAll on null throws NullPointerException.
        this.headers.putAll(headers);
        return this;
    }

    public ClientResponseBuilder<T> setHeader(String headerName, String headerValue) {
        this.headers.put(headerName, headerValue);
        return this;
    }

    public ClientResponseBuilder<T> setHeaderIfAbsent(String headerName, String headerValue) {
        // Keeps an existing value; only a missing or null-valued name is set.
        this.headers.putIfAbsent(headerName, headerValue);
        return this;
    }

    public ClientResponseBuilder<T> removeHeaders(String... headerNames) {
        // A null varargs array, as from removeHeaders((String[]) null), is ignored, and names not
        // present are passed over without error.
        if (headerNames != null) {
            for (String headerName : headerNames) {
                this.headers.remove(headerName);
            }
        }
        return this;
    }

    public ClientResponseBuilder<T> removeHeader(String headerName) {
        this.headers.remove(headerName);
        return this;
    }

    public ClientResponseBuilder<T> setMetadata(Map<String, Object> metadata) {
        // A null map is ignored here.
        if (metadata != null) {
            this.metadata.putAll(metadata);
        }
        return this;
    }

    public ClientResponseBuilder<T> setMetadata(String metadataName, Object metadataValue) {
        this.metadata.put(metadataName, metadataValue);
        return this;
    }

    public ClientResponseBuilder<T> setMetadataIfAbsent(String metadataName, Object metadataValue) {
        // Same rule as setHeaderIfAbsent: an existing non-null value wins.
        this.metadata.putIfAbsent(metadataName, metadataValue);
        return this;
    }

    public ClientResponseBuilder<T> removeMetadata(String... metadataNames) {
        if (metadataNames != null) {
            for (String metadataName : metadataNames) {
                this.metadata.remove(metadataName);
            }
        }
        return this;
    }

    public ClientResponseBuilder<T> removeMetadata(String metadataName) {
        this.metadata.remove(metadataName);
        return this;
    }

    public Response build() {
        // Each accessor reads the builder's fields at call time rather than a snapshot, so later
        // changes to them show through.
        return new Response() {

            @Override
            public void close() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public <T> T readEntity(GenericType<T> entityType, Annotation[] annotations) {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public <T> T readEntity(Class<T> entityType, Annotation[] annotations) {
                // The annotations are ignored; reading goes through the Class-based version below.
                return readEntity(entityType);
            }

            @Override
            public <T> T readEntity(GenericType<T> entityType) {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public <T> T readEntity(Class<T> entityType) {
                // No conversion happens: an entity "abc" read as String.class is returned, read as
                // Integer.class throws; a null entity fails isInstance and also throws.
                if (!entityType.isInstance(entity)) {
                    throw new IllegalArgumentException("Unable to read the response entity with as the required type");
                }

                return entityType.cast(entity);
            }

            @Override
            public boolean hasLink(String relation) {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public boolean hasEntity() {
                // False only when the factory was given a null entity.
                return entity != null;
            }

            @Override
            public MultivaluedMap<String, String> getStringHeaders() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public StatusType getStatusInfo() {
                return statusInfo;
            }

            @Override
            public int getStatus() {
                // Takes the code from statusInfo, so it depends on a factory that set a status.
                return statusInfo.getStatusCode();
            }

            @Override
            public MultivaluedMap<String, Object> getMetadata() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public MediaType getMediaType() {
                return mediaType;
            }

            @Override
            public URI getLocation() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public Set<Link> getLinks() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public Link.Builder getLinkBuilder(String relation) {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public Link getLink(String relation) {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public int getLength() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public Date getLastModified() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public Locale getLanguage() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public String getHeaderString(String name) {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public EntityTag getEntityTag() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public Object getEntity() {
                return entity;
            }

            @Override
            public Date getDate() {
                // A fresh Date on each call, i.e. the time of the call, not of build.
                return new Date();
            }

            @Override
            public Map<String, NewCookie> getCookies() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public Set<String> getAllowedMethods() {
                throw new UnsupportedOperationException("Method not implemented.");
            }

            @Override
            public boolean bufferEntity() {
                throw new UnsupportedOperationException("Method not implemented.");
            }
        };
    }
}
