// Stand-in for the object of the Elvevik host's setup step that creates the tenant.
package com.elvevik.api.ui.wizards.setup;

import com.elvevik.api.ui.wizards.WizardUUIDEntity;

public class CreateTenant extends WizardUUIDEntity {

	private static final long serialVersionUID = 1L;

	private String company;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	@Override
	public String getResourceKey() {
		return "createTenant";
	}
}
