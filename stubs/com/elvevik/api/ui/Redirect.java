// Stand-in for the Elvevik host's redirect, thrown to send the browser elsewhere.
package com.elvevik.api.ui;

public class Redirect extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String uri;

	public Redirect(String uri) {
		super("Redirect to " + uri);
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
