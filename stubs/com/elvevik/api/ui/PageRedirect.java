// Stand-in for the Elvevik host's redirect to a page.
package com.elvevik.api.ui;

public class PageRedirect extends Redirect {

	private static final long serialVersionUID = 1L;

	public PageRedirect(Page page) {
		super(PageCache.getPageURL(page));
	}
}
