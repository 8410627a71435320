/*
 * Holds the parts of an S3 location (protocol, optional credentials, region, bucket, path and
 * host) and can parse them from a URI string. The parsing constructor reads user info as
 * credentials and maps the scheme to an S3Protocol. It then tells path-style hosts, where the
 * bucket is the first path segment, from virtual-host style, where the bucket is the first host
 * label. Hosts without amazonaws.com are taken whole as the bucket. getUri hands this object to an
 * S3Format to render it back into a string.
 */
package com.vu.au.helpers.s3;

import com.vu.au.helpers.s3.formats.S3Format;
import com.vu.au.helpers.s3.utils.S3Protocol;
import com.vu.au.helpers.s3.utils.S3Region;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

public class S3Uri {

    /**
     * Any host containing this string is parsed as AWS; any other host is taken as the bucket
     * name.
     */
    private static final String REGION_AMAZON_S3_HOST = "amazonaws.com";

    private static final String NO_REGION_AMAZON_S3_HOST = "s3.amazonaws.com";

    /**
     * Indexes into the user info after it is split on colons.
     */
    private static final int KEY_ID = 0;

    private static final int SECRET_KEY = 1;

    /**
     * The bucket is the first label of a virtual-host name, or element 1 of a path split on '/',
     * since element 0 is the empty string before the leading slash.
     */
    private static final int BUCKET_IN_HOST = 0;

    private static final int BUCKET_IN_PATH = 1;

    private S3Protocol protocol;

    private String keyId;

    private String secretKey;

    private S3Region region;

    private String bucket;

    private String path;

    private String host;

    public S3Uri() {
    }

    public S3Uri(S3Protocol protocol, String host, String bucket, String path) {
        this.protocol = protocol;
        this.host = host;
        this.bucket = bucket;
        this.path = path;
    }

    public S3Uri(S3Protocol protocol, String host, String bucket, String path, String keyId, String secretKey) {
        this.protocol = protocol;
        this.host = host;
        this.bucket = bucket;
        this.path = path;
        this.keyId = keyId;
        this.secretKey = secretKey;
    }

    public S3Uri(S3Protocol protocol, String host, String bucket, String path, S3Region region) {
        this.protocol = protocol;
        this.host = host;
        this.region = region;
        this.bucket = bucket;
        this.path = path;
    }

    public S3Uri(S3Protocol protocol, String host, String bucket, String path, S3Region region, String keyId, String secretKey) {
        this.protocol = protocol;
        this.host = host;
        this.region = region;
        this.bucket = bucket;
        this.path = path;
        this.keyId = keyId;
        this.secretKey = secretKey;
    }

    public S3Uri(String s3Uri) throws ParseException, URISyntaxException {
        // A malformed string fails here with URISyntaxException.
        URIBuilder uriBuilder = new URIBuilder(s3Uri);
        // User info is keyId:secretKey. Without a colon it is the key id alone, and the secret key
        // stays unset.
        if (StringUtils.isNoneBlank(uriBuilder.getUserInfo())) {
            // For example, "ak:sk" gives key ak and secret sk, while "ak:" gives just ["ak"]
            // because split drops trailing empty strings, so the secret becomes null.
            String[] userInfo = uriBuilder.getUserInfo().split(":");
            setKeyId(userInfo[KEY_ID]);
            setSecretKey(userInfo.length > SECRET_KEY ? userInfo[SECRET_KEY] : null);
        }

        // An unknown scheme ends parsing with IllegalArgumentException.
        setProtocol(getProtocolSchema(uriBuilder.getScheme()));

        // The URI must have a host, because getHost returns null otherwise.
        if (uriBuilder.getHost().contains(REGION_AMAZON_S3_HOST)) {
            setRegion(getRegionFromHost(uriBuilder.getHost()));
            String noBucketHost = NO_REGION_AMAZON_S3_HOST;
            if (getRegion() != null) {
                // With a region found, the bare host becomes that region's getName plus
                // ".amazonaws.com"; without one it stays s3.amazonaws.com.
                noBucketHost = String.format("%s.%s", getRegion().getName(), REGION_AMAZON_S3_HOST);
            }
            if (uriBuilder.getHost().equals(noBucketHost)) {
                // Path-style: host s3.amazonaws.com with path /mybucket/dir/f.txt gives bucket
                // mybucket and path /dir/f.txt.
                setBucket(getBucketFromPath(uriBuilder.getPath()));
                setPath(getFileFromPath(uriBuilder.getPath(), getBucket()));
            } else {
                // Virtual-host style: mybucket.s3.amazonaws.com gives bucket mybucket, and the
                // whole path is kept.
                setBucket(getBucketFromHost(uriBuilder.getHost()));
                setPath(uriBuilder.getPath());
            }
        } else {
            // Non-AWS host: <scheme>://mybucket/dir/f gives bucket mybucket and path /dir/f, and
            // the region stays null.
            setBucket(uriBuilder.getHost());
            setPath(uriBuilder.getPath());
        }
    }

    private S3Protocol getProtocolSchema(String value) {
        S3Protocol protocol = S3Protocol.getByValue(value);
        if (protocol == null) {
            throw new IllegalArgumentException("The specified protocol is not valid.");
        }
        return protocol;
    }

    private S3Region getRegionFromHost(String host) {
        // Returns the first dot-separated label that S3Region recognises, or null if there is
        // none.
        String[] hostSegments = host.split("\\.");
        for (String hostSegment : hostSegments) {
            S3Region region = S3Region.getByValue(hostSegment);
            if (region != null) {
                return region;
            }
        }
        return null;
    }

    private String getBucketFromPath(String path) throws ParseException {
        String[] pathSegments = path.split("/");
        // "/b/k" splits to ["", "b", "k"], while "" and "/" give fewer than two elements and fail
        // with ParseException.
        if (pathSegments.length < 2) {
            throw new ParseException("Unable to parse path", 0);
        }
        return pathSegments[BUCKET_IN_PATH];
    }

    private String getBucketFromHost(String host) throws ParseException {
        String[] hostSegments = host.split("\\.");
        // Gives the first label, for example mybucket from mybucket.s3.amazonaws.com.
        return hostSegments[BUCKET_IN_HOST];
    }

    private String getFileFromPath(String path, String bucket) throws ParseException {
        // Limit -1 keeps trailing empty strings, so "/b/dir/" becomes "/dir/"; the LinkedList copy
        // is needed because the list from Arrays.asList cannot remove elements.
        List<String> pathSegments = new LinkedList<>(Arrays.asList(path.split("/", -1)));
        // get(1) cannot fail here, since getBucketFromPath already required at least two segments,
        // and only that segment is dropped.
        if (pathSegments.get(1).equals(bucket)) {
            pathSegments.remove(1);
        }
        return StringUtils.join(pathSegments, '/');
    }

    public S3Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(S3Protocol protocol) {
        this.protocol = protocol;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public S3Region getRegion() {
        return region;
    }

    public void setRegion(S3Region region) {
        this.region = region;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Obtain URI with specific Format.
     * @return URI with the specific format.
     */
    public String getUri(S3Format s3Format) throws URISyntaxException {
        // Passes this object to the format and returns its result unchanged.
        return s3Format.getUri(this);
    }

    /**
     * Obtain URI with specific Format.
     * @return URI with the specific format.
     */
    public String getUri(Class<? extends S3Format> clazz)
            throws InstantiationException,
            IllegalAccessException,
            URISyntaxException {
        // The format class needs an accessible no-argument constructor, and a new instance is made
        // on every call.
        S3Format s3Format = clazz.newInstance();
        return s3Format.getUri(this);
    }
}
