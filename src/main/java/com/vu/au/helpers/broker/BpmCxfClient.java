/*
 * Posts payloads over an inherited CXF client and turns the reply into a status code or a boolean.
 * Each public method calls the parent's post overload with its own pair of media-type strings plus
 * a user and password. It returns on any status from 200 to 299, and otherwise logs and throws
 * CxfClientBaseException.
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
public class BpmCxfClient extends CxfClient {

    @Log
    Logger log;


    /**
     * Supplies the text the parent class uses for failed calls; status 500 on url U gives "Failed
     * : HTTP error code 500 from the url U through a CXF client."
     */
    @Override
    protected String getErrorMessageFromResponse(Response response, String url) {
        return String.format("Failed : HTTP error code %s from the url %s through a CXF client.", response.getStatus(), url);
    }

    @Timer
    public Integer post(String url, Object input, String user, String password) throws CxfClientBaseException {
        Response response = post(url, "application/json", "application/json", input, user, password);
        // Both bounds are inclusive, so 200 and 299 succeed while 300 falls through to the
        // exception below.
        if (response != null && response.getStatus() >= 200 && response.getStatus() <= 299) {
            log.info(String.format("A successful POST call was made through JerseyClient for the URL %s", url));
            return response.getStatus();
        }

        String error = String.format("A response different to 2XX was received, status: %s", response.getStatus());
        log.error(error);
        throw new CxfClientBaseException(error);
    }
    
    @Timer
    public Integer postNoBroker (String url, Object input, String user, String password) throws CxfClientBaseException {
        // Same flow as post, but with the XML and form-encoded media-type pair passed to the
        // parent.
        Response response = post(url, "application/xml", "application/x-www-form-urlencoded", input, user, password);
        if (response != null && response.getStatus() >= 200 && response.getStatus() <= 299) {
            log.info(String.format("A successful POST call was made through JerseyClient for the URL %s", url));
            return response.getStatus();
        }

        String error = String.format("A response different to 2XX was received, status: %s", response.getStatus());
        log.error(error);
        throw new CxfClientBaseException(error);
    }    
    

    @Timer
    public Boolean cxfClientPostCanExecuteTask(String url, Object input, String user, String password) throws CxfClientBaseException {
        // The wildcard media type is passed along with the form-encoded one, and success returns
        // the body rather than the status.
        Response response = post(url, "*/*", "application/x-www-form-urlencoded", input, user, password);
        if (response != null && response.getStatus() >= 200 && response.getStatus() <= 299) {
            String res = response.readEntity(String.class);
            // Boolean(String) yields true only for "true" in any letter case, so a body of
            // "false", "yes" or empty text all give false.
            Boolean result = new Boolean(res);
            log.info(String.format("A successful POST call was made through CxfClient for the URL %s", url));
            log.info(String.format("cxfClientPostCanExecuteTask for url %s returned %s ", url, result));

            return result;
        }

        String error = String.format("A response different to 2XX was received, status: %s", response.getStatus());
        log.error(error);
        throw new CxfClientBaseException(error);
    }

}
