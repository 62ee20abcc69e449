/*
 * Drives the plug-in's two wizards: its step in the host's first-time setup wizard, and its own
 * authorization wizard. Finishing either one throws a Redirect to the cloud's exchangeKeys URL.
 * finishAndReturn checks that URL's host, state and redirect_uri, then completes the OAuth2 round
 * trip by calling the host's end handler with that state and a code, and returns where the browser
 * lands. The tests check the tenant guess in forms and reviews, validation without a tenant step,
 * authorization on the return, and deauthorization when the setup box is left unticked.
 */
package com.elvevik.plugins.vmsee.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvevik.api.auth.oauth2.OAuth2AuthorizationService;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.setup.SetupSection;
import com.elvevik.api.template.ValidationException;
import com.elvevik.api.tenant.Tenant;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.PageCache;
import com.elvevik.api.ui.Redirect;
import com.elvevik.api.ui.wizards.AbstractWizard;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.api.ui.wizards.setup.CreateTenant;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class VMSeeWizardTest extends PluginTestSupport {

	/** The host's setup wizard, after its tenant step. */
	static WizardState setupState(SetupSection section) {
		var tenantStep = new SetupSection("setup", "createTenant", null, 0);
		var state = new WizardState(List.of(tenantStep, section));
		var tenant = new CreateTenant();
		tenant.setCompany("Acme Widgets, Ltd.");
		// Validating the tenant step records the company in the state. The plug-in's step takes
		// its tenant guess, acme-widgets-ltd, from there.
		tenantStep.validate(tenant, state);
		return state;
	}

	static String finishAndReturn(WizardState state, String oauth2State) throws Exception {
		// A fresh request is installed, so the Request.get call below returns it.
		request(new MockHttpSession());
		// Sections finish in list order. The plug-in's section is expected to throw the Redirect
		// to the cloud.
		var uri = assertThrows(Redirect.class, () -> state.getSections().forEach(s -> s.finish(state))).getUri();
		// Both the cloud subdomain and the OAuth2 state are the tenant guess, so one argument
		// checks both.
		assertTrue(uri.startsWith("https://" + oauth2State + ".vmsee.io/exchangeKeys?"), uri);
		assertTrue(uri.contains("state=" + oauth2State + "&") && uri.contains("redirect_uri=https%3A%2F%2Fsupport.example.com%2Foauth2%2Fend"), uri);
		return bean(OAuth2AuthorizationService.class).end(oauth2State, "code", Request.get(), new MockHttpServletResponse());
	}

	@Test
	void setupStepValidatesAndReviews() throws Exception {
		var section = extension(SetupSection.class);
		var state = setupState(section);
		assertEquals("acme-widgets-ltd", section.render(state).getElementById("tenant").attr("placeholder"));
		var setup = new VMSeeSetup();
		setup.setIntegrate(true);
		// Only integrate is ticked. Validation is expected to fill in the tenant from the guess
		// and the agent name from the current configuration.
		section.validate(setup, state);
		assertEquals("acme-widgets-ltd", setup.getTenant());
		assertEquals(bean(VMSeeIntegrationService.class).getConfiguration().name(), setup.getAgentName());
		var review = section.review(state);
		// The integrate choice is not shown as a summary value, but the tenant is.
		assertNull(review.getElementById("summary-values-integrate"));
		assertEquals("acme-widgets-ltd", review.getElementById("summary-value-tenant").text());
		// With no tenant step in the state, there is no company to guess from, so validation is
		// expected to fail. The same holds for a state holding only this section.
		assertThrows(ValidationException.class, () -> section.validate(new VMSeeSetup(), new WizardState(List.of())));
		assertThrows(ValidationException.class, () -> section.validate(new VMSeeSetup(), new WizardState(List.of(section))));
	}

	@Test
	void setupStepAuthorizesOnTheCloudsReturnAndUntickedDeauthorizes() throws Exception {
		var service = bean(VMSeeIntegrationService.class);
		service.deauthorize(true);
		var section = (VMSeeSetupSection) extension(SetupSection.class);
		// The step is offered only while the agent is not authorized, as the check after the
		// return shows.
		assertTrue(section.isEnabled());
		var state = setupState(section);
		var setup = new VMSeeSetup();
		setup.setIntegrate(true);
		setup.setAgentName("helpdesk");
		section.validate(setup, state);
		// The return from the cloud lands on the setup wizard's finish page, and the agent name
		// typed into the form becomes the configuration's name.
		assertEquals("/app/ui/wizards/setup?finish", finishAndReturn(state, "acme-widgets-ltd"));
		assertEquals("helpdesk", service.getConfiguration().name());
		assertTrue(service.isAuthorized());
		assertFalse(section.isEnabled());
		// Finishing again once authorized must not redirect: a Redirect thrown here would fail the
		// test.
		section.finish(state);

		var unticked = setupState(section);
		// A new VMSeeSetup has integrate unticked, and finishing with it is expected to
		// deauthorize.
		section.validate(new VMSeeSetup(), unticked);
		section.finish(unticked);
		assertFalse(service.isAuthorized());
	}

	@Test
	void authorizationWizardEndsOnTheCompletePage() throws Exception {
		var service = bean(VMSeeIntegrationService.class);
		service.deauthorize(true);
		// This replaces the system tenant on the shared context for the rest of the class. It also
		// changes the guess to globex-corporation.
		bean(TenantService.class).setSystemTenant(new Tenant("Globex Corporation", "Owner", "o@example.com", true));
		var wizard = extension(AbstractWizard.class);
		var state = wizard.start();
		var section = (VMSeeAuthorizeDomainSection) state.getSections().get(0);
		assertEquals("globex-corporation", section.render(state).getElementById("tenant").val());
		// Before validation the review shows no tenant summary. After validating the empty form it
		// does.
		assertNull(section.review(state).getElementById("summary-values-tenant"));
		var domain = new VMSeeTenandAndDomain();
		section.validate(domain, state);
		// A blank tenant is filled in from the guess.
		assertEquals("globex-corporation", domain.getTenant());
		assertNotNull(section.review(state).getElementById("summary-values-tenant"));
		var page = (VMSeeAuthorizationComplete) wizard.getCompletePage();
		// The return from the cloud lands on the complete page's URL.
		assertEquals(PageCache.getPageURL(page), finishAndReturn(state, "globex-corporation"));
		assertTrue(service.isAuthorized());
		assertEquals(service.getConfiguration().name(), page.render().getElementById("vmSeeAuthorizationComplete").attr("jad:arg0"));
	}
}
