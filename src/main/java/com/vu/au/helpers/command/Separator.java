/*
 * Characters placed between an argument name and value; BLANK yields separate words.
 */
package com.vu.au.helpers.command;

public enum Separator {
	COLON(':'),
	BLANK(' '),
	EQUAL('=');

	private char separator;
	
	Separator(char separator) {
		this.separator = separator;
	}
	
	public char getName() {
		return this.separator;
	};
}
