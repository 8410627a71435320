package com.vu.au.helpers.command;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.lang3.StringUtils;

public class Argument {
	
	/*------------------------------------------------------------*/
	// Attributes
	/*------------------------------------------------------------*/
	private Prefix prefix;
	private Separator separator;
	private String argument;
	private String value;
	private Quote quote;
	/*------------------------------------------------------------*/
	// Constructors
	/*------------------------------------------------------------*/
	public Argument(String value, Quote quote) throws InvalidAttributeValueException {
		//Check if the value is blank
		if (StringUtils.isBlank(value)) {
			throw new InvalidAttributeValueException("The command value can not be blank.");
		}
		this.separator = Separator.BLANK;
		this.value = value;
		this.quote = quote;		
	}
	
	public Argument(Prefix prefix, String argument, Separator separator, String value, Quote quote) throws InvalidAttributeValueException {
		//Check if the argument is blank
		if (StringUtils.isBlank(argument)) {
			throw new InvalidAttributeValueException("The command argument can not be blank.");
		}
		//Check if the value is blank
		if (StringUtils.isBlank(value)) {
			throw new InvalidAttributeValueException("The command value can not be blank.");
		}
		this.prefix = prefix;
		this.separator = separator;
		this.argument = argument;
		this.value = value;
		this.quote = quote;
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
	public Separator getSeparator() {
		return separator;
	}
	public void setSeparator(Separator separator) {
		this.separator = separator;
	}
	public String getArgument() {
		return argument;
	}
	public void setArgument(String argument) {
		this.argument = argument;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * The words that this argument adds to a command line. The value is one word, without quotes,
	 * so a quote or a space in it reaches the program as it is.
	 */
	public String[] getWords() {
		String name = prefix == null ? "" : prefix.getName().trim() + argument;
		if (separator == Separator.BLANK) {
			return name.isEmpty() ? new String[] {value} : new String[] {name, value};
		}
		return new String[] {name + separator.getName() + value};
	}

	public String toString() {
		if (prefix == null) {
			return String.valueOf(separator.getName()) + quote.getName() + value + quote.getName();
		} else {
			return prefix.getName() + argument + separator.getName() + quote.getName() + value + quote.getName();
		}
	}
}
