// Stand-in for the Elvevik host's field annotation.
package com.elvevik.api.templates;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectDynamicField {
	String field();

	String dependsOn();

	String dependsValue();
}
