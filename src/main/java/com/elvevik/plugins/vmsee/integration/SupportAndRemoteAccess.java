/*
 * Renders the support and remote access page for signed-in users with tenant read permission. It
 * keeps either the authorized or the not-authorized block of the template, depending on the
 * integration service's state. After a failed deauthorize attempt has flagged the session, it also
 * turns the deauthorize link into a forced one for a single render.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.servlet.Request;
import com.elvevik.api.ui.AuthenticatedPage;
import com.elvevik.api.ui.PageDependencies;
import com.elvevik.api.ui.PageProcessors;
import com.elvevik.api.ui.menu.PageMenu;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@PageDependencies(extensions = { "jquery", "bootstrap", "fontawesome", "elvevik-utils" })
@PageProcessors(extensions = { "i18n" })
@PageMenu(parent = "7dc19db3-0547-451f-8f7b-cf5c3e147c97", 
	i18n = "supportAndRemoteAccess.name", 
	bundle = VMSeeIntegrationService.RESOURCE_KEY, 
	icon = "fa-handshake-angle", 
	weight = Integer.MAX_VALUE - 10, 
	path = "/app/ui/support-and-remote-access", 
	withPermission = "tenant.read")
public class SupportAndRemoteAccess extends AuthenticatedPage {
	
	// Session attribute name shared with VMSeeController, which sets it to true when deauthorizing
	// throws.
	static final String FORCE_DEAUTHORIZE = "forceDeauthorize";

	@Autowired
	private VMSeeIntegrationService vmSeeIntegrationService; 
	
	@Override
	public String getUri() {
		return "support-and-remote-access";
	}

	
	@Override
	protected void generateAuthenticatedContent(Document document) throws IOException {
		
		// The template must contain every id used here, because getElementById returns null for a
		// missing id and the following call would then throw.
		if(vmSeeIntegrationService.isAuthorized()) {
			document.getElementById("vmSeeAlwaysOnAuthorized").attr("jad:arg0", vmSeeIntegrationService.getConfiguration().name());
			document.getElementById("vmSeeAlwaysOnAuthorizedText").attr("jad:arg0",
					vmSeeIntegrationService.getConfiguration().cloud().get("url"));
			document.getElementById("notAuthorized").remove();
		} else {
			document.getElementById("authorized").remove();
		}
		
		if(Boolean.TRUE.equals(Request.get().getSession().getAttribute(FORCE_DEAUTHORIZE))) {
			Element deauthorizeEndpointTag = document.getElementById("deauthorizeEndpoint");
			deauthorizeEndpointTag.attr("href", deauthorizeEndpointTag.attr("href") + "?force=true");
		}	
		// Cleared on every render, so the forced link appears only once and later views show the
		// plain link again.
		Request.get().getSession().removeAttribute(FORCE_DEAUTHORIZE);
	}
}
