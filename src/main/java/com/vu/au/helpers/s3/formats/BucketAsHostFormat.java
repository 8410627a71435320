/*
 * Converts between URI strings whose host is the bucket name itself and S3Uri objects holding
 * credentials, protocol, bucket and object path. parse reads the user info, scheme, host and path
 * through URIBuilder, and getUri writes the same fields back into the same places, so a parsed URI
 * rebuilds to an equivalent string.
 */
package com.vu.au.helpers.s3.formats;

import com.vu.au.helpers.s3.S3Uri;
import com.vu.au.helpers.s3.utils.S3Protocol;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

public class BucketAsHostFormat implements S3Format {

    /**
     * Sample patterns returned by getFormats; parse and getUri do not read them.
     */
    private static final String FORMAT1 = "s3://[user:password@]bucket/path";
    private static final String FORMAT2 = "http://[user:password@]bucket/path";
    private static final String FORMAT3 = "https://[user:password@]bucket/path";

    private static final Integer KEY_ID = 0;
    private static final Integer SECRET_KEY = 1;

	@Override
	public S3Uri parse(String uri) throws URISyntaxException {
        S3Uri s3Uri = new S3Uri();

        URIBuilder uriBuilder = new URIBuilder(uri);
        // User info is optional; the first colon-separated piece becomes the key id and the second
        // the secret, so "key:secret" gives key "key" and secret "secret", while "key" alone
        // leaves the secret null.
        if (StringUtils.isNoneBlank(uriBuilder.getUserInfo())) {
            String[] userInfo = uriBuilder.getUserInfo().split(":");
            s3Uri.setKeyId(userInfo[KEY_ID]);
            s3Uri.setSecretKey(userInfo.length > SECRET_KEY ? userInfo[SECRET_KEY] : null);
        }

        // An unrecognised scheme throws IllegalArgumentException before the bucket and path are
        // set.
        s3Uri.setProtocol(getProtocolSchema(uriBuilder.getScheme()));
        s3Uri.setBucket(uriBuilder.getHost());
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

        uriBuilder.setHost(s3Uri.getBucket());

        String path = s3Uri.getPath();
        // Ensures the path begins with a slash so it joins the host correctly, for example
        // "dir/a.txt" becomes "/dir/a.txt".
        path = StringUtils.prependIfMissing(path, "/");
        uriBuilder.setPath(path);

        return uriBuilder.build().toString();
	}

    private static S3Protocol getProtocolSchema(String value) {
        S3Protocol protocol = S3Protocol.getByValue(value);
        if (protocol == null) {
            throw new IllegalArgumentException("The specified protocol is not valid.");
        }
        return protocol;
    }

    /**
     * Gets a list of Host Format
     * @return The list of Host Formats
     */
    public static List<String> getFormats() {
        List<String> formats = new ArrayList<>();
        formats.add(FORMAT1);
        formats.add(FORMAT2);
        formats.add(FORMAT3);
        return formats;
    }

}
