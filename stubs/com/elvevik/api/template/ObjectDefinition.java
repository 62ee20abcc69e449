// Stand-in for the Elvevik host's object annotation.
package com.elvevik.api.template;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectDefinition {
	String bundle() default "";

	String resourceKey();

	ObjectScope scope();

	ObjectType type() default ObjectType.OBJECT;

	String defaultColumn() default "";
}
