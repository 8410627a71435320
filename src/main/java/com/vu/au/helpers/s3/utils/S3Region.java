package com.vu.au.helpers.s3.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Host labels of the dash-style regional S3 endpoints, e.g. bucket.s3-eu-west-1.amazonaws.com.
 * The plain s3 label is no region.
 */
public enum S3Region {
	US_EAST_1("s3-us-east-1"),
	US_EAST_2("s3-us-east-2"),
	US_WEST_1("s3-us-west-1"),
	US_WEST_2("s3-us-west-2"),
	CA_CENTRAL_1("s3-ca-central-1"),
	EU_WEST_1("s3-eu-west-1"),
	EU_WEST_2("s3-eu-west-2"),
	EU_WEST_3("s3-eu-west-3"),
	EU_CENTRAL_1("s3-eu-central-1"),
	EU_NORTH_1("s3-eu-north-1"),
	AP_SOUTH_1("s3-ap-south-1"),
	AP_NORTHEAST_1("s3-ap-northeast-1"),
	AP_NORTHEAST_2("s3-ap-northeast-2"),
	AP_NORTHEAST_3("s3-ap-northeast-3"),
	AP_SOUTHEAST_1("s3-ap-southeast-1"),
	AP_SOUTHEAST_2("s3-ap-southeast-2"),
	SA_EAST_1("s3-sa-east-1");

	private String region;

	S3Region(String region) {
		this.region = region;
	}

	public String getName() {
		return region;
	}

	/**
	 * Matches the host label ignoring case; returns null for an unknown or null value.
	 */
	public static S3Region getByValue(String value) {
		for (S3Region s3Region : S3Region.values()) {
			if (StringUtils.equalsIgnoreCase(s3Region.getName(), value)) {
				return s3Region;
			}
		}
		return null;
	}
}
