/*
 * Shared base for the plug-in tests. Before each test class it wraps VMSeeIntegrationPlugin in a
 * pf4j PluginWrapper, starts it, and runs the tenant and start-up callbacks on the plug-in's
 * Spring context. It stops the plug-in after the class. The helpers fetch beans, build extensions,
 * install a mock request through Request.set, authorize the agent, and sign a session in with an
 * agent token. The plugin and context fields are static and shared by every test in a subclass, so
 * state one test leaves behind, such as authorization or changed ports, is still there for the
 * next.
 */
package com.elvevik.plugins.vmsee.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elvevik.api.app.App;
import com.elvevik.api.app.StartupAware;
import com.elvevik.api.auth.oauth2.OAuth2AuthorizationService.OAuth2Token;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.tenant.TenantAware;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.Redirect;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.pf4j.DefaultPluginDescriptor;
import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginWrapper;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** Starts the plug-in as the host does, one plug-in a test class. */
abstract class PluginTestSupport {

	static VMSeeIntegrationPlugin plugin;
	static ApplicationContext context;

	@BeforeAll
	static void startPlugin() {
		var descriptor = new DefaultPluginDescriptor("vmsee-integration", "", VMSeeIntegrationPlugin.class.getName(), "1.0.0", "", "", "");
		plugin = new VMSeeIntegrationPlugin(new PluginWrapper(new DefaultPluginManager(), descriptor, Path.of("."), PluginTestSupport.class.getClassLoader()));
		plugin.start();
		context = plugin.getApplicationContext();
		// Every TenantAware bean is initialized for the system tenant, with true as the flag,
		// before any StartupAware callback runs.
		context.getBeansOfType(TenantAware.class).values().forEach(t -> t.initializeTenant(bean(TenantService.class).getSystemTenant(), true));
		context.getBeansOfType(StartupAware.class).values().forEach(StartupAware::onApplicationStartup);
	}

	@AfterAll
	static void stopPlugin() {
		plugin.stop();
	}

	static <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	/** Finds an extension through pf4j's index and autowires it, as the host does. */
	static <T> T extension(Class<T> type) throws Exception {
		var types = new DefaultPluginManager().getExtensionClasses(type);
		// Exactly one extension class of the type must be indexed. With none or several, the test
		// fails here instead of picking one.
		assertEquals(1, types.size());
		// Each call creates and autowires a new instance rather than returning a context bean, so
		// two calls give two objects.
		return bean(App.class).autowire(types.get(0).getDeclaredConstructor().newInstance());
	}

	static MockHttpServletRequest request(MockHttpSession session) {
		var request = new MockHttpServletRequest();
		request.setServerName("support.example.com");
		request.setServerPort(443);
		request.setSession(session);
		Request.set(request);
		return request;
	}

	static void authorize() throws Exception {
		bean(VMSeeIntegrationService.class).authorize(new OAuth2Token("acme", "Bearer", "code"), false);
	}

	/** Signs the session in through a token login, and returns the redirect's target. */
	static String tokenLogin(MockHttpSession session, String tknId) throws Exception {
		try {
			// The controller reports every outcome by throwing a Redirect: /app on success,
			// /app/ui/login on rejection. Returning normally fails the test on the next line.
			bean(VMSeeController.class).vmseeTokenAuth(request(session), new MockHttpServletResponse(), tknId);
			throw new AssertionError("No redirect");
		} catch (Redirect r) {
			return r.getUri();
		}
	}

	static String adminSession(MockHttpSession session) throws Exception {
		// Gets an administrator token straight from the bean, without going over D-Bus, and with
		// an empty third argument.
		return tokenLogin(session, bean(VMSeeAppInfoImpl.class).requestAdministratorToken("admin", "a@example.com", "").id);
	}
}
