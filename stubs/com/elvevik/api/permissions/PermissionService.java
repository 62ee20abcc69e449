// Stand-in for the Elvevik host's permission checks.
package com.elvevik.api.permissions;

import com.elvevik.api.auth.AuthenticationService;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.user.User;

import org.springframework.stereotype.Service;

@Service
public class PermissionService {

	public interface PermissionContext extends AutoCloseable {
		@Override
		void close();
	}

	private final ThreadLocal<Integer> systemContexts = ThreadLocal.withInitial(() -> 0);

	public PermissionContext systemContext() {
		systemContexts.set(systemContexts.get() + 1);
		return () -> systemContexts.set(systemContexts.get() - 1);
	}

	public void assertAdministrator() {
		if (systemContexts.get() > 0)
			return;
		var request = Request.get();
		var session = request == null ? null : request.getSession(false);
		var user = session == null ? null : (User) session.getAttribute(AuthenticationService.USER);
		if (user == null || !user.isAdministrator())
			throw new AccessDeniedException("An administrator is required.");
	}
}
