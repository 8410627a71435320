/*
 * Fills every field annotated with @Client on each Spring bean with a CXF JAX-RS proxy, before the
 * bean's init callbacks run. Fields are found with ReflectionUtils.doWithFields, which also walks
 * superclass fields. Each gets a proxy of the field's declared type built with a Jackson JSON
 * provider and ClientErrorMapper, so error statuses surface as the exceptions that mapper picks.
 * The annotation value passes through getBaseAddress, which looks it up in the injected Properties
 * first.
 */
package com.vu.au.helpers.clients;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.cxf.jaxrs.client.JAXRSClientFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class ClientInjector implements BeanPostProcessor {

    @Autowired
    Properties properties;

    private Logger log = LogManager.getLogger(ClientInjector.class);

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // Nothing to do after initialization; the bean is returned unchanged.
        return bean;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        ReflectionUtils.doWithFields(bean.getClass(), new ReflectionUtils.FieldCallback() {

            @Override
            public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {
                Client clientAnnotation = field.getAnnotation(Client.class);
                if (clientAnnotation != null) {
                    // Without this, field.set would throw IllegalAccessException on a private
                    // field.
                    ReflectionUtils.makeAccessible(field);
                    // A new provider list and new provider instances are made for each annotated
                    // field.
                    List<Object> providers = new ArrayList<>();
                    providers.add(new JacksonJsonProvider());
                    providers.add(new ClientErrorMapper());
                    String baseAddress = getBaseAddress(clientAnnotation.value());
                    field.set(bean, JAXRSClientFactory.create(baseAddress, field.getType(), providers));
                    log.info(String.format("For bean %s setting baseAddress %s in field %s", beanName, baseAddress, field.getType()));
                }
            }
        });
        return bean;
    }

    private String getBaseAddress(String baseAddress) {
        // A value that names a property key is replaced by that property's value, e.g.
        // @Client("orders.url") with orders.url defined; a value with no such key, or no
        // Properties at all, is used as the address itself.
        if (properties != null && properties.containsKey(baseAddress)) {
            return properties.getProperty(baseAddress);
        } else {
            return baseAddress;
        }
    }
}
