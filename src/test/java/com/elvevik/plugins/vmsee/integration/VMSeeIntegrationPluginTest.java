/*
 * Checks how the plug-in is wired and the static cloud URL rules. After start, PageCache must
 * resolve the same SupportAndRemoteAccess bean as the context, and the service interface and its
 * implementation must be one bean. Stopping the plug-in must take its AppInfo object off the bus.
 * The URL test covers short tenant names, host names, full URLs and a template taken from system
 * properties, and it also checks the domain guess made from a tenant name.
 */
package com.elvevik.plugins.vmsee.integration;

import static com.elvevik.plugins.vmsee.integration.VMSeeIntegrationService.getVmseeBaseCloudURL;
import static com.elvevik.plugins.vmsee.integration.VMSeeIntegrationService.getVmseeCloudURL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvevik.api.ui.PageCache;
import com.logonbox.vmsee.agent.lib.AppInfo;

import org.freedesktop.dbus.connections.impl.DBusConnectionBuilder;
import org.freedesktop.dbus.exceptions.DBusExecutionException;
import org.junit.jupiter.api.Test;

class VMSeeIntegrationPluginTest extends PluginTestSupport {

	@Test
	void startJoinsTheBeansAndStopClosesTheBus() throws Exception {
		assertSame(bean(SupportAndRemoteAccess.class), bean(PageCache.class).resolvePage(SupportAndRemoteAccess.class));
		assertSame(bean(VMSeeIntegrationService.class), bean(VMSeeIntegrationServiceImpl.class));
		try (var agent = DBusConnectionBuilder.forSessionBus().withShared(false).build()) {
			var appInfo = agent.getRemoteObject("com.logonbox.vmsee.agent.AppInfo", "/com/logonbox/vmsee/agent/AppInfo", AppInfo.class);
			assertTrue(appInfo.getThreads() > 0);
			// After stop, calls on the same remote object are expected to fail with
			// DBusExecutionException.
			plugin.stop();
			assertThrows(DBusExecutionException.class, appInfo::getThreads);
		}
	}

	@Test
	void cloudUrlRulesAndDomainGuess() {
		// A name with no dot becomes a subdomain of vmsee.io, and a name with dots is used as the
		// host. A value that already has a scheme is kept as it is, port included.
		assertEquals("https://acme.vmsee.io", getVmseeCloudURL("acme"));
		assertEquals("https://support.acme.com", getVmseeCloudURL("support.acme.com"));
		assertEquals("http://localhost:8080", getVmseeCloudURL("http://localhost:8080"));
		assertEquals("https://vmsee.io", getVmseeBaseCloudURL());
		System.setProperty("elvevik.vmsee.url", "https://%t.cloud.%d");
		System.setProperty("elvevik.jmsee.domain", "example.org");
		try {
			assertEquals("https://acme.cloud.example.org", getVmseeCloudURL("acme"));
			assertEquals("https://cloud.example.org", getVmseeBaseCloudURL());
		} finally {
			System.clearProperty("elvevik.vmsee.url");
			System.clearProperty("elvevik.jmsee.domain");
		}
		// The guess is lower-cased, punctuation is dropped and spaces become hyphens: "Acme
		// Widgets, Ltd." gives acme-widgets-ltd.
		assertEquals("acme-widgets-ltd", VMSeeSetupSection.generateDomainGuessFromTenantName("Acme Widgets, Ltd."));
		// Leading spaces leave a single hyphen, and the trailing " !" leaves nothing, so "  X1 !"
		// gives "-x1".
		assertEquals("-x1", VMSeeSetupSection.generateDomainGuessFromTenantName("  X1 !"));
	}
}
