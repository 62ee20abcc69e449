// Stand-in for the Elvevik host's page.
package com.elvevik.api.ui;

public abstract class Page {

	public abstract String getUri();
}
