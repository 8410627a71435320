/*
 * Non-instantiable factory that builds an APIResponse carrying only the given error message.
 */
package com.vu.au.helpers.api.response;

public class APIResponseFactory {

    private APIResponseFactory() {}

    public static APIResponse buildErrorResponse(String errorMessage) {
        APIResponse errorResponse = new APIResponse();
        errorResponse.setErrorMessage(errorMessage);
        return errorResponse;
    }
}
