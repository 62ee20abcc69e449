// Stand-in for the Elvevik host's login page.
package com.elvevik.api.ui.pages.auth;

import com.elvevik.api.ui.Page;

import org.springframework.stereotype.Component;

@Component
public class Login extends Page {

	@Override
	public String getUri() {
		return "login";
	}
}
