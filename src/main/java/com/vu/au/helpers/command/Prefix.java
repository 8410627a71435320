/*
 * Name prefixes, each starting with a space so display text concatenates directly.
 */
package com.vu.au.helpers.command;

public enum Prefix {
	
	DASH(" -"),
	DOUBLE_DASH(" --"),
	SLASH(" /");

	private String prefix;
	
	Prefix(String prefix) {
		this.prefix = prefix;
	}
	
	public String getName() {
		return this.prefix;
	};
}
