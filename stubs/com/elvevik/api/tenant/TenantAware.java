// Stand-in for the Elvevik host's tenant initialisation callback.
package com.elvevik.api.tenant;

public interface TenantAware {

	void initializeTenant(Tenant tenant, boolean newSchema);
}
