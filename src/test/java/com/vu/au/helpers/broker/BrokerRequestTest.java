package com.vu.au.helpers.broker;

import static org.junit.Assert.assertTrue;

import com.vu.au.helpers.broker.request.BrokerRequest;
import com.vu.au.helpers.broker.request.ClientCallData;

import java.io.StringWriter;

import javax.xml.bind.JAXB;

import org.junit.Test;

public class BrokerRequestTest {

    @Test
    public void settersAreWrittenAsCallDataXml() {
        BrokerRequest request = new BrokerRequest();
        request.setEndpoint("http://localhost/task");
        request.setMethod("POST");
        request.setOriginator("helpers");
        request.setBpminstanceid("42");
        request.setUrlEncodedForm("a=1");

        StringWriter xml = new StringWriter();
        JAXB.marshal(request.getCallData(), xml);
        String text = xml.toString();
        assertTrue(text, text.contains("<CallData>"));
        assertTrue(text, text.contains("<endpoint>http://localhost/task</endpoint>"));
        assertTrue(text, text.contains("<bpminstanceid>42</bpminstanceid>"));
        assertTrue(text, text.contains("<urlencodedForm>a=1</urlencodedForm>"));
        assertTrue(JAXB.unmarshal(new java.io.StringReader(text), ClientCallData.class).getOriginator().equals("helpers"));
    }
}
