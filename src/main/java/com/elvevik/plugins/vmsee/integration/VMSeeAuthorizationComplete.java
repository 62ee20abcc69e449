/*
 * Page a signed-in user reaches when the agent authorization wizard completes (VMSeeWizardTest
 * gets it from getCompletePage). It copies the agent's configured name into one element's jad:arg0
 * attribute.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.ui.AuthenticatedPage;
import com.elvevik.api.ui.PageDependencies;
import com.elvevik.api.ui.PageProcessors;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome", "elvevik-utils" })
@PageProcessors(extensions = { "i18n" })
public class VMSeeAuthorizationComplete extends AuthenticatedPage {

	@Autowired
	private VMSeeIntegrationService vmSeeIntegrationService;

	@Override
	public String getUri() {
		return "vmsee-authorization-complete";
	}

	@Override
	protected void generateAuthenticatedContent(Document document) throws IOException {
		// The page's document must hold an element with this id: jsoup's getElementById returns
		// null otherwise, and the attr call would throw a NullPointerException.
		document.getElementById("vmSeeAuthorizationComplete").attr("jad:arg0", vmSeeIntegrationService.getConfiguration().name());
	}
}
