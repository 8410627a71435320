package com.vu.au.helpers.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vu.au.helpers.HttpTestContext;
import com.vu.au.helpers.exceptions.AccessDeniedException;
import com.vu.au.helpers.exceptions.NotFoundException;
import com.vu.au.helpers.exceptions.TemporalyMovedException;
import com.vu.au.helpers.exceptions.ValidationException;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.hibernate.service.spi.ServiceException;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ClientInjectorTest {

    private HttpTestContext.ItemApi api;

    @Before
    public void setUp() throws Exception {
        api = HttpTestContext.start().getBean(HttpTestContext.ItemCaller.class).api;
    }

    @Test
    public void clientFieldGetsProxyToPropertyAddress() throws Exception {
        assertEquals("item3", api.get(3).name);
    }

    @Test
    public void errorStatusesBecomeExceptions() throws Exception {
        assertStatusThrows(307, TemporalyMovedException.class);
        assertStatusThrows(400, ValidationException.class);
        assertStatusThrows(403, AccessDeniedException.class);
        assertStatusThrows(404, NotFoundException.class);
        assertStatusThrows(409, ServiceException.class);
        try {
            api.fail();
            fail("no exception");
        } catch (ServiceException e) {
            assertEquals("boom", e.getMessage());
        }
    }

    @Test
    public void contextWithJdkClassBeanStarts() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.registerBean(ClientInjector.class);
            context.registerBean(Properties.class);
            context.registerBean(ExecutorService.class, () -> Executors.newFixedThreadPool(2));
            context.refresh();
            context.getBean(ExecutorService.class).shutdown();
        }
    }

    private void assertStatusThrows(int status, Class<? extends Exception> expected) {
        try {
            api.status(status);
            fail("no exception for " + status);
        } catch (Exception e) {
            assertEquals(expected, e.getClass());
            assertEquals("status " + status, e.getMessage());
        }
    }
}
