// Stand-in for the Elvevik host's signed-in page: it renders the view beside the page's class.
package com.elvevik.api.ui;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class AuthenticatedPage extends Page {

	protected abstract void generateAuthenticatedContent(Document document) throws IOException;

	public Document render() throws IOException {
		try (var in = getClass().getResourceAsStream(getClass().getSimpleName() + ".html")) {
			var document = Jsoup.parse(in, "UTF-8", "");
			generateAuthenticatedContent(document);
			return document;
		}
	}
}
