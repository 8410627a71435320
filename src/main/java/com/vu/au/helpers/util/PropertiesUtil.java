/*
 * Loads a properties file from a fixed filesystem directory if a copy exists there, and otherwise
 * from the named classpath resource.
 */
package com.vu.au.helpers.util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

public class PropertiesUtil {
	
	public static Properties loadProperties(String filename) throws Exception {
		ClassLoader loader = PropertiesUtil.class.getClassLoader();
		FileInputStream input;
		Properties loadedProperties = new Properties();

		// The filesystem copy is checked first, so it takes precedence over the packaged resource.
		if (new File("/etc/vbq/automation/" + filename).exists()) {
			input = new FileInputStream("/etc/vbq/automation/" + filename);
			System.out.println("Working with file " + filename);
		} else {
			URL url = loader.getResource(filename);
			File f = new File(url.toURI());
			input = new FileInputStream(f);
			System.out.println("Working with properties of service " + f.getAbsolutePath());
		}

		try {
			loadedProperties.load(input);
		} finally {
			input.close();
		}
		return loadedProperties;
	}

}
