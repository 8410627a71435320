/*
 * Configures and starts a CXF JAX-RS server once Spring has built this bean. When auto-scan is on,
 * every bean in the application context that carries the Resource annotation becomes a service
 * bean before create runs. When it is off, only the service beans already set on the factory are
 * used. The flag is read only in the post-construct step, so it has to be set before that step
 * runs.
 */
package com.vu.au.helpers.server;

import com.vu.au.helpers.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Wrapper of {@link JAXRSServerFactoryBean} with a postConstruct that initializes the server (CXF).
 * <br/>
 * The server can be configured so resources are automatically loaded based on the {@link Resource} annotation
 *
 */
public class SimpleServer extends JAXRSServerFactoryBean {
	
	@Log
	Logger log;
	
	@Autowired
	ApplicationContext applicationContext;

	private boolean resourceAutoScan;

	@PostConstruct
	public void configureServer() {
		if(isResourceAutoScan()) {
			setServiceBeans(getAnnotatedResources());
		}
		// create builds and starts the endpoint, so the service beans must already be in place.
		create();
	}

	private List<Object> getAnnotatedResources() {
        log.info("Loading annotated resources...");
        List<Object> resourceBeans = new ArrayList<Object>();
        Map<String, Object> resources = applicationContext.getBeansWithAnnotation(Resource.class);
        for(String resource : resources.keySet()) {					
        	log.info(String.format("Adding resource '%s' to the server.", resource));
        	resourceBeans.add(resources.get(resource));
        }
		return resourceBeans;
	}

	public boolean isResourceAutoScan() {
		return resourceAutoScan;
	}

	public void setResourceAutoScan(boolean resourceAutoScan) {
		this.resourceAutoScan = resourceAutoScan;
	}
	
}
