/*
 * Fluent builder that turns a Serializable payload plus named properties into a JMS ObjectMessage
 * and can send it through a Spring JmsTemplate. Start with withPayload, add or remove headers,
 * then call build with a session or one of the send methods. The send methods build inside the
 * template's callback and return the message that was sent. Headers are copied onto the message
 * only at build time, so later changes affect only later builds.
 */
package com.vu.au.helpers.jms;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.util.Assert;

public final class MessageBuilder {

	public static final String DESTINATION = "JMSDestination";
	public static final String DELIVERY_MODE = "JMSDeliveryMode";
	public static final String EXPIRATION = "JMSExpiration";
	public static final String PRIORITY = "JMSPriority";
	public static final String MESSAGE_ID = "JMSMessageID";
	public static final String TIME_STAMP = "JMSTimestamp";
	public static final String CORRELATION_ID = "JMSCorrelationID";
	public static final String REPLY_TO = "JMSReplyTo";
	public static final String TYPE = "JMSType";
	public static final String REDELIVERED = "JMSRedelivered";

	/**
	 * JMS priorities run from 0, the lowest, to 9, the highest, with 4 as the normal level.
	 */
	public static final Integer MIN_PRIORITY = 0;
	public static final Integer NORMAL_PRIORITY = 4;
	public static final Integer MAX_PRIORITY = 9;

	private Serializable payload;

	/**
	 * A HashMap keeps no order, so properties are set in no fixed order; a later put for the same
	 * name replaces the earlier value.
	 */
	private Map<String, Object> headers = new HashMap<String, Object>();

	private MessageBuilder(Serializable payload) {
		// A null payload fails here with IllegalArgumentException, before any session is involved.
		Assert.notNull(payload, "Message must not be null");
		this.payload = payload;
	}

	public static MessageBuilder withPayload(Serializable payload) {
		return new MessageBuilder(payload);
	}

	public MessageBuilder setHeaders(Map<String, Object> headers) {
		this.headers.putAll(headers);
		return this;
	}

	public MessageBuilder setHeader(String headerName, Object headerValue) {
		headers.put(headerName, headerValue);
		return this;
	}

	public MessageBuilder setHeaderIfAbsent(String headerName, Object headerValue) {
		// An existing value is kept: for example, setHeader("a",1) followed by
		// setHeaderIfAbsent("a",2) leaves 1.
		headers.putIfAbsent(headerName, headerValue);
		return this;
	}

	public MessageBuilder removeHeaders(String... headerNames) {
		// A null varargs array is ignored, and names that are not present are skipped without
		// error.
		if (headerNames != null) {
			for (String headerName : headerNames) {
				headers.remove(headerName);
			}
		}
		return this;
	}

	public MessageBuilder removeHeader(String headerName) {
		headers.remove(headerName);
		return this;
	}

	public Message build(Session session) throws JMSException {
		ObjectMessage message = session.createObjectMessage(payload);
		// Each header becomes an object property; JMS accepts only primitive wrappers and String
		// there, so other value types make build throw.
		for (String headerName : headers.keySet()) {
			message.setObjectProperty(headerName, headers.get(headerName));
		}
		return message;
	}

	public Message send(final JmsTemplate jmsTemplate) {
		// createMessage runs inside jmsTemplate.send, so the built message is stored here and
		// returned once sending ends; this overload uses the template's default destination.
		final AtomicReference<Message> messageReference = new AtomicReference<>();

		jmsTemplate.send(new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				Message message = build(session);
				messageReference.set(message);
				return message;
			}
		});

		return messageReference.get();
	}

	public Message send(final JmsTemplate jmsTemplate, final String destination) {
		final AtomicReference<Message> messageReference = new AtomicReference<>();

		jmsTemplate.send(destination, new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				Message message = build(session);
				messageReference.set(message);
				return message;
			}
		});

		return messageReference.get();
	}
}
