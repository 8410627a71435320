package com.vu.au.helpers.logging;

import java.lang.reflect.Field;

import org.apache.logging.log4j.LogManager;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * Sets every field annotated with {@link Log}, instance or static, to a logger for the bean's
 * class. It runs ahead of Spring's annotation processor, so loggers are in place when a bean's
 * PostConstruct runs.
 */
@Component
public class LogInjector implements BeanPostProcessor, PriorityOrdered {

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // doWithFields also visits superclass fields, so inherited @Log fields are set as well.
        ReflectionUtils.doWithFields(bean.getClass(), new ReflectionUtils.FieldCallback() {

            @Override
            public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {
                if (field.getAnnotation(Log.class) != null) {
                    ReflectionUtils.makeAccessible(field);
                    field.set(bean, LogManager.getLogger(bean.getClass()));
                }
            }
        });
        return bean;
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
