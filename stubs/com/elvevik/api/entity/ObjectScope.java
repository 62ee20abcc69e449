// Stand-in for the Elvevik host's object scopes.
package com.elvevik.api.entity;

public enum ObjectScope {
	GLOBAL
}
