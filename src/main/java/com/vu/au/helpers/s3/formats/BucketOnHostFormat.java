/*
 * Converts between virtual-hosted S3 URIs, where the bucket is the first label of an amazonaws.com
 * host, and S3Uri objects. parse takes credentials from the user info, the protocol from the
 * scheme, the bucket and an optional region from the host labels, and the path unchanged. getUri
 * reverses this by formatting the host from the bucket and, when present, the region name. A host
 * with no recognised region parses with a null region and is rebuilt with the plain s3 host.
 */
package com.vu.au.helpers.s3.formats;

import com.vu.au.helpers.s3.S3Uri;
import com.vu.au.helpers.s3.utils.S3Protocol;
import com.vu.au.helpers.s3.utils.S3Region;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

public class BucketOnHostFormat implements S3Format {

	private static final String FORMAT1 = "s3://[user:password@]bucket.s3.amazonaws.com/path";
    private static final String FORMAT2 = "http://[user:password@]bucket.s3.amazonaws.com/path";
    private static final String FORMAT3 = "https://[user:password@]bucket.s3.amazonaws.com/path";
    private static final String FORMAT4 = "s3://[user:password@]bucket.s3-aws-region.amazonaws.com/path";
    private static final String FORMAT5 = "http://[user:password@]bucket.s3-aws-region.amazonaws.com/path";
    private static final String FORMAT6 = "https://[user:password@]bucket.s3-aws-region.amazonaws.com/path";
    /**
     * Host template with the bucket first and then the region name, so the region's name fills the
     * whole second label.
     */
    private static final String REGION_HOST_FORMAT = "%s.%s.amazonaws.com";
    private static final String NO_REGION_HOST_FORMAT = "%s.s3.amazonaws.com";

    private static final Integer KEY_ID = 0;
    private static final Integer SECRET_KEY = 1;
    private static final Integer BUCKET = 0;

	@Override
	public S3Uri parse(String uri) throws URISyntaxException, ParseException {
        S3Uri s3Uri = new S3Uri();

        URIBuilder uriBuilder = new URIBuilder(uri);
        if (StringUtils.isNoneBlank(uriBuilder.getUserInfo())) {
            String[] userInfo = uriBuilder.getUserInfo().split(":");
            s3Uri.setKeyId(userInfo[KEY_ID]);
            s3Uri.setSecretKey(userInfo.length > SECRET_KEY ? userInfo[SECRET_KEY] : null);
        }

        s3Uri.setProtocol(getProtocolSchema(uriBuilder.getScheme()));
        // Region and bucket are both derived from the same host; the region lookup does not skip
        // the bucket label, so that label is checked too.
        s3Uri.setRegion(getRegionFromHost(uriBuilder.getHost()));
        s3Uri.setBucket(getBucketFromHost(uriBuilder.getHost()));
        s3Uri.setPath(uriBuilder.getPath());
        return s3Uri;
	}

	@Override
	public String getUri(S3Uri s3Uri) throws URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder();
        uriBuilder.setScheme(s3Uri.getProtocol().getName());

        if (s3Uri.getKeyId() != null) {
            uriBuilder.setUserInfo(s3Uri.getSecretKey() == null ? s3Uri.getKeyId() : s3Uri.getKeyId() + ":" + s3Uri.getSecretKey());
        }

        String host;
        // Example: bucket "logs" with no region gives "logs.s3.amazonaws.com"; with a region, its
        // name takes the place of the s3 label.
        if (s3Uri.getRegion() != null) {
            host = String.format(REGION_HOST_FORMAT, s3Uri.getBucket(), s3Uri.getRegion().getName());
        } else {
            host = String.format(NO_REGION_HOST_FORMAT, s3Uri.getBucket());
        }

        uriBuilder.setHost(host);

        String path = s3Uri.getPath();
        path = StringUtils.prependIfMissing(path, "/");
        uriBuilder.setPath(path);

        return uriBuilder.build().toString();
	}

    private S3Protocol getProtocolSchema(String value) {
        S3Protocol protocol = S3Protocol.getByValue(value);
        if (protocol == null) {
            throw new IllegalArgumentException("The specified protocol is not valid.");
        }
        return protocol;
    }

    private S3Region getRegionFromHost(String host) {
    	// Checks each dot-separated label in order and returns the first one S3Region recognises,
    	// or null when none match; the bucket label comes first, so it wins if it happens to match
    	// a region value.
    	String[] hostSegments = host.split("\\.");
    	for (String hostSegment : hostSegments) {
    		S3Region region = S3Region.getByValue(hostSegment);
    		if (region != null) {
    			return region;
    		}
    	}
    	return null;
    }

    private static String getBucketFromHost(String host) throws ParseException {
        // The bucket is the text before the first dot, so "logs.s3.amazonaws.com" gives "logs"; a
        // host with no dot returns the whole host.
        String[] hostSegments = host.split("\\.");
        return hostSegments[BUCKET];
    }

    /**
     * Gets a list of Host Formats
     * @return The list of Host Formats
     */
    public static List<String> getFormats() {
        List<String> formats = new ArrayList<>();
        formats.add(FORMAT1);
        formats.add(FORMAT2);
        formats.add(FORMAT3);
        formats.add(FORMAT4);
        formats.add(FORMAT5);
        formats.add(FORMAT6);
        return formats;
    }

}
