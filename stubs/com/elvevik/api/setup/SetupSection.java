// Stand-in for the Elvevik host's step of its first-time setup wizard.
package com.elvevik.api.setup;

import com.elvevik.api.ui.wizards.DefaultWizardSection;

import org.pf4j.ExtensionPoint;

public class SetupSection extends DefaultWizardSection implements ExtensionPoint {

	public SetupSection(String bundle, String name, String resource, Integer weight) {
		super(bundle, name, resource, weight);
	}

	public boolean isEnabled() {
		return true;
	}
}
