// Stand-in for the Elvevik host's event annotation.
package com.elvevik.api.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface GenerateEventTemplates {
	String value();
}
