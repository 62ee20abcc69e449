// Stand-in for the Elvevik host's object of a wizard section.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.repository.UUIDEntity;

public abstract class WizardUUIDEntity extends UUIDEntity {

	private static final long serialVersionUID = 1L;
}
