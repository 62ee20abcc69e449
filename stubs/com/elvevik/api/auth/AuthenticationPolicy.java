// Stand-in for the Elvevik host's sign-in policy.
package com.elvevik.api.auth;

import com.elvevik.api.role.Role;

import java.util.List;

public class AuthenticationPolicy {

	private String name;
	private boolean system;
	private List<String> optionalAuthenticators;
	private int optionalRequired;
	private List<Role> roles;
	private int weight;

	public String getResourceKey() {
		return "authenticationPolicy";
	}

	public boolean isSessionRequired() {
		return false;
	}

	public Boolean getPasswordRequired() {
		return true;
	}

	public Boolean getPasswordOnFirstPage() {
		return true;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public void setOptionalAuthenticators(List<String> optionalAuthenticators) {
		this.optionalAuthenticators = optionalAuthenticators;
	}

	public void setOptionalRequired(int optionalRequired) {
		this.optionalRequired = optionalRequired;
	}

	public void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
