// Stand-in for the Elvevik host's redirect to a URI.
package com.elvevik.api.ui;

public class UriRedirect extends Redirect {

	private static final long serialVersionUID = 1L;

	public UriRedirect(String uri) {
		super(uri);
	}
}
