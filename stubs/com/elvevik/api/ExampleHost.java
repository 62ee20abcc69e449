// Stand-in for the Elvevik server: the example host, which loads the plug-in and walks its jobs as a user and the agent would.
package com.elvevik.api;

import com.elvevik.api.app.App;
import com.elvevik.api.app.StartupAware;
import com.elvevik.api.auth.oauth2.OAuth2AuthorizationService;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.setup.SetupSection;
import com.elvevik.api.tenant.Tenant;
import com.elvevik.api.tenant.TenantAware;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.AuthenticatedPage;
import com.elvevik.api.ui.Feedback;
import com.elvevik.api.ui.Redirect;
import com.elvevik.api.ui.wizards.AbstractWizard;
import com.elvevik.api.ui.wizards.DefaultWizardSection;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.api.ui.wizards.setup.CreateTenant;
import com.elvevik.plugins.vmsee.integration.SupportAndRemoteAccess;
import com.elvevik.plugins.vmsee.integration.VMSeeController;
import com.elvevik.plugins.vmsee.integration.VMSeeIntegrationPlugin;
import com.elvevik.plugins.vmsee.integration.VMSeeSetup;
import com.elvevik.plugins.vmsee.integration.VMSeeTenandAndDomain;
import com.logonbox.vmsee.agent.lib.AppInfo;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.freedesktop.dbus.connections.impl.DBusConnectionBuilder;
import org.jsoup.nodes.Document;
import org.pf4j.DefaultPluginDescriptor;
import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginWrapper;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.util.UriComponentsBuilder;

public class ExampleHost {

	private static ApplicationContext context;

	public static void main(String[] args) throws Exception {
		var company = args.length > 0 ? args[0] : "Acme Widgets, Ltd.";
		var agentName = args.length > 1 ? args[1] : "support-agent";

		var pluginManager = new DefaultPluginManager();
		var descriptor = new DefaultPluginDescriptor("vmsee-integration", "VMSee integration",
				VMSeeIntegrationPlugin.class.getName(), "1.0.0", "", "", "");
		var plugin = new VMSeeIntegrationPlugin(new PluginWrapper(pluginManager, descriptor, Path.of("."), ExampleHost.class.getClassLoader()));
		plugin.start();
		context = plugin.getApplicationContext();
		var tenants = context.getBean(TenantService.class);
		tenants.setSystemTenant(new Tenant(company, "Administrator", "admin@localhost", true));
		context.getBeansOfType(TenantAware.class).values().forEach(t -> t.initializeTenant(tenants.getSystemTenant(), true));
		context.getBeansOfType(StartupAware.class).values().forEach(StartupAware::onApplicationStartup);
		var app = context.getBean(App.class);
		var session = new MockHttpSession();
		request(session);
		System.out.println("Support page: " + supportPage());

		/* The first-time setup wizard: the tenant step, then the plug-in's step */
		for (var type : pluginManager.getExtensionClasses(SetupSection.class)) {
			var section = app.autowire(type.getDeclaredConstructor().newInstance());
			System.out.println("Setup step " + type.getSimpleName() + " offered: " + section.isEnabled());
			var tenantStep = new SetupSection("setup", "createTenant", null, 0);
			var state = new WizardState(List.of(tenantStep, section));
			var createTenant = new CreateTenant();
			createTenant.setCompany(company);
			tenantStep.validate(createTenant, state);
			System.out.println("Setup form, tenant placeholder: " + section.render(state).getElementById("tenant").attr("placeholder"));
			var setup = new VMSeeSetup();
			setup.setIntegrate(true);
			setup.setAgentName(agentName);
			section.validate(setup, state);
			System.out.println("Setup review: " + section.review(state).body().text());
			finishAndReturn(state);
			System.out.println("Setup finish again: " + finish(state));
		}
		System.out.println("Support page: " + supportPage());

		/* The agent, over D-Bus */
		try (var agent = DBusConnectionBuilder.forSessionBus().withShared(false).build()) {
			var appInfo = agent.getRemoteObject("com.logonbox.vmsee.agent.AppInfo", "/com/logonbox/vmsee/agent/AppInfo", AppInfo.class);
			System.out.println("Network shares: " + Arrays.toString(appInfo.getNetworkShares()));
			try {
				appInfo.requestAdministratorToken("admin", "", "");
			} catch (Exception e) {
				System.out.println("Token without an email: " + e.getMessage());
			}
			var token = appInfo.requestAdministratorToken("admin", "support@" + agentName + ".example", "");
			System.out.println("Token " + token.id + " for session " + token.sessionId + ", " + token.timeout + " ms");
			var controller = context.getBean(VMSeeController.class);
			for (var i = 0; i < 2; i++) {
				var request = request(session);
				request.setParameter("tknId", token.id);
				try {
					controller.vmseeTokenAuth(request, new MockHttpServletResponse(), token.id);
				} catch (Redirect r) {
					System.out.println("Token login: " + r.getUri() + " " + feedback());
				}
			}

			/* Deauthorize, and again on an agent that is no longer authorized */
			for (var i = 0; i < 2; i++) {
				try {
					controller.deauthorize(false, request(session));
				} catch (Redirect r) {
					System.out.println("Deauthorize: " + r.getUri() + " " + feedback());
				}
			}
			System.out.println("Support page: " + supportPage());
			System.out.println("Support page: " + supportPage());
			appInfo.invalidateSession(token.sessionId);
		}

		/* The authorization wizard */
		for (var type : pluginManager.getExtensionClasses(AbstractWizard.class)) {
			var wizard = app.autowire(type.getDeclaredConstructor().newInstance());
			var state = wizard.start();
			var section = (DefaultWizardSection) state.getSections().get(0);
			System.out.println("Wizard " + wizard.getResourceKey() + ", tenant: " + section.render(state).getElementById("tenant").val());
			var domain = new VMSeeTenandAndDomain();
			section.validate(domain, state);
			System.out.println("Wizard review: " + section.review(state).body().text());
			finishAndReturn(state);
			System.out.println("Complete page, agent: "
					+ ((AuthenticatedPage) wizard.getCompletePage()).render().getElementById("vmSeeAuthorizationComplete").attr("jad:arg0"));
		}
		System.out.println("Support page: " + supportPage());

		plugin.stop();
		/* Unloading the plug-in closes its context */
		((ConfigurableApplicationContext) context).close();
		System.out.println("Stopped");
	}

	private static MockHttpServletRequest request(MockHttpSession session) {
		var request = new MockHttpServletRequest();
		request.setServerName("localhost");
		request.setServerPort(8443);
		request.setSession(session);
		Request.set(request);
		return request;
	}

	private static String finish(WizardState state) {
		try {
			state.getSections().forEach(s -> s.finish(state));
			return "done";
		} catch (Redirect r) {
			return r.getUri();
		}
	}

	/* The browser goes to the cloud, which returns to /oauth2/end with a code */
	private static void finishAndReturn(WizardState state) throws Exception {
		var uri = finish(state);
		System.out.println("Finish: " + uri);
		var oauth2State = UriComponentsBuilder.fromUriString(uri).build().getQueryParams().getFirst("state");
		System.out.println("Cloud returns: " + context.getBean(OAuth2AuthorizationService.class).end(oauth2State, "code-1",
				Request.get(), new MockHttpServletResponse()));
	}

	private static String supportPage() throws Exception {
		Document page = context.getBean(SupportAndRemoteAccess.class).render();
		var authorized = page.getElementById("vmSeeAlwaysOnAuthorized");
		return (authorized == null ? "not authorized, " + page.select("#notAuthorized a").attr("href")
				: "authorized as " + authorized.attr("jad:arg0") + " at " + page.getElementById("vmSeeAlwaysOnAuthorizedText").attr("jad:arg0"))
				+ ", deauthorize " + page.getElementById("deauthorizeEndpoint").attr("href");
	}

	private static String feedback() {
		return Objects.toString(Feedback.take(), "");
	}
}
