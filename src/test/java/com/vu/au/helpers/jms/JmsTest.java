/*
 * Tests IntelliVUJmsTemplate and MessageBuilder by sending through them and then reading each
 * message back with the plain JmsTemplate bean on the same broker. Each check compares payload,
 * destination, message id and properties. One context serves the whole class and is closed after
 * its last test.
 */
package com.vu.au.helpers.jms;

import static org.junit.Assert.assertEquals;

import com.vu.au.helpers.logging.LogInjector;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jms.connection.SingleConnectionFactory;
import org.springframework.jms.core.JmsTemplate;

/** IntelliVUJmsTemplate and MessageBuilder against an embedded, non-persistent ActiveMQ broker. */
public class JmsTest {

    /**
     * The property file supplies settings for IntelliVUJmsTemplate; the first test expects it to
     * send to helpers.queue.
     */
    @Configuration
    @PropertySource("classpath:helpers-test.properties")
    public static class JmsContext {
        @Bean
        public static LogInjector logInjector() {
            return new LogInjector();
        }

        @Bean
        public JmsTemplate jmsTemplate() {
            // One shared connection keeps the vm:// broker up between sends and receives.
            JmsTemplate jmsTemplate = new JmsTemplate(new SingleConnectionFactory(
                    new ActiveMQConnectionFactory("vm://helpers?broker.persistent=false&broker.useJmx=false")));
            // The default destination serves receive() and send(jms) when no name is given. The
            // timeout makes a missing message return null after five seconds instead of blocking
            // the run.
            jmsTemplate.setDefaultDestinationName("helpers.default");
            jmsTemplate.setReceiveTimeout(5000);
            return jmsTemplate;
        }
    }

    private static AnnotationConfigApplicationContext context;
    private static JmsTemplate jms;

    @BeforeClass
    public static void start() {
        context = new AnnotationConfigApplicationContext(JmsContext.class, IntelliVUJmsTemplate.class);
        jms = context.getBean(JmsTemplate.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Test
    public void sendsTextToConfiguredQueueAndReturnsItsId() throws Exception {
        // send returns the id given to the sent message, which must equal the received message's
        // JMSMessageID.
        String id = context.getBean(IntelliVUJmsTemplate.class).send("hello");
        TextMessage received = (TextMessage) jms.receive("helpers.queue");
        assertEquals("hello", received.getText());
        assertEquals(id, received.getJMSMessageID());
    }

    @Test
    public void messageBuilderSendsPayloadWithTheHeadersLeft() throws Exception {
        Map<String, Object> headers = new HashMap<>();
        headers.put("a", 1);
        headers.put("b", 2);
        headers.put("c", 3);
        // Trace: the headers start as a=1, b=2, c=3 and d=four is added; setHeaderIfAbsent leaves
        // a at 1; removing b and c leaves exactly a and d as JMS properties.
        Message sent = MessageBuilder.withPayload("payload").setHeaders(headers).setHeader("d", "four")
                .setHeaderIfAbsent("a", 5).removeHeader("b").removeHeaders("c").send(jms);
        // With no name, receive reads helpers.default, where send(jms) is expected to have put the
        // message.
        ObjectMessage received = (ObjectMessage) jms.receive();
        assertEquals(sent.getJMSMessageID(), received.getJMSMessageID());
        assertEquals("payload", received.getObject());
        assertEquals(new HashSet<>(Arrays.asList("a", "d")), new HashSet<>(Collections.list(received.getPropertyNames())));
        assertEquals(1, received.getIntProperty("a"));
        assertEquals("four", received.getStringProperty("d"));

        // Passing a destination name sends there instead of to the template's default.
        MessageBuilder.withPayload("named").setHeader("x", true).send(jms, "helpers.named");
        ObjectMessage named = (ObjectMessage) jms.receive("helpers.named");
        assertEquals("named", named.getObject());
        assertEquals(true, named.getBooleanProperty("x"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullPayloadIsRejected() {
        // A null payload is refused by withPayload itself, before any message is built or sent.
        MessageBuilder.withPayload(null);
    }
}
