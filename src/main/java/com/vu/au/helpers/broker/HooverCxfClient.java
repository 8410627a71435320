/*
 * Posts a payload to a URL through the inherited CXF client using a token rather than a user and
 * password, with XML given for both media types. A status from 200 to 299 comes back as the return
 * value; any other status is logged and raised as CxfClientBaseException.
 */
package com.vu.au.helpers.broker;

import com.vu.au.helpers.clients.CxfClient;
import com.vu.au.helpers.exceptions.CxfClientBaseException;
import com.vu.au.helpers.logging.Log;
import com.vu.au.helpers.timer.Timer;

import javax.ws.rs.core.Response;

import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class HooverCxfClient extends CxfClient {

    @Log
    Logger log;


    @Override
    protected String getErrorMessageFromResponse(Response response, String url) {
        return String.format("Failed : HTTP error code %s from the url %s through a CXF client.", response.getStatus(), url);
    }

    @Timer
    public Integer cxfClientPost(String url, Object input, String token) throws CxfClientBaseException {
        // This parent overload takes the token before the input, unlike the credential-based
        // calls.
        Response response = post(url, "application/xml", "application/xml", token, input);
        if (response != null && response.getStatus() >= 200 && response.getStatus() <= 299) {
            log.info(String.format("A successful POST call was made through JerseyClient for the URL %s", url));
            return response.getStatus();
        }

        String error = String.format("A response different to 2XX was received, status: %s", response.getStatus());
        log.error(error);
        throw new CxfClientBaseException(error);
    }
}
