// Stand-in for the Elvevik host's field renderers.
package com.elvevik.api.template;

public enum FieldRenderer {
	DEFAULT, CHECKBOX
}
