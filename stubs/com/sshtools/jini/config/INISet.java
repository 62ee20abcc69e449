// Stand-in for the INI library's set of files: only its scopes.
package com.sshtools.jini.config;

public class INISet {

	public enum Scope {
		USER, GLOBAL
	}
}
