// Stand-in for the Elvevik host's settings, kept in memory.
package com.elvevik.api.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class PropertyService {

	private final Map<String, String> properties = new ConcurrentHashMap<>();

	public String getStringOrSaveDefault(String key, String defaultValue) {
		return properties.computeIfAbsent(key, k -> defaultValue);
	}
}
