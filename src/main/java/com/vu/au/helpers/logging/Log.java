/*
 * Runtime field annotation that marks where a logger is wanted, as on IntelliVUJmsTemplate's log
 * field; it is also meta-annotated as a JSR-330 Scope.
 */
package com.vu.au.helpers.logging;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Log {
}
