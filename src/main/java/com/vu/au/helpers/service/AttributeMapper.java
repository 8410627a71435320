/*
 * Transforms a single attribute value into another form and may throw.
 */
package com.vu.au.helpers.service;

public interface AttributeMapper {
	Object map(Object attribute) throws Exception;
}
