// Stand-in for the Elvevik host's tenants: one system tenant, and the current tenant of this thread.
package com.elvevik.api.tenant;

import org.springframework.stereotype.Service;

@Service
public class TenantService {

	public interface TenantContext extends AutoCloseable {
		@Override
		void close();
	}

	private Tenant systemTenant = new Tenant("Default", "Administrator", "admin@localhost", true);
	private final ThreadLocal<Tenant> currentTenant = new ThreadLocal<>();

	public Tenant getSystemTenant() {
		return systemTenant;
	}

	public void setSystemTenant(Tenant systemTenant) {
		this.systemTenant = systemTenant;
	}

	public Tenant getCurrentTenant() {
		var tenant = currentTenant.get();
		return tenant == null ? systemTenant : tenant;
	}

	public TenantContext systemTenant() {
		var previous = currentTenant.get();
		currentTenant.set(systemTenant);
		return () -> currentTenant.set(previous);
	}
}
