// Stand-in for the Elvevik host's sign-in policies, kept in memory.
package com.elvevik.api.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

@Service
public class AuthenticationPolicyService {

	private final List<AuthenticationPolicy> policies = new CopyOnWriteArrayList<>();

	public void saveOrUpdate(AuthenticationPolicy policy) {
		if (!policies.contains(policy))
			policies.add(policy);
	}

	public boolean hasPolicy(String resourceKey) {
		return policies.stream().anyMatch(p -> p.getResourceKey().equals(resourceKey));
	}

	/* The newest policy of the type is its default */
	public <T extends AuthenticationPolicy> T getDefaultPolicy(Class<T> type) {
		return policies.stream().filter(type::isInstance).map(type::cast).reduce((a, b) -> b)
				.orElseThrow(() -> new IllegalStateException("No " + type.getSimpleName() + " policy."));
	}
}
