// Stand-in for the Elvevik host's user.
package com.elvevik.api.user;

public class User {

	private final String name;
	private final String email;
	private final boolean administrator;
	private String mobilePhone;

	public User(String name, String email, boolean administrator) {
		this.name = name;
		this.email = email;
		this.administrator = administrator;
	}

	public String getName() {
		return name;
	}

	public boolean isAdministrator() {
		return administrator;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
}
