// Stand-in for the Elvevik host's session settings.
package com.elvevik.api.session;

import org.springframework.stereotype.Service;

@Service
public class SessionUtils {

	private final int timeout = 1800;

	public int getTimeout() {
		return timeout;
	}
}
