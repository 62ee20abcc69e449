/*
 * Renders the support and remote access page and calls the controller's deauthorize endpoint. The
 * page must show exactly one of its authorized and not-authorized blocks. Deauthorizing needs an
 * administrator session. After a non-forced attempt fails, the next render offers a force link,
 * and the render after that is back to the plain link.
 */
package com.elvevik.plugins.vmsee.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvevik.api.permissions.AccessDeniedException;
import com.elvevik.api.ui.Feedback;
import com.elvevik.api.ui.Redirect;

import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class VMSeeSupportTest extends PluginTestSupport {

	static Document render(MockHttpSession session) throws Exception {
		// The request for this session is installed before rendering, so the page renders for this
		// session.
		request(session);
		return bean(SupportAndRemoteAccess.class).render();
	}

	static String deauthorize(MockHttpSession session, boolean force) {
		// The endpoint must end in a Redirect, and its target is returned. A normal return fails
		// assertThrows.
		return assertThrows(Redirect.class, () -> bean(VMSeeController.class).deauthorize(force, request(session))).getUri();
	}

	@Test
	void pageShowsOneStateFromItsView() throws Exception {
		var service = bean(VMSeeIntegrationService.class);
		// Forcing clears any authorization left by earlier tests in the class.
		service.deauthorize(true);
		var page = render(new MockHttpSession());
		assertNull(page.getElementById("authorized"));
		// The not-authorized block links to the authorization wizard.
		assertEquals("/app/ui/wizards/vmSeeAuthorizationWizard", page.select("#notAuthorized a").attr("href"));
		authorize();
		page = render(new MockHttpSession());
		assertNull(page.getElementById("notAuthorized"));
		assertEquals(service.getConfiguration().name(), page.getElementById("vmSeeAlwaysOnAuthorized").attr("jad:arg0"));
		// acme comes from the token that PluginTestSupport.authorize passes in.
		assertEquals("https://acme.vmsee.io", page.getElementById("vmSeeAlwaysOnAuthorizedText").attr("jad:arg0"));
	}

	@Test
	void deauthorizeIsForAdministratorsAndOffersForceAfterAFailure() throws Exception {
		var service = bean(VMSeeIntegrationService.class);
		authorize();
		// A fresh session has no signed-in user, so the call is refused and the agent stays
		// authorized.
		assertThrows(AccessDeniedException.class, () -> bean(VMSeeController.class).deauthorize(false, request(new MockHttpSession())));
		assertTrue(service.isAuthorized());

		var session = new MockHttpSession();
		adminSession(session);
		assertEquals("/app/ui/support-and-remote-access", deauthorize(session, false));
		assertEquals("success: The VMSee agent is no longer authorized.", Feedback.take());
		assertFalse(service.isAuthorized());
		// The agent is no longer authorized, so this non-forced attempt fails with a warning.
		deauthorize(session, false);
		assertEquals("warning: The VMSee agent could not be deauthorized: The agent is not authorized.", Feedback.take());
		// Only the first render after the failure offers force=true. The second render is back to
		// the plain endpoint.
		assertEquals("/app/api/vmSeeIntegration/deauthorize?force=true", render(session).getElementById("deauthorizeEndpoint").attr("href"));
		assertEquals("/app/api/vmSeeIntegration/deauthorize", render(session).getElementById("deauthorizeEndpoint").attr("href"));
		// A forced call is expected to succeed even though the agent is not authorized.
		deauthorize(session, true);
		assertTrue(Feedback.take().startsWith("success"));
	}
}
