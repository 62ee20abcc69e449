// Stand-in for the Elvevik host's pages, which are Spring beans.
package com.elvevik.api.ui;

import java.io.FileNotFoundException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class PageCache {

	@Autowired
	private ApplicationContext applicationContext;

	public <P extends Page> P getPage(Class<P> type) {
		return applicationContext.getBean(type);
	}

	public <P extends Page> P resolvePage(Class<P> type) throws FileNotFoundException {
		try {
			return getPage(type);
		} catch (BeansException e) {
			throw new FileNotFoundException("No page " + type.getName());
		}
	}

	public static String getPageURL(Page page) {
		return "/app/ui/" + page.getUri();
	}
}
