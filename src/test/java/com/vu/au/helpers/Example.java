package com.vu.au.helpers;

import com.vu.au.helpers.HttpTestContext.ItemApi;
import com.vu.au.helpers.HttpTestContext.ItemCaller;
import com.vu.au.helpers.server.SimpleServer;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The README example: starts the SimpleServer of {@link HttpTestContext} with its @Resource,
 * calls it through a @Client proxy, asks for something missing, and stops the server.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        AnnotationConfigApplicationContext context = HttpTestContext.start();
        System.out.println("Serving on " + HttpTestContext.address());
        ItemApi items = context.getBean(ItemCaller.class).api;
        System.out.println("GET items/3 answered: " + items.get(3).name);
        try {
            items.status(404);
        } catch (Exception e) {
            System.out.println("GET status/404 gave " + e.getClass().getName() + ": " + e.getMessage());
        }
        context.getBean(SimpleServer.class).getBus().shutdown(true);
        context.close();
    }
}
