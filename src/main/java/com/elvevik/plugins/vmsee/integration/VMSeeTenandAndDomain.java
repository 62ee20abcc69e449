/*
 * Wizard form object with two text fields, tenant and agentName. Both default to empty and have no
 * dependency rules. It is registered under its own global resource key, separate from VMSeeSetup.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.ui.wizards.WizardUUIDEntity;

@ObjectDefinition(resourceKey = VMSeeTenandAndDomain.RESOURCE_KEY, scope = ObjectScope.GLOBAL, type = ObjectType.OBJECT)
public class VMSeeTenandAndDomain extends WizardUUIDEntity {

	
	private static final long serialVersionUID = -1985469611433553828L;
	
	/**
	 * The key spelling differs from the class name, so refer to it through RESOURCE_KEY.
	 */
	public static final String RESOURCE_KEY = "vmSeeTenantAndDomain";
	
	@ObjectField(defaultValue = "", type = FieldType.TEXT)
	private String tenant;
	
	@ObjectField(defaultValue = "", type = FieldType.TEXT)
	private String agentName;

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
