package com.vu.au.helpers;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.vu.au.helpers.api.response.APIResponse;
import com.vu.au.helpers.api.response.APIResponseFactory;
import com.vu.au.helpers.broker.BpmCxfClient;
import com.vu.au.helpers.broker.HooverCxfClient;
import com.vu.au.helpers.clients.Client;
import com.vu.au.helpers.clients.ClientInjector;
import com.vu.au.helpers.clients.RestTemplateClient;
import com.vu.au.helpers.logging.LogInjector;
import com.vu.au.helpers.server.Resource;
import com.vu.au.helpers.server.ServerExceptionHandler;
import com.vu.au.helpers.server.SimpleServer;
import com.vu.au.helpers.util.PropertiesUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * A Spring context joined the way a service joins this library: the @Log and @Client injectors,
 * a SimpleServer on a free localhost port that auto-scans the @Resource below, and the clients.
 * The resource stands for the remote services and answers from what it receives.
 */
@Configuration
public class HttpTestContext {

    private static AnnotationConfigApplicationContext context;
    private static String address;

    public static synchronized AnnotationConfigApplicationContext start() throws Exception {
        if (context == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                address = "http://localhost:" + socket.getLocalPort() + "/api";
            }
            context = new AnnotationConfigApplicationContext(HttpTestContext.class, EchoResource.class, ItemCaller.class,
                    BpmCxfClient.class, HooverCxfClient.class, RestTemplateClient.class);
        }
        return context;
    }

    public static String address() throws Exception {
        start();
        return address;
    }

    @Bean
    public static LogInjector logInjector() {
        return new LogInjector();
    }

    @Bean
    public static ClientInjector clientInjector() {
        return new ClientInjector();
    }

    @Bean
    public static Properties properties() throws Exception {
        Properties properties = PropertiesUtil.loadProperties("helpers-test.properties");
        properties.setProperty("api.address", address);
        return properties;
    }

    @Bean
    public ServerExceptionHandler serverExceptionHandler() {
        return new ServerExceptionHandler();
    }

    @Bean
    public SimpleServer simpleServer(ServerExceptionHandler handler) {
        SimpleServer server = new SimpleServer();
        server.setAddress(address);
        server.setResourceAutoScan(true);
        server.setProviders(Arrays.asList(new JacksonJsonProvider(), handler));
        return server;
    }

    public static class Item {
        public Integer id;
        public String name;
    }

    /** The typed client of the resource's item and status paths. */
    @Produces(MediaType.APPLICATION_JSON)
    public interface ItemApi {
        @GET
        @Path("items/{id}")
        Item get(@PathParam("id") int id) throws Exception;

        @GET
        @Path("status/{code}")
        APIResponse status(@PathParam("code") int code) throws Exception;

        @GET
        @Path("fail")
        Item fail() throws Exception;
    }

    public static class ItemCaller {
        @Client("api.address")
        public ItemApi api;
    }

    @Resource
    @Path("/")
    public static class EchoResource {
        /** What the broker path last received. */
        public static volatile Map<String, Object> lastBrokerCall;

        @GET
        @Path("items/{id}")
        @Produces(MediaType.APPLICATION_JSON)
        public Item get(@PathParam("id") int id) {
            Item item = new Item();
            item.id = id;
            item.name = "item" + id;
            return item;
        }

        @POST
        @Path("items")
        @Consumes(MediaType.APPLICATION_JSON)
        @Produces(MediaType.APPLICATION_JSON)
        public Item create(Item item) {
            return item;
        }

        @GET
        @Path("status/{code}")
        public Response status(@PathParam("code") int code) {
            return Response.status(code).entity(APIResponseFactory.buildErrorResponse("status " + code)).type(MediaType.APPLICATION_JSON).build();
        }

        @GET
        @Path("fail")
        public Item fail() {
            throw new IllegalStateException("boom");
        }

        @GET
        @Path("echo{path: .*}")
        @Produces(MediaType.APPLICATION_JSON)
        public Map<String, Object> echoGet(@Context HttpHeaders headers, @Context UriInfo uri) {
            return echo("GET", headers, uri, null);
        }

        @POST
        @Path("echo{path: .*}")
        @Consumes("*/*")
        @Produces(MediaType.APPLICATION_JSON)
        public Map<String, Object> echoPost(String body, @Context HttpHeaders headers, @Context UriInfo uri) {
            return echo("POST", headers, uri, body);
        }

        @PUT
        @Path("echo{path: .*}")
        @Consumes("*/*")
        @Produces(MediaType.APPLICATION_JSON)
        public Map<String, Object> echoPut(String body, @Context HttpHeaders headers, @Context UriInfo uri) {
            return echo("PUT", headers, uri, body);
        }

        @DELETE
        @Path("echo{path: .*}")
        @Produces(MediaType.APPLICATION_JSON)
        public Map<String, Object> echoDelete(@Context HttpHeaders headers, @Context UriInfo uri) {
            return echo("DELETE", headers, uri, null);
        }

        /** Answers the text after broker/, or 500 for "fail". */
        @POST
        @Path("broker/{answer}")
        @Consumes("*/*")
        @Produces("*/*")
        public Response broker(@PathParam("answer") String answer, String body, @Context HttpHeaders headers, @Context UriInfo uri) {
            lastBrokerCall = echo("POST", headers, uri, body);
            return Response.status("fail".equals(answer) ? 500 : 200).entity(answer).type(MediaType.TEXT_PLAIN).build();
        }

        private Map<String, Object> echo(String method, HttpHeaders headers, UriInfo uri, String body) {
            Map<String, Object> echo = new HashMap<>();
            echo.put("method", method);
            echo.put("path", uri.getPath());
            echo.put("query", uri.getRequestUri().getRawQuery());
            echo.put("body", body);
            for (String name : new String[] {"Authorization", "X-Auth-User", "X-Auth-Key", "X-Auth-Expires", "X-Queued",
                    "Content-Type"}) {
                echo.put(name, headers.getHeaderString(name));
            }
            return echo;
        }
    }

    /**
     * Answers one request with a small JSON body and hands back the request line and headers it
     * received: stands as an HTTP proxy, or as a server that shows the raw request.
     */
    public static Future<String> answerOnce(ServerSocket socket) {
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Socket connection = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1));
                StringBuilder head = new StringBuilder();
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    head.append(line).append('\n');
                }
                String body = "{\"proxied\":\"yes\"}";
                OutputStream out = connection.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length()
                        + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                return head.toString();
            }
        });
    }
}
