// Stand-in for the INI library's document: only its sections, kept in memory.
package com.sshtools.jini;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface INI {

	public final class Section {
		private final Map<String, String> values = new ConcurrentHashMap<>();
		private final Map<String, List<Section>> sections = new ConcurrentHashMap<>();

		public String get(String key) {
			return values.get(key);
		}

		public String get(String key, String defaultValue) {
			return values.getOrDefault(key, defaultValue);
		}

		/* A null value removes the key */
		public void put(String key, String value) {
			values.compute(key, (k, v) -> value);
		}

		public Section section(String name) {
			var section = new Section();
			sections.computeIfAbsent(name, k -> new ArrayList<>()).add(section);
			return section;
		}

		public List<Section> allSections(String name) {
			return List.copyOf(sections.getOrDefault(name, List.of()));
		}
	}
}
