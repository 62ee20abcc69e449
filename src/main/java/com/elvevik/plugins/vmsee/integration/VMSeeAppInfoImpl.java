/*
 * Gives the agent library host facts through the AppInfo interface: system properties, memory,
 * thread count and local web addresses. It also issues short-lived administrator tokens.
 * requestAdministratorToken creates a temporary admin, records it in two maps keyed by token id
 * and session id, and schedules its deletion after 30 seconds. popToken claims a token and cancels
 * that deletion, and invalidateSession deletes the admin once its session ends. Both maps are
 * concurrent because the expiry task runs on the executor's single thread while other callers use
 * them too.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.http.HttpServerConfig;
import com.elvevik.api.permissions.PermissionService;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.user.AdminUserDatabase;
import com.elvevik.api.user.User;
import com.logonbox.vmsee.agent.lib.AppInfo;
import com.logonbox.vmsee.agent.lib.Token;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VMSeeAppInfoImpl implements AppInfo {

	@Autowired
	private TenantService tenantService;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private AdminUserDatabase userDatabase;
	
	@Autowired
	private HttpServerConfig httpServerConfig;
	
	/**
	 * Ties a token to its temporary administrator and to the expiry task that is cancelled when
	 * the token is claimed.
	 */
	public record TokenAndAuthenticationState(String tokenId, Token token, User user, ScheduledFuture<?> task) {
	}
	
	private ScheduledExecutorService executor;
	private final Map<String, TokenAndAuthenticationState> tokens = new ConcurrentHashMap<>();
	private final Map<String, User> sessions = new ConcurrentHashMap<>();
	
	public VMSeeAppInfoImpl() {
		executor = Executors.newScheduledThreadPool(1);
	}
	
	/**
	 * Takes no new tokens once the plug-in's context is closed. Pending expiry tasks still run, so
	 * unused temporary administrators are deleted.
	 */
	@PreDestroy
	public void close() {
		executor.shutdown();
	}
	
	public String getObjectPath() {
		return "/com/logonbox/vmsee/agent/AppInfo";
	}

	/**
	 * Each token can be claimed once: an unknown, already claimed or expired id throws
	 * NullPointerException. Cancelling without interrupting leaves the administrator in place, and
	 * the sessions entry stays so invalidateSession can delete it later.
	 */
	public TokenAndAuthenticationState popToken(String tknId) {
		var tkn = tokens.remove(tknId);
		Objects.requireNonNull(tkn);
		tkn.task.cancel(false);
		return tkn;
	}

	public void invalidateSession(String sessionId) {
		var tempAdminUser = sessions.remove(sessionId);
		if (tempAdminUser != null) {
			// User deletion runs inside the system tenant and the system permission context, and
			// try-with-resources closes both again.
			try (var tnt = tenantService.systemTenant()) {
				try (var ctx = permissionService.systemContext()) {
					userDatabase.deleteUser(tempAdminUser);
				}
			}
		}
	}
	
	public Token requestAdministratorToken(String scope, String email, String mobileNo) throws Exception {
		if (StringUtils.isBlank(scope)) {
			throw new IllegalArgumentException("Scope is required.");
		}
		if (StringUtils.isBlank(email))
			throw new IllegalArgumentException("Email address is required.");

		try (var tnt = tenantService.systemTenant()) {
			try (var ctx = permissionService.systemContext()) {
				// The user name is a fixed prefix plus the first 10 hex characters of a random
				// UUID. The password is a further random UUID that is never returned.
				var tempAdmin = userDatabase.createAdmin("vmsee-"
						+ UUID.randomUUID().toString().replace("-", "").substring(0, 10),
						UUID.randomUUID().toString().toCharArray(), email, false);

				if (StringUtils.isNotBlank(mobileNo)) {
					tempAdmin.setMobilePhone(mobileNo);
					userDatabase.updateUser(tempAdmin);
				}

				var tknId = UUID.randomUUID().toString().replace("-", "");
				var sessionId = UUID.randomUUID().toString().replace("-", "");
				var token = new Token(tknId, sessionId, 30000L);
				/* Unused tokens expire, taking the temporary administrator with them */
				var task = executor.schedule(() -> {
					tokens.remove(tknId);
					sessions.remove(sessionId);
					try (var tnt2 = tenantService.systemTenant()) {
						try (var ctx2 = permissionService.systemContext()) {
							userDatabase.deleteUser(tempAdmin);
						}
					}
				}, 30L, TimeUnit.SECONDS);
				tokens.put(tknId, new TokenAndAuthenticationState(tknId,  token, tempAdmin, task));
				sessions.put(sessionId, tempAdmin);
				return token;
			}
		}
	}

	@Override
	public void setSystemProperty(String systemProperty, String value) {
		System.setProperty(systemProperty, value);
	}

	@Override
	public String getSystemProperty(String systemProperty) {
		return System.getProperty(systemProperty);
	}

	@Override
	public long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	@Override
	public long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getUsedMemory() {
		// Example: 512 MB total and 200 MB free give 312 MB used. totalMemory is what the JVM
		// currently holds, not its maximum.
		return getTotalMemory() - getFreeMemory();
	}

	@Override
	public long getThreads() {
		return Thread.activeCount();
	}

	@Override
	public String[] getNetworkShares() {
		ArrayList<String> l = new ArrayList<>();
		var httpPort = httpServerConfig.getHttpPort();
		var httpsPort = httpServerConfig.getHttpsPort();
		if(httpPort > 0) {
			if(httpPort == 80)
				l.add("http://127.0.0.1");
			else
				l.add("http://127.0.0.1:" + httpPort);
				
		}
		if(httpsPort > 0) {
			if(httpsPort == 443)
				l.add("https://127.0.0.1");
			else
				l.add("https://127.0.0.1:" + httpsPort);
		}
		return l.toArray(new String[0]);
	}
}
