package com.vu.au.helpers.exceptions.handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention lets reflection find this marker on methods while running.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiExceptionHandler {
    // this is a marker annotation, which means that it doesn't actually have any body
}
