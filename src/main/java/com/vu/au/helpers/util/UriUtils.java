/*
 * Collapses doubled slashes in the path of a URI while leaving the scheme separator untouched.
 */
package com.vu.au.helpers.util;

import java.net.URISyntaxException;

import org.apache.http.client.utils.URIBuilder;

public class UriUtils {
	
	public static String removeDoubleDash(String uri) throws URISyntaxException {
		URIBuilder builder=new URIBuilder(uri);
		String path = builder.getPath();
		// The replacement makes a single pass, so "///" becomes "//".
		path = path.replaceAll("//", "/");
		builder.setPath(path);
		return builder.build().toString();
	}

}
