// Stand-in for the Elvevik host's tenant.
package com.elvevik.api.tenant;

public record Tenant(String name, String ownerName, String ownerEmail, boolean system) {

	public String getName() {
		return name;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getOwnerEmail() {
		return ownerEmail;
	}

	public boolean isSystem() {
		return system;
	}
}
