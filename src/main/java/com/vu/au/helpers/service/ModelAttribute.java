package com.vu.au.helpers.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Needs runtime retention because GenericCRUDService reads it by reflection from Basic fields. No
 * member has a default, so every use must set name, required and mapper.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ModelAttribute {
	
	/**
	 * 
	 * @return The name of the field in the Model object
	 */
	String name();
	/**
	 * Whether this field is required in order to complete the operation
	 * 
	 * If this field is true and the field is not set, it will throw a {@link com.vu.au.helpers.exceptions.ValidationException}
	 * 
	 * @return true or false depending on this field is required or not
	 */
	boolean required();
	/**
	 * This is a special mapping in case that the transformation of this field needs something dynamic
	 * 
	 * @return The mapper to use
	 */
	Class<? extends AttributeMapper> mapper();
}
