// Stand-in for the Elvevik host's wizard section: a view beside the class, and the fields of its object.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.ui.Page;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

public class DefaultWizardSection implements WizardSection {

	private final String resource;

	public DefaultWizardSection(String bundle, Integer weight) {
		this(bundle, null, null, weight);
	}

	public DefaultWizardSection(String bundle, String name, String resource, Integer weight) {
		this.resource = resource;
	}

	protected void processSection(Document document, Element content, Page page) throws IOException {
	}

	public void afterProcess(Document document, WizardState state) {
	}

	public void processReview(Document document, WizardState state) {
	}

	protected void onValidate(UUIDEntity object, WizardState state) {
	}

	@Override
	public void finish(WizardState state) {
	}

	/** The host's part: the section's form. */
	public Document render(WizardState state) throws IOException {
		try (var in = getClass().getResourceAsStream(resource)) {
			var document = Jsoup.parse(in, "UTF-8", "");
			processSection(document, document.body(), null);
			afterProcess(document, state);
			return document;
		}
	}

	/** The host's part: the form's object is checked, then kept as the section's object. */
	public void validate(UUIDEntity object, WizardState state) {
		onValidate(object, state);
		state.setObject(this, object);
	}

	/** The host's part: the section's rows of the wizard's review. */
	public Document review(WizardState state) {
		var document = Document.createShell("");
		processReview(document, state);
		return document;
	}

	protected void renderObjectSection(Document document, String resourceKey) {
		var scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(ObjectDefinition.class));
		for (var candidate : scanner.findCandidateComponents(getClass().getPackageName())) {
			var type = ClassUtils.resolveClassName(candidate.getBeanClassName(), getClass().getClassLoader());
			if (type.getAnnotation(ObjectDefinition.class).resourceKey().equals(resourceKey)) {
				for (var field : objectFields(type)) {
					document.body().appendElement("div").appendElement("div").appendElement("div").appendElement("input")
							.id(field.getName()).attr("name", field.getName())
							.attr("type", field.getAnnotation(ObjectField.class).type() == FieldType.BOOL ? "checkbox" : "text");
				}
			}
		}
	}

	protected void renderObjectReview(Document document, WizardState state) {
		var object = state.getObject(this);
		for (var field : objectFields(object.getClass())) {
			ReflectionUtils.makeAccessible(field);
			var row = document.body().appendElement("div").id("summary-values-" + field.getName());
			row.appendElement("div").id("summary-field-" + field.getName()).text(field.getName());
			row.appendElement("div").id("summary-value-" + field.getName()).text(String.valueOf(ReflectionUtils.getField(field, object)));
		}
	}

	private static List<Field> objectFields(Class<?> type) {
		return Arrays.stream(type.getDeclaredFields()).filter(f -> f.isAnnotationPresent(ObjectField.class)).toList();
	}
}
