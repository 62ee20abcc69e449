// Stand-in for the Elvevik host's wizard.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.ui.Page;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import org.pf4j.ExtensionPoint;

public abstract class AbstractWizard implements ExtensionPoint {

	public abstract String getResourceKey();

	public abstract Page getCompletePage() throws FileNotFoundException;

	protected abstract Class<? extends WizardSection> getSectionClass();

	protected abstract WizardSection getStartSection();

	protected abstract Collection<? extends WizardSection> getDefaultSections();

	/** The host's part: a new run of the wizard. */
	public WizardState start() {
		var sections = new ArrayList<WizardSection>();
		Optional.ofNullable(getStartSection()).ifPresent(sections::add);
		sections.addAll(getDefaultSections());
		return new WizardState(sections);
	}
}
