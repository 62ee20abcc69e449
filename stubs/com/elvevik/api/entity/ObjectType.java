// Stand-in for the Elvevik host's object types.
package com.elvevik.api.entity;

public enum ObjectType {
	OBJECT
}
