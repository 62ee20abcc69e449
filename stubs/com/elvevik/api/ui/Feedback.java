// Stand-in for the Elvevik host's feedback, kept for the next page.
package com.elvevik.api.ui;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Feedback {

	private static volatile String last;

	public static void error(String text) {
		last = "error: " + text;
	}

	public static void success(String bundle, String key) {
		last = "success: " + text(bundle, key);
	}

	public static void warning(String bundle, String key, Object... args) {
		last = "warning: " + text(bundle, key, args);
	}

	private static String text(String bundle, String key, Object... args) {
		return MessageFormat.format(ResourceBundle.getBundle("i18n/" + bundle).getString(key), args);
	}

	/** The host's part: the feedback for the next page, taken once. */
	public static String take() {
		var text = last;
		last = null;
		return text;
	}
}
