/*
 * Contract for a service that gets, lists, creates, updates and deletes records by integer id,
 * returning a response of type R for each.
 */
package com.vu.au.helpers.api.service;

import com.google.common.collect.Multimap;
import com.vu.au.helpers.exceptions.ServiceException;

public interface GenericCRUDService<R, T> {

    R get(Integer id) throws ServiceException;

    R list(Multimap<String, String> queryParameters) throws ServiceException;

    R create(T postData) throws ServiceException;

    R update(Integer id, T putData) throws ServiceException;

    R delete(Integer id) throws ServiceException;

}
