// Stand-in for the Elvevik host's state of one wizard run: its sections, their objects and parameters.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.repository.UUIDEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WizardState {

	private final List<WizardSection> sections;
	private final Map<WizardSection, UUIDEntity> objects = new ConcurrentHashMap<>();
	private final Map<String, Object> parameters = new ConcurrentHashMap<>();

	public WizardState(List<WizardSection> sections) {
		this.sections = sections;
	}

	public List<WizardSection> getSections() {
		return sections;
	}

	public UUIDEntity getObject(WizardSection section) {
		return objects.get(section);
	}

	public <T> T getObject(Class<T> type) {
		return objects.values().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	public void setObject(WizardSection section, UUIDEntity object) {
		objects.put(section, object);
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}
}
