/*
 * Plug-in entry point. On stop it closes the integration service bean and ignores any exception,
 * including one from looking the bean up.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.spring.AbstractSpringPlugin;

import org.pf4j.PluginWrapper;

public class VMSeeIntegrationPlugin extends AbstractSpringPlugin {

	public VMSeeIntegrationPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void stop() {
		try {
			getApplicationContext().getBean(VMSeeIntegrationService.class).close();
		} catch (Exception e) {
		}
	}
}
