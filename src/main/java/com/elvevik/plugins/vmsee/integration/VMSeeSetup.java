/*
 * Form object for the VMSee step of the setup wizard. The integrate checkbox defaults to false.
 * The tenant and agentName text fields are shown only while integrate is true, because the
 * dynamic-field rules make both depend on it. Both text fields default to empty, and
 * VMSeeSetupSection fills any blank one during validation.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.template.FieldRenderer;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.templates.ObjectDynamicField;
import com.elvevik.api.templates.ObjectDynamicFields;
import com.elvevik.api.ui.wizards.WizardUUIDEntity;

@ObjectDefinition(resourceKey = VMSeeSetup.RESOURCE_KEY, scope = ObjectScope.GLOBAL, type = ObjectType.OBJECT)
@ObjectDynamicFields( {
	@ObjectDynamicField(field="tenant", dependsOn="integrate", dependsValue="true"),
	@ObjectDynamicField(field="agentName", dependsOn="integrate", dependsValue="true")
})
public class VMSeeSetup extends WizardUUIDEntity {

	
	// Same value as VMSeeTenandAndDomain's serialVersionUID.
	private static final long serialVersionUID = -1985469611433553828L;
	
	// Used both as the object definition's resource key and as the key the wizard section renders.
	public static final String RESOURCE_KEY = "vmSeeSetup";
	
	@ObjectField(defaultValue = "false", type = FieldType.BOOL, renderer = FieldRenderer.CHECKBOX)
	private boolean integrate;
	
	@ObjectField(defaultValue = "", type = FieldType.TEXT)
	private String tenant;
	
	@ObjectField(defaultValue = "", type = FieldType.TEXT)
	private String agentName;

	public boolean isIntegrate() {
		return integrate;
	}

	public void setIntegrate(boolean integrate) {
		this.integrate = integrate;
	}

	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
}
