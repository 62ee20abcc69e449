/*
 * Defines the authorization wizard: a single domain section, with the authorization complete page
 * shown at the end.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.app.App;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.PageCache;
import com.elvevik.api.ui.wizards.AbstractWizard;
import com.elvevik.api.ui.wizards.WizardSection;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;

import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
public class VMSeeAuthorizeWizard extends AbstractWizard {

	public final static String RESOURCE_KEY = "vmSeeAuthorizationWizard";

	@Autowired
	private PageCache pageCache;

	@Autowired
	private App applicationService;

	@Autowired
	private TenantService tenantService;

	public VMSeeAuthorizeWizard() {
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	@Override
	public Page getCompletePage() throws FileNotFoundException {
		return pageCache.resolvePage(VMSeeAuthorizationComplete.class);
	}

	@Override
	protected Class<? extends WizardSection> getSectionClass() {
		return VMSeeAuthorizationSection.class;
	}

	@Override
	protected WizardSection getStartSection() {
		return null;
	}

	@Override
	protected Collection<? extends WizardSection> getDefaultSections() {
		var results = new ArrayList<VMSeeAuthorizationSection>();
		// A fresh section is built on each call from the current tenant's name. It is created with
		// new, so autowire must inject its fields before it is used.
		var wizPage = new VMSeeAuthorizeDomainSection(tenantService.getCurrentTenant().getName());
		applicationService.autowire(wizPage);
		results.add(wizPage);
		return results;
	}
}
