// Stand-in for the Elvevik host's refusal of a form's input.
package com.elvevik.api.template;

public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
