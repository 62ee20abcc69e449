// Stand-in for the Elvevik host's refusal of a permission.
package com.elvevik.api.permissions;

public class AccessDeniedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AccessDeniedException(String message) {
		super(message);
	}
}
