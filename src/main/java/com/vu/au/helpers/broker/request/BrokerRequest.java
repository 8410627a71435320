package com.vu.au.helpers.broker.request;

/**
 * Its setters write through to a single ClientCallData. That object is created at construction, so
 * the setters work without setCallData being called first.
 */
public class BrokerRequest {

    private ClientCallData callData = new ClientCallData();

    /**
     * @return BrokerRequest the callData
     */
    public ClientCallData getCallData() {
        return callData;
    }

    /**
     * @param callData the callData to set
     */
    public void setCallData(ClientCallData callData) {
        // Replaces the held instance, so setters called afterwards write into the new object.
        this.callData = callData;
    }

    /**
     * @param endPoint the endpoint to set
     */
    public void setEndpoint(String endPoint) {
        this.callData.setEndpoint(endPoint);
    }

    /**
     * @param method the method to set
     */
    public void setMethod(String method) {
        this.callData.setMethod(method);
    }

    /**
     * @param originator the originator to set
     */
    public void setOriginator(String originator) {
        this.callData.setOriginator(originator);
    }

    /**
     * @param bpmInstanceId the bpminstanceid to set
     */
    public void setBpminstanceid(String bpmInstanceId) {
        this.callData.setBpminstanceid(bpmInstanceId);
    }

    /**
     * @param urlEncodedForm the urlencodedForm to set
     */
    public void setUrlEncodedForm(String urlEncodedForm) {
        // The target setter is spelled setUrlencodedForm, with a lower-case e.
        this.callData.setUrlencodedForm(urlEncodedForm);
    }


	@Override
	public String toString() {
		return "BrokerRequest [callData=" + callData + "]";
	}

    


}
