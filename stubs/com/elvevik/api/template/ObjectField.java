// Stand-in for the Elvevik host's field annotation.
package com.elvevik.api.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectField {
	String defaultValue() default "";

	FieldType type();

	FieldRenderer renderer() default FieldRenderer.DEFAULT;
}
