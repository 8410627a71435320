/*
 * Holds one command option as a prefix and a name, and the constructor rejects a blank name.
 * toString joins the two, so DASH with v gives " -v". Command.run appends this text to its log
 * string and splits it into words for the process.
 */
package com.vu.au.helpers.command;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.lang3.StringUtils;

public class Option {
	/*------------------------------------------------------------*/
	// Attributes
	/*------------------------------------------------------------*/
	private Prefix prefix;
	private String option;
	/*------------------------------------------------------------*/
	// Constructors
	/*------------------------------------------------------------*/
	public Option(Prefix prefix, String option) throws InvalidAttributeValueException {
		//Check if the option is blank
		if (StringUtils.isBlank(option)) {
			// Blank here means null, empty or whitespace only, as tested by StringUtils.isBlank.
			throw new InvalidAttributeValueException("The command option can not be blank.");
		}
		this.prefix = prefix;
		this.option = option;
	}
	/*------------------------------------------------------------*/
	// Methods
	/*------------------------------------------------------------*/
	public Prefix getPrefix() {
		return prefix;
	}
	public void setPrefix(Prefix prefix) {
		this.prefix = prefix;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}

	public String toString() {
		return prefix.getName() + option;
	}
}
