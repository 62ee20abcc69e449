// Stand-in for the Elvevik host's base class of Spring plug-ins.
package com.elvevik.api.spring;

import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public abstract class AbstractSpringPlugin extends Plugin {

	private AnnotationConfigApplicationContext applicationContext;

	public AbstractSpringPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void start() {
		applicationContext = new AnnotationConfigApplicationContext();
		applicationContext.registerBean(ServerProperties.class);
		applicationContext.scan(getClass().getPackageName(), "com.elvevik.api");
		applicationContext.refresh();
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
