// Stand-in for the VMSee agent library's authorization: it makes and keeps the agent's key; the cloud is not reached.
package com.logonbox.vmsee.agent.lib;

import java.security.KeyPairGenerator;
import java.util.Base64;

public class AuthorizationHelper {

	public static class Builder {
		private final Configuration configuration;
		private String rootDomain = "https://vmsee.io";

		public Builder(Configuration configuration) {
			this.configuration = configuration;
		}

		public Builder withRootDomain(String rootDomain) {
			this.rootDomain = rootDomain;
			return this;
		}

		public Builder withIgnoreSSLTrust() {
			return this;
		}

		public AuthorizationHelper build() {
			return new AuthorizationHelper(configuration, rootDomain);
		}
	}

	private final Configuration configuration;
	private final String rootDomain;

	private AuthorizationHelper(Configuration configuration, String rootDomain) {
		this.configuration = configuration;
		this.rootDomain = rootDomain;
	}

	public void authorize(String state, String tokenType, String token, boolean force) throws Exception {
		var keyPair = KeyPairGenerator.getInstance("EC").generateKeyPair();
		configuration.agent().put("private-key", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
		configuration.cloud().put("url", state.contains(".") ? "https://" + state : rootDomain.replace("://", "://" + state + "."));
	}

	public void deauth(boolean force) throws Exception {
		if (configuration.agent().get("private-key") == null && !force)
			throw new IllegalStateException("The agent is not authorized.");
		configuration.agent().put("private-key", null);
		configuration.cloud().put("url", null);
	}
}
