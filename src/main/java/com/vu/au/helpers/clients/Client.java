package com.vu.au.helpers.clients;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When used to mark a field, causes a typed client proxy to be created for
 * that field's type. The value is either a base address or the name of a
 * property holding one.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface Client {

    // If the injected Properties holds this text as a key, its value is used as the address.
    // Otherwise the text itself is the address.
    String value();
}
