/*
 * Wizard section base type for the authorization wizard; it adds nothing to DefaultWizardSection
 * and only forwards both constructors.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.ui.wizards.DefaultWizardSection;

public class VMSeeAuthorizationSection extends DefaultWizardSection {

	public VMSeeAuthorizationSection(String bundle, Integer weight) {
		super(bundle, weight);
	}

	public VMSeeAuthorizationSection(String bundle, String name, String resource, Integer weight) {
		super(bundle, name, resource, weight);
	}
}
