/*
 * Contract for the integration service, plus static helpers that build cloud service URLs from a
 * tenant domain and system properties.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.auth.oauth2.OAuth2AuthorizationService;
import com.logonbox.vmsee.agent.lib.Configuration;

import java.io.Closeable;

public interface VMSeeIntegrationService extends Closeable {
	final static String RESOURCE_KEY = "vmSeeIntegration";

	void authorize(OAuth2AuthorizationService.OAuth2Token token, boolean persist)  throws Exception;

	void updateVMSeeAgentProduct();

	boolean isAuthorized();

	Configuration getConfiguration();
	
	void deauthorize(boolean force)  throws Exception;
	
	public static String getVmseeCloudURL(String tenantDomain) {

		if (!tenantDomain.startsWith("http://") && !tenantDomain.startsWith("https://")) {
			if (tenantDomain.contains(".")) {
				return "https://" + tenantDomain;
			} else {
				return getUrl(tenantDomain);
			}
		} else {
			return tenantDomain;
		}
	}

	public static String getVmseeBaseCloudURL() {
		return getUrl(null);
	}

	private static String getUrl(String tenantDomain) {
		// A null tenant drops the %t. placeholder entirely, which gives the base URL.
		return System.getProperty("elvevik.vmsee.url", "https://%t.%d")
				.replace("%t.", tenantDomain == null ? "" : tenantDomain + ".")
				.replace("%d", System.getProperty("elvevik.jmsee.domain", "vmsee.io"));
	}

}
