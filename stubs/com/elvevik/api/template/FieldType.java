// Stand-in for the Elvevik host's field types.
package com.elvevik.api.template;

public enum FieldType {
	TEXT, BOOL
}
