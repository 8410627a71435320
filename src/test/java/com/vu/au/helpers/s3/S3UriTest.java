/*
 * Exercises S3Uri parsing and three S3Format layouts: bucket as a subdomain of the S3 host, bucket
 * as the first path segment after the S3 host, and bucket as the whole host. S3Uri reads any of
 * these from the text. Each format's parse and getUri must round-trip, and getUri with another
 * format converts between layouts. The fields compared are the region, the optional key id and key
 * from the user-info part, the bucket, and a path starting with a slash.
 */
package com.vu.au.helpers.s3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vu.au.helpers.s3.formats.BucketAsHostFormat;
import com.vu.au.helpers.s3.formats.BucketOnHostFormat;
import com.vu.au.helpers.s3.formats.BucketOnPathFormat;
import com.vu.au.helpers.s3.formats.S3Format;
import com.vu.au.helpers.s3.utils.S3Protocol;
import com.vu.au.helpers.s3.utils.S3Region;

import java.text.ParseException;

import org.junit.Test;

public class S3UriTest {

    @Test
    public void parsesBucketInHostWithCredentials() throws Exception {
        S3Uri uri = new S3Uri("s3://id:secret@my-bucket.s3.amazonaws.com/dir/f.txt");
        assertEquals(S3Protocol.S3, uri.getProtocol());
        assertEquals("id", uri.getKeyId());
        assertEquals("secret", uri.getSecretKey());
        assertEquals("my-bucket", uri.getBucket());
        assertEquals("/dir/f.txt", uri.getPath());
        // A host with no region part leaves the region null rather than filling in a default.
        assertNull(uri.getRegion());
    }

    @Test
    public void parsesPathStyleWithRegionAndPlainHost() throws Exception {
        // In path style the region comes from the host and the bucket from the first path segment,
        // which is then removed from the path.
        S3Uri uri = new S3Uri("https://s3-eu-west-1.amazonaws.com/my-bucket/dir/f.txt");
        assertEquals(S3Region.EU_WEST_1, uri.getRegion());
        assertEquals("my-bucket", uri.getBucket());
        assertEquals("/dir/f.txt", uri.getPath());

        // A host without the S3 suffix is taken as the bucket itself.
        S3Uri plain = new S3Uri("s3://my-bucket/dir/f.txt");
        assertEquals("my-bucket", plain.getBucket());
        assertEquals("/dir/f.txt", plain.getPath());
    }

    @Test(expected = ParseException.class)
    public void pathStyleWithoutBucketIsRejected() throws Exception {
        // Nothing follows the slash, so there is no bucket to take and construction fails with
        // ParseException.
        new S3Uri("https://s3.amazonaws.com/");
    }

    @Test
    public void eachFormatParsesAndWritesBackTheSameUri() throws Exception {
        assertRoundTrip(new BucketOnHostFormat(), "s3://id:secret@b.s3-us-west-2.amazonaws.com/d/f.txt");
        assertRoundTrip(new BucketOnHostFormat(), "https://b.s3.amazonaws.com/d/f.txt");
        assertRoundTrip(new BucketOnPathFormat(), "http://s3-eu-west-1.amazonaws.com/b/d/f.txt");
        assertRoundTrip(new BucketOnPathFormat(), "s3://id:secret@s3.amazonaws.com/b/f.txt");
        assertRoundTrip(new BucketAsHostFormat(), "s3://id:secret@b/d/f.txt");
        // These counts fix the size of each format class's getFormats list, so changing a list
        // changes these numbers.
        assertEquals(6, BucketOnHostFormat.getFormats().size());
        assertEquals(6, BucketOnPathFormat.getFormats().size());
        assertEquals(3, BucketAsHostFormat.getFormats().size());
    }

    @Test
    public void convertsBetweenLayouts() throws Exception {
        S3Uri uri = new S3Uri("s3://b.s3-eu-west-1.amazonaws.com/d/f.txt");
        // Conversion keeps the s3 scheme and the region while bucket b moves from the host prefix
        // to the first path segment; getUri accepts either a format class or an instance.
        assertEquals("s3://s3-eu-west-1.amazonaws.com/b/d/f.txt", uri.getUri(BucketOnPathFormat.class));
        // The bucket-as-host layout drops the S3 host and the region entirely.
        assertEquals("s3://b/d/f.txt", uri.getUri(new BucketAsHostFormat()));
    }

    @Test
    public void pathStyleFolderKeyKeepsTrailingSlash() throws Exception {
        // The trailing slash marks a folder key and must survive both parsing and conversion; a
        // region-free path host converts to a region-free bucket host.
        assertEquals("/incoming/2024/", new S3Uri("s3://s3-eu-west-2.amazonaws.com/drop-zone/incoming/2024/").getPath());
        S3Uri folder = new BucketOnPathFormat().parse("s3://s3.amazonaws.com/drop-zone/incoming/2024/");
        assertEquals("s3://drop-zone.s3.amazonaws.com/incoming/2024/", new BucketOnHostFormat().getUri(folder));
    }

    @Test(expected = ParseException.class)
    public void pathFormatWithoutBucketIsRejected() throws Exception {
        new BucketOnPathFormat().parse("s3://s3.amazonaws.com/");
    }

    /**
     * Parsing and then writing with the same format must give back the exact input string.
     */
    private void assertRoundTrip(S3Format format, String uri) throws Exception {
        assertEquals(uri, format.getUri(format.parse(uri)));
    }
}
