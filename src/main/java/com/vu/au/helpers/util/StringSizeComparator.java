/*
 * Orders strings longest first by comparing their lengths in reverse, so "abc" sorts before "ab".
 */
package com.vu.au.helpers.util;

import java.util.Comparator;

public class StringSizeComparator implements Comparator<String>{

	@Override
	public int compare(String sourcePath1, String sourcePath2) {
		return Integer.compare(sourcePath2.length(), sourcePath1.length());
	}

}
