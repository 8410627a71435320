/*
 * Blocks the single-entity write operations for entities that must only be read: each override
 * logs an error and throws InvalidDaoOperation naming the concrete class. Reading, listing,
 * counting and the parameter-based delete are inherited from GenericDaoImpl unchanged. Subclasses
 * still get their entity class from their own type arguments through the inherited constructor.
 */
package com.vu.au.helpers.db;

import com.vu.au.helpers.exceptions.InvalidDaoOperation;
import com.vu.au.helpers.logging.Log;

import java.io.Serializable;

import org.apache.logging.log4j.Logger;

/**
 * Generic DAO implementation for read-only entities; create, update, detach and delete are rejected.
 *
 */
public abstract class GenericReadOnlyDaoImpl<T, K extends Serializable>
    extends GenericDaoImpl<T, K> implements GenericDao<T, K> {

    @Log private static Logger log;

    @Override
    public T create(T t) {
        log.error("Create method is not available for class " + getClass());
        throw new InvalidDaoOperation("Create method is not available for class " + getClass());
    }

    @Override
    public T update(T t) {
        log.error("Update method is not available for class " + getClass());
        throw new InvalidDaoOperation("Update method is not available for class " + getClass());
    }

    @Override
    public void detach(T t) {
        log.error("Detach method is not available for class " + getClass());
        throw new InvalidDaoOperation("Detach method is not available for class " + getClass());
    }

    @Override
    public void delete(T t) {
        log.error("Delete method is not available for class " + getClass());
        throw new InvalidDaoOperation("Delete method is not available for class " + getClass());
    }
}
