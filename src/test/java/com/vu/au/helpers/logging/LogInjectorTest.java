/*
 * Checks that a context holding LogInjector fills logger fields before init callbacks run. The
 * fields covered are the static ones on RestTemplateClient and CxfClient, the instance field on
 * the BpmCxfClient bean, and the field LogsAtStart reads inside its PostConstruct method. logOf
 * reads each field back by reflection, passing null for the static ones.
 */
package com.vu.au.helpers.logging;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vu.au.helpers.broker.BpmCxfClient;
import com.vu.au.helpers.clients.CxfClient;
import com.vu.au.helpers.clients.RestTemplateClient;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.Logger;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.util.ReflectionUtils;

public class LogInjectorTest {

    /**
     * Its PostConstruct method uses the injected logger, so an unfilled field would throw and the
     * context would fail to start; started shows the callback ran.
     */
    public static class LogsAtStart {
        @Log
        Logger log;
        boolean started;

        @PostConstruct
        public void start() {
            log.info("started");
            started = true;
        }
    }

    @Test
    public void fillsInstanceStaticAndInheritedLogFieldsBeforePostConstruct() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
                LogInjector.class, RestTemplateClient.class, BpmCxfClient.class, LogsAtStart.class)) {
            assertNotNull(logOf(RestTemplateClient.class, null));
            assertNotNull(logOf(BpmCxfClient.class, context.getBean(BpmCxfClient.class)));
            // CxfClient is not registered in the context, so a non-null static field here was
            // filled while another bean was handled.
            assertNotNull(logOf(CxfClient.class, null));
            assertTrue(context.getBean(LogsAtStart.class).started);
        }
    }

    /**
     * findField searches the class and its superclasses by name; a null bean only works when the
     * field is static.
     */
    private static Object logOf(Class<?> type, Object bean) {
        java.lang.reflect.Field field = ReflectionUtils.findField(type, "log");
        ReflectionUtils.makeAccessible(field);
        return ReflectionUtils.getField(field, bean);
    }
}
