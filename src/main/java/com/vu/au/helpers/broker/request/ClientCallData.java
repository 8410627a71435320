package com.vu.au.helpers.broker.request;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB writes this as element CallData. Because no members are annotated, element names come from
 * the public getter/setter pairs, e.g. bpminstanceid and urlencodedForm. Renaming an accessor
 * therefore changes the XML.
 */
@XmlRootElement(name = "CallData")
public class ClientCallData {

    private String endpoint;
    private String method;
    private String originator;
    private String bpminstanceid;
    private String urlencodedForm;

    /**
     * @return the bpminstanceid
     */
    public String getBpminstanceid() {
        return bpminstanceid;
    }

    /**
     * @param bpminstanceid the bpminstanceId to set
     */
    public void setBpminstanceid(String bpminstanceid) {
        this.bpminstanceid = bpminstanceid;
    }
    
    /**
     * @return the endpoint
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * @param endpoint the endpoint to set
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * @return the originator
     */
    public String getOriginator() {
        return originator;
    }

    /**
     * @param originator the originator to set
     */
    public void setOriginator(String originator) {
        this.originator = originator;
    }

    /**
     * @return the method
     */
    public String getMethod() {
        return method;
    }
    
    /**
     * @param method the method to set
     */
    public void setMethod(String method) {
        this.method = method;
    }
    
    /**
     * @return the urlencodedForm
     */
    public String getUrlencodedForm() {
        return urlencodedForm;
    }
    
    /**
     * @param urlencodedForm the urlencodedForm data to set
     */
    public void setUrlencodedForm(String urlencodedForm) {
        this.urlencodedForm = urlencodedForm;
    }

	/**
	 * Prints urlencodedForm in full, so any log that prints this object also carries the form
	 * text.
	 */
	@Override
	public String toString() {
		return "ClientCallData [endpoint=" + endpoint + ", method=" + method + ", originator=" + originator
				+ ", bpminstanceid=" + bpminstanceid + ", urlencodedForm=" + urlencodedForm + "]";
	}
    
    
    
}
