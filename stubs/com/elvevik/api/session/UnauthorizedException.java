// Stand-in for the Elvevik host's refusal of an unauthenticated request.
package com.elvevik.api.session;

public class UnauthorizedException extends Exception {

	private static final long serialVersionUID = 1L;
}
