package com.vu.au.helpers.server;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Resources are automatically loaded by the server if the server configuration for automatic resource scan
 * is configured. 
 * <br/>
 * All of the new-developed APIs (REST services) have to be annotated with this annotation.  
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Component
public @interface Resource {

}
