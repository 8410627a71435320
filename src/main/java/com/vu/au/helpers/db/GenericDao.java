/*
 * Contract for a DAO for one entity type: create, read, update, detach and delete of single
 * entities, plus list, count and bulk delete driven by a multimap of string filter parameters.
 */
package com.vu.au.helpers.db;

import com.google.common.collect.Multimap;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * Generic DAO
 *
 * @param <T> entity class
 * @param <K> entity id class
 */
public interface GenericDao<T, K> {

    public T create(T t);

    public T read(K id);

    public T update(T t);

    public void detach(T t);

    public void delete(T t);

    public List<T> list(Multimap<String, String> parameters);

    public int delete(Multimap<String, String> parameters);

    public EntityManager getEntityManager();

    public int getTotalCount(Multimap<String, String> parameters);
}
