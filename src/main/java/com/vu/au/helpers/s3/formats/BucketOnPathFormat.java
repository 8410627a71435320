/*
 * Converts between path-style S3 URIs, where the host names only the service and an optional
 * region and the bucket is the first path segment, and S3Uri objects. parse reads credentials and
 * protocol as the other formats do, looks up a region among the host labels, then takes the bucket
 * from the path and keeps the rest as the object path. getUri rebuilds the host from the region,
 * or the fixed s3 host when it is null, and puts the bucket back in front of the path.
 */
package com.vu.au.helpers.s3.formats;

import com.vu.au.helpers.s3.S3Uri;
import com.vu.au.helpers.s3.utils.S3Protocol;
import com.vu.au.helpers.s3.utils.S3Region;

import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

public class BucketOnPathFormat implements S3Format {

    private static final String FORMAT1 = "s3://[user:password@]s3.amazonaws.com/bucket/path";
    private static final String FORMAT2 = "http://[user:password@]s3.amazonaws.com/bucket/path";
    private static final String FORMAT3 = "https://[user:password@]s3.amazonaws.com/bucket/path";
    private static final String FORMAT4 = "s3://[user:password@]s3-aws-region.amazonaws.com/bucket/path";
    private static final String FORMAT5 = "http://[user:password@]s3-aws-region.amazonaws.com/bucket/path";
    private static final String FORMAT6 = "https://[user:password@]s3-aws-region.amazonaws.com/bucket/path";
    private static final String REGION_HOST_FORMAT = "%s.amazonaws.com";
    private static final String NO_REGION_HOST_FORMAT = "s3.amazonaws.com";
    /**
     * Joins the bucket with a path that already starts with a slash, giving "/bucket/dir/file".
     */
    private static final String PATH_FORMAT = "/%s%s";

    private static final Integer KEY_ID = 0;
    private static final Integer SECRET_KEY = 1;
    private static final Integer BUCKET = 1;

    @Override
	public S3Uri parse(String uri) throws ParseException, URISyntaxException {
        S3Uri s3Uri = new S3Uri();

        URIBuilder uriBuilder = new URIBuilder(uri);
        if (StringUtils.isNoneBlank(uriBuilder.getUserInfo())) {
            String[] userInfo = uriBuilder.getUserInfo().split(":");
            s3Uri.setKeyId(userInfo[KEY_ID]);
            s3Uri.setSecretKey(userInfo.length > SECRET_KEY ? userInfo[SECRET_KEY] : null);
        }

        s3Uri.setProtocol(getProtocolSchema(uriBuilder.getScheme()));
        s3Uri.setRegion(getRegionFromHost(uriBuilder.getHost()));

        // The bucket must be found first because getFileFromPath uses it to decide whether to drop
        // the second segment.
        String bucket = getBucketFromPath(uriBuilder.getPath());
        s3Uri.setBucket(bucket);

        s3Uri.setPath(getFileFromPath(uriBuilder.getPath(), bucket));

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
        // With a region the host is its name plus ".amazonaws.com", so the region name supplies
        // the whole first label; without one the host is fixed.
        if (s3Uri.getRegion() != null) {
            host = String.format(REGION_HOST_FORMAT, s3Uri.getRegion().getName());
        } else {
            host = NO_REGION_HOST_FORMAT;
        }

        uriBuilder.setHost(host);

        String path = s3Uri.getPath();
        path = StringUtils.prependIfMissing(path, "/");
        // Example: bucket "logs" and path "dir/a.txt" become "/dir/a.txt" and then
        // "/logs/dir/a.txt"; an empty path gives "/logs/".
        path = String.format(PATH_FORMAT, s3Uri.getBucket(), path);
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
        // Splitting "/logs/dir/a.txt" gives ["", "logs", "dir", "a.txt"], so the bucket sits at
        // index 1; a path of "" or "/" has fewer than two segments and raises ParseException.
        String[] pathSegments = path.split("/");
        if (pathSegments.length < 2) {
            throw new ParseException("Unable to parse path", 0);
        }
        return pathSegments[BUCKET];
    }

    private String getFileFromPath(String path, String bucket) throws ParseException {
        // The -1 limit keeps trailing empty segments, so a trailing slash survives: "/logs/dir/"
        // becomes ["", "logs", "dir", ""] and joins back to "/dir/" once the bucket is removed. A
        // path holding only "/logs" returns an empty string.
        List<String> pathSegments = new LinkedList<>(Arrays.asList(path.split("/", -1)));
        if (pathSegments.get(BUCKET).equals(bucket)) {
            // remove by index, not by value
            pathSegments.remove(BUCKET.intValue());
        }
        return StringUtils.join(pathSegments, '/');
    }

    /**
     * Gets a list of Path Formats
     * @return The list of Path Formats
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
