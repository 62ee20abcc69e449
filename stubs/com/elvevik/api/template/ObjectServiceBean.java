// Stand-in for the Elvevik host's object annotation.
package com.elvevik.api.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectServiceBean {
	Class<?> bean();
}
