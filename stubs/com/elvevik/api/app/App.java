// Stand-in for the Elvevik host's application service.
package com.elvevik.api.app;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class App {

	@Autowired
	private ApplicationContext applicationContext;

	public <T> T autowire(T object) {
		applicationContext.getAutowireCapableBeanFactory().autowireBean(object);
		return object;
	}
}
