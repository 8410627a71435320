package com.vu.au.helpers.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vu.au.helpers.HttpTestContext;
import com.vu.au.helpers.HttpTestContext.EchoResource;
import com.vu.au.helpers.broker.request.BrokerRequest;
import com.vu.au.helpers.exceptions.CxfClientBaseException;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationContext;

public class BrokerClientsTest {

    private BpmCxfClient bpm;
    private HooverCxfClient hoover;
    private String broker;

    @Before
    public void setUp() throws Exception {
        ApplicationContext context = HttpTestContext.start();
        bpm = context.getBean(BpmCxfClient.class);
        hoover = context.getBean(HooverCxfClient.class);
        broker = HttpTestContext.address() + "/broker/";
    }

    @Test
    public void bpmPostsReturnStatusAndTaskAnswer() throws Exception {
        assertEquals(Integer.valueOf(200), bpm.post(broker + "ok", Collections.singletonMap("k", "v"), "user", "pass"));
        assertEquals("Basic dXNlcjpwYXNz", EchoResource.lastBrokerCall.get("Authorization"));
        assertEquals("{\"k\":\"v\"}", EchoResource.lastBrokerCall.get("body"));

        assertEquals(Integer.valueOf(200), bpm.postNoBroker(broker + "ok", "a=1", "user", "pass"));
        assertEquals("application/x-www-form-urlencoded", EchoResource.lastBrokerCall.get("Content-Type"));
        assertEquals("a=1", EchoResource.lastBrokerCall.get("body"));

        assertTrue(bpm.cxfClientPostCanExecuteTask(broker + "TRUE", "a=1", "user", "pass"));
        assertFalse(bpm.cxfClientPostCanExecuteTask(broker + "yes", "a=1", "user", "pass"));
    }

    @Test(expected = CxfClientBaseException.class)
    public void bpmErrorAnswerFails() throws Exception {
        bpm.post(broker + "fail", "x", "user", "pass");
    }

    @Test
    public void hooverSendsTokenAndBrokerRequestAsCallDataXml() throws Exception {
        BrokerRequest request = new BrokerRequest();
        request.setEndpoint("http://localhost/task");
        request.setMethod("POST");
        request.setOriginator("helpers");
        request.setBpminstanceid("42");
        request.setUrlEncodedForm("a=1");

        assertEquals(Integer.valueOf(200), hoover.cxfClientPost(broker + "ok", request.getCallData(), "abc"));
        assertEquals("Token token=\"abc\"", EchoResource.lastBrokerCall.get("Authorization"));
        String xml = (String) EchoResource.lastBrokerCall.get("body");
        for (String element : new String[] {"<CallData>", "<endpoint>http://localhost/task</endpoint>", "<method>POST</method>",
                "<originator>helpers</originator>", "<bpminstanceid>42</bpminstanceid>", "<urlencodedForm>a=1</urlencodedForm>"}) {
            assertTrue(xml, xml.contains(element));
        }
    }
}
