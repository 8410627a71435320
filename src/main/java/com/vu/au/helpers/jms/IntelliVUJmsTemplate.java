/*
 * Sends a string body as a JMS text message to the queue named by the intellivu-queue-name
 * property and returns the message ID. The JmsTemplate is injected, and send keeps the message
 * made inside the MessageCreator callback so that its ID can be read afterwards.
 */
package com.vu.au.helpers.jms;

import com.vu.au.helpers.logging.Log;

import java.util.concurrent.atomic.AtomicReference;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

public class IntelliVUJmsTemplate {

    @Log
    Logger log;

    @Autowired
    JmsTemplate jmsTemplate;

    @Value("${intellivu-queue-name}")
    String queue;

    public String send(final String body) throws JMSException{
        final AtomicReference<Message> messageReference = new AtomicReference<>();
        jmsTemplate.send(queue, new MessageCreator() {
            public Message createMessage(Session session) throws JMSException {
                final TextMessage message = session.createTextMessage(body);
                messageReference.set(message);
                return message;
            }
        });

        // The ID is read only after jmsTemplate.send returns, because the JMS provider assigns it
        // while sending; it is not yet set inside createMessage.
        return messageReference.get().getJMSMessageID();

    }
}
