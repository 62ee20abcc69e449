// Stand-in for the Elvevik host's object helpers.
package com.elvevik.utils;

public class ObjectUtils {

	public static <T> T assertObject(Object object, Class<T> type) {
		if (!type.isInstance(object))
			throw new IllegalArgumentException("Expected a " + type.getSimpleName() + ", not " + object);
		return type.cast(object);
	}
}
