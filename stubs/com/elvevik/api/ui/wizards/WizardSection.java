// Stand-in for the Elvevik host's wizard section.
package com.elvevik.api.ui.wizards;

public interface WizardSection {

	void finish(WizardState state);
}
