// Stand-in for the Elvevik host's menu annotation.
package com.elvevik.api.ui.menu;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PageMenu {
	String parent();

	String i18n();

	String bundle();

	String icon();

	int weight();

	String path();

	String withPermission();
}
