/*
 * Base CRUD service whose list call hands the query to subclasses through getList, then stamps
 * paging values and success messages onto the result.
 */
package com.vu.au.helpers.api.service;

import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.vu.au.helpers.api.response.APIResponse;
import com.vu.au.helpers.exceptions.ServiceException;

import javax.transaction.Transactional;

public abstract class AbstractGenericCRUDService<R extends APIResponse, T> implements GenericCRUDService<R, T> {

    @Override
    @Transactional
    public R list(Multimap<String, String> queryParameters) throws ServiceException {
        int page = 0;
        int pageSize = 0;
        // Paging is read only when both page and pageSize are present, taking the first value of
        // each; otherwise both stay 0, and a non-numeric value throws NumberFormatException.
        if (queryParameters != null && queryParameters.containsKey("page") && queryParameters.containsKey("pageSize")) {
            page = Integer.parseInt(Iterables.get(queryParameters.get("page"), 0));
            pageSize = Integer.parseInt(Iterables.get(queryParameters.get("pageSize"), 0));
        }

        R result = getList(queryParameters);
        result.setPage(page);
        result.setPageSize(pageSize);
        result.setMessage("Success");
        result.setErrorMessage("Success");

        return result;
    }

    protected abstract R getList(Multimap<String, String> queryParameters) throws ServiceException;
}
