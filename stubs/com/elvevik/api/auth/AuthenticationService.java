// Stand-in for the Elvevik host's sign-in: a completed sign-in puts its user on the session.
package com.elvevik.api.auth;

import com.elvevik.api.session.UnauthorizedException;
import com.elvevik.api.ui.Redirect;
import com.elvevik.api.ui.UriRedirect;
import com.elvevik.api.user.User;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class AuthenticationService {

	public static final String USER = "user";

	public static class AuthenticationState {
		private final AuthenticationPolicy policy;
		private User user;

		AuthenticationState(AuthenticationPolicy policy) {
			this.policy = policy;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public Redirect maybeAttachToSession(HttpServletRequest request, int timeout) {
			var session = request.getSession(policy.isSessionRequired());
			if (session != null) {
				session.setAttribute(USER, user);
				session.setMaxInactiveInterval(timeout);
			}
			return new UriRedirect("/app");
		}
	}

	public AuthenticationState createAuthenticationState(AuthenticationPolicy policy) {
		return new AuthenticationState(policy);
	}

	public AuthenticationState completeAuthentication(AuthenticationState state, Optional<String> redirect) throws UnauthorizedException {
		if (state.user == null)
			throw new UnauthorizedException();
		return state;
	}
}
