/*
 * Maps the scheme names http, https and s3 to enum constants and back; lookup ignores case.
 */
package com.vu.au.helpers.s3.utils;

import org.apache.commons.lang3.StringUtils;

public enum S3Protocol {
	HTTP("http"), HTTPS("https"),S3("s3");

	private String protocol;
	 
	S3Protocol(String protocol) { 
	 this.protocol = protocol; 
	} 
	 
	public String getName() { 
		return protocol; 
	} 
	 
	public static S3Protocol getByValue(String value) { 
		S3Protocol[] s3Protocols = S3Protocol.values();
	
		for(S3Protocol s3Protocol : s3Protocols) { 
			if(StringUtils.equalsIgnoreCase(s3Protocol.getName(), value)) { 
				return s3Protocol; 
			} 
		} 
		// An unknown or null value falls through to null rather than throwing.
		return null; 
	 } 
}
