package com.vu.au.helpers.command;

import org.apache.commons.exec.LogOutputStream;

/**
 * Class to allow parsing of the stderr and stdout streams of the underlying command process
 */
public class CommandOutputCollector extends LogOutputStream{
	/*------------------------------------------------------------*/
	// Attributes
	/*------------------------------------------------------------*/
	private final StringBuffer lines = new StringBuffer();
	/*------------------------------------------------------------*/
	// Methods
	/*------------------------------------------------------------*/
	@Override
	protected void processLine(String line, int level) {
		if (lines.length() > 0) {
			lines.append('\n');
		}
		lines.append(line.trim());
	}

	public String getLines() {
		return lines.toString();
	}
	
}
