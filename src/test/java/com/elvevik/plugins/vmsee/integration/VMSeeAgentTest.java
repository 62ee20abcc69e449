/*
 * Tests the agent-facing side of the plug-in. A private session-bus connection looks up the
 * exported AppInfo object and calls it as the agent would, checking system properties, memory and
 * thread counts, the network share URLs as the HTTP ports change, and administrator tokens. Tokens
 * are redeemed through the token login helper: the first use must land on /app, and a repeat or
 * unknown id must go back to the login page. Two further tests check that the token sign-in policy
 * is saved only for the system tenant, and that the product definition holds a single web
 * resource.
 */
package com.elvevik.plugins.vmsee.integration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvevik.api.auth.AuthenticationPolicyService;
import com.elvevik.api.auth.AuthenticationService;
import com.elvevik.api.http.HttpServerConfig;
import com.elvevik.api.product.ProductService;
import com.elvevik.api.tenant.Tenant;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.Feedback;
import com.elvevik.api.user.AdminUserDatabase;
import com.elvevik.api.user.User;
import com.logonbox.vmsee.agent.lib.AppInfo;

import org.freedesktop.dbus.connections.impl.DBusConnectionBuilder;
import org.freedesktop.dbus.exceptions.DBusExecutionException;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.mock.web.MockHttpSession;

class VMSeeAgentTest extends PluginTestSupport {

	@Test
	void agentCallsAppInfoOverTheBus() throws Exception {
		var ports = bean(HttpServerConfig.class);
		// withShared(false) opens a separate connection, which try-with-resources closes at the
		// end of the block.
		try (var agent = DBusConnectionBuilder.forSessionBus().withShared(false).build()) {
			var appInfo = agent.getRemoteObject("com.logonbox.vmsee.agent.AppInfo", "/com/logonbox/vmsee/agent/AppInfo", AppInfo.class);
			appInfo.setSystemProperty("vmsee.test", "on");
			assertEquals("on", appInfo.getSystemProperty("vmsee.test"));
			assertTrue(appInfo.getUsedMemory() > 0 && appInfo.getTotalMemory() > appInfo.getFreeMemory() && appInfo.getThreads() > 0);
			// With the ports unchanged, both URLs carry explicit ports: 8080 for http and 8443 for
			// https.
			assertArrayEquals(new String[] { "http://127.0.0.1:8080", "https://127.0.0.1:8443" }, appInfo.getNetworkShares());
			ports.setHttpPort(80);
			ports.setHttpsPort(443);
			// The standard ports 80 for http and 443 for https are left out of the URLs.
			assertArrayEquals(new String[] { "http://127.0.0.1", "https://127.0.0.1" }, appInfo.getNetworkShares());
			ports.setHttpsPort(80);
			ports.setHttpPort(0);
			assertArrayEquals(new String[] { "https://127.0.0.1:80" }, appInfo.getNetworkShares());
			// A blank email (a single space) is rejected. The error crosses the bus as a
			// DBusExecutionException whose message ends with the plug-in's text.
			var e = assertThrows(DBusExecutionException.class, () -> appInfo.requestAdministratorToken("admin", " ", ""));
			assertTrue(e.getMessage().endsWith("Email address is required."), e.getMessage());
			// An empty user name is rejected as well.
			assertThrows(DBusExecutionException.class, () -> appInfo.requestAdministratorToken("", "a@example.com", ""));
			var token = appInfo.requestAdministratorToken("admin", "a@example.com", "+4712345678");
			// The token's timeout is expected in milliseconds: 30000, that is 30 seconds.
			assertEquals(30000L, token.timeout);
			var session = new MockHttpSession();
			assertEquals("/app", tokenLogin(session, token.id));
			var user = (User) session.getAttribute(AuthenticationService.USER);
			// Invalidating the session by the token's sessionId is expected to remove the
			// signed-in administrator from AdminUserDatabase.
			appInfo.invalidateSession(token.sessionId);
			assertNull(bean(AdminUserDatabase.class).getUser(user.getName()));
		}
	}

	@Test
	void tokenLogsInOnceOnly() throws Exception {
		var token = bean(VMSeeAppInfoImpl.class).requestAdministratorToken("admin", "a@example.com", "");
		var session = new MockHttpSession();
		assertEquals("/app", tokenLogin(session, token.id));
		var user = (User) session.getAttribute(AuthenticationService.USER);
		assertTrue(user.isAdministrator());
		// The signed-in session is expected to time out after 1800 seconds of inactivity.
		assertEquals(1800, session.getMaxInactiveInterval());
		assertNotNull(bean(AdminUserDatabase.class).getUser(user.getName()));
		// A token works once only. The second use redirects to the login page and leaves error
		// feedback behind.
		assertEquals("/app/ui/login", tokenLogin(new MockHttpSession(), token.id));
		assertTrue(Feedback.take().startsWith("error"));
		assertEquals("/app/ui/login", tokenLogin(new MockHttpSession(), "unknown"));
	}

	@Test
	void tokenPolicyIsSavedOnceForTheSystemTenantOnly() {
		var service = bean(VMSeeIntegrationServiceImpl.class);
		var policies = bean(AuthenticationPolicyService.class);
		var policy = policies.getDefaultPolicy(VMSeeTokenAuthenticationPoliicy.class);
		// A tenant that is not the system tenant must not get a policy, even with true as the
		// flag.
		service.initializeTenant(new Tenant("Other", "Owner", "o@example.com", false), true);
		// Initializing the system tenant again with false must not save another policy.
		service.initializeTenant(bean(TenantService.class).getSystemTenant(), false);
		assertSame(policy, policies.getDefaultPolicy(VMSeeTokenAuthenticationPoliicy.class));
	}

	@Test
	void productDefinitionHasOneWebResource() {
		var service = bean(VMSeeIntegrationService.class);
		var config = service.getConfiguration();
		var uuid = config.product().get("uuid");
		assertNotNull(uuid);
		// The web resource's target is expected to follow this server port after
		// updateVMSeeAgentProduct.
		bean(ServerProperties.class).setPort(9443);
		service.updateVMSeeAgentProduct();
		var nets = config.resources().allSections("net");
		assertEquals(1, nets.size());
		assertEquals("Elvevik Web Interface", nets.get(0).get("name"));
		assertEquals("https://127.0.0.1:9443", nets.get(0).get("target"));
		// The product uuid must survive the update unchanged.
		assertEquals(uuid, config.product().get("uuid"));
		assertEquals("Default", config.product().get("organization"));
		// A blank product name is expected to make the product name Elvevik. The net section read
		// earlier still shows port 9443 after the port is set to 443.
		bean(ProductService.class).setProductName(" ");
		bean(ServerProperties.class).setPort(443);
		service.updateVMSeeAgentProduct();
		assertEquals("https://127.0.0.1:9443", nets.get(0).get("target"));
		assertEquals("Elvevik", config.product().get("name"));
	}
}
