/*
 * Characters that Argument.toString wraps around a value for display.
 */
package com.vu.au.helpers.command;

public enum Quote {
	
	SINGLE('\''),
	DOUBLE('\"');

	private char quote;
	
	Quote(char quote) {
		this.quote = quote;
	}
	
	public char getName() {
		return this.quote;
	};
}
