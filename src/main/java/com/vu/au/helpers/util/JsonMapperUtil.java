package com.vu.au.helpers.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vu.au.helpers.exceptions.JsonParseException;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Basic utilities for manage json to object
 * 
 * Used to receive a json string and return the object provided, and vice versa
 * 
 *
 */
public class JsonMapperUtil {
	
	private static Logger log = LogManager.getLogger(JsonMapperUtil.class);

	/**
	 * Receive a json string and return the object
	 * 
	 * @param json 			The json string
	 * @param clazz			The class
	 * @return				The T object filled with the json data
	 * @throws JsonParseException
	 */
	public static <T> T jsonToClass(String json, Class<T> clazz) throws JsonParseException {
		// A new plain ObjectMapper on each call, without the modules of ObjectMapperCustom.
		// Unknown properties therefore fail parsing.
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
		
		try {
		    return mapper.readValue(json, clazz);
		} catch (IOException e) {
			String error = String.format("Error when tyring to transform json %s class %s. Error: %s", json, clazz, e.getMessage());
			log.error(error, e);
			throw new JsonParseException(error);
		}
	}

	/**
	 * Receive an object of type T and return the json equivalent
	 * 
	 * @param entity		The object to transform
	 * @param clazz			The class
	 * @return				The equivalent json string
	 * @throws JsonParseException
	 */
	public static <T> String classToJson(T entity, Class<T> clazz) throws JsonParseException {
		// Default settings: null fields are written and enums use name().
		ObjectMapper mapper = new ObjectMapper();
		
		try {
		    return mapper.writeValueAsString(entity);
		} catch (IOException e) {
			String error = String.format("Error when tyring to transform entity %s into json %s. Error: %s", entity.toString(), clazz, e.getMessage());
			log.error(error, e);
			throw new JsonParseException(error);
		}
	}
}
