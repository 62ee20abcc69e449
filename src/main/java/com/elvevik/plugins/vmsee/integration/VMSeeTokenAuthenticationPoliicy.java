/*
 * Authentication policy type for VMSee token logins. It requires a session and never asks for a
 * password, either at all or on the first page. Instances are stored through
 * AuthenticationPolicyService. VMSeeIntegrationServiceImpl.initializeTenant creates one for the
 * system tenant when none exists. Event templates are generated under the same resource key.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.auth.AuthenticationPolicy;
import com.elvevik.api.auth.AuthenticationPolicyService;
import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.events.GenerateEventTemplates;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectServiceBean;

@GenerateEventTemplates(VMSeeTokenAuthenticationPoliicy.RESOURCE_KEY)
@ObjectDefinition(bundle = VMSeeTokenAuthenticationPoliicy.RESOURCE_KEY, resourceKey = VMSeeTokenAuthenticationPoliicy.RESOURCE_KEY, scope = ObjectScope.GLOBAL, defaultColumn = "name")
@ObjectServiceBean(bean = AuthenticationPolicyService.class)
public class VMSeeTokenAuthenticationPoliicy extends AuthenticationPolicy {

	public static final String RESOURCE_KEY = "vmSeeTokenAuthenticationPolicy";

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	@Override
	public boolean isSessionRequired() {
		return true;
	}
	
	@Override
	public Boolean getPasswordRequired() {
		return false;
	}
	
	@Override
	public Boolean getPasswordOnFirstPage() {
		return false;
	}
}
