/*
 * Contract for one URI style: parse turns a string into an S3Uri, getUri reverses it.
 */
package com.vu.au.helpers.s3.formats;

import com.vu.au.helpers.s3.S3Uri;

import java.net.URISyntaxException;
import java.text.ParseException;

public interface S3Format {

    S3Uri parse(String uri) throws URISyntaxException, ParseException;

    String getUri(S3Uri s3Uri) throws URISyntaxException;

}
