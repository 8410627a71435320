/*
 * Hook the generic DAO calls to bump an entity's version before saving.
 */
package com.vu.au.helpers.db;

/**
 * Stores version
 *
 */
public interface Versionable {

    public void incrementVersionNumber();

}
