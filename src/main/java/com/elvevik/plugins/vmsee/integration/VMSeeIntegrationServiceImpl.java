/*
 * Links this server to the local VMSee agent. At construction it opens the agent configuration,
 * and after injection it exports the app-info object on a D-Bus bus. At application startup it
 * writes product and web-interface details into that configuration, and when the system tenant is
 * initialized it creates the token authentication policy. Authorization state lives in the same
 * Configuration instance, which authorize and deauthorize reach through an AuthorizationHelper
 * built around it. The setup wizard section uses this service to check isAuthorized, read the
 * agent name and refresh product details; close releases the single D-Bus connection.
 */
package com.elvevik.plugins.vmsee.integration;

import com.elvevik.api.app.PropertyService;
import com.elvevik.api.app.StartupAware;
import com.elvevik.api.auth.AuthenticationPolicyService;
import com.elvevik.api.auth.oauth2.OAuth2AuthorizationService;
import com.elvevik.api.product.ProductService;
import com.elvevik.api.role.RoleService;
import com.elvevik.api.tenant.Tenant;
import com.elvevik.api.tenant.TenantAware;
import com.elvevik.api.tenant.TenantService;
import com.logonbox.vmsee.agent.lib.AuthorizationHelper;
import com.logonbox.vmsee.agent.lib.Configuration;
import com.sshtools.jadbus.lib.JadbusAddress;
import com.sshtools.jini.INI;
import com.sshtools.jini.config.INISet;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.freedesktop.dbus.connections.impl.DBusConnection;
import org.freedesktop.dbus.connections.impl.DBusConnectionBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.stereotype.Service;

@Service
public class VMSeeIntegrationServiceImpl implements VMSeeIntegrationService, StartupAware, TenantAware {
	
	private static Logger LOG = LoggerFactory.getLogger(VMSeeIntegrationServiceImpl.class);

	/**
	 * The scope is fixed once, at construction, from the "elvevik.development" system property.
	 * Development runs keep the agent configuration per user; otherwise it is shared system-wide.
	 */
	private final Configuration configuration = new Configuration(
			Boolean.getBoolean("elvevik.development") ? INISet.Scope.USER : INISet.Scope.GLOBAL);

	@Autowired
	private ProductService productService;
	
	@Autowired
	private PropertyService propertyService;
	
	@Autowired
	private TenantService tenantService;
	
	@Autowired
	private AuthenticationPolicyService authenticationPolicyService;
	
	@Autowired
	private ServerProperties serverProperties; 
	
	@Autowired
	private RoleService roleService; 
	
	@Autowired
	private VMSeeAppInfoImpl appInfo;
	
	/**
	 * Assigned by each setup attempt and released by close.
	 */
	private DBusConnection connection;

    /**
     * Tries four buses in order and stops at the first that works: Jadbus system, native system,
     * Jadbus session, native session. Each connection is unshared and has a 500 ms transport
     * timeout, so a missing bus fails quickly. The connection of a failed attempt is closed before
     * the next. If every attempt fails, the exception is only logged and startup continues.
     */
    @PostConstruct
    private void setup() {
        try {
            String systemBus = JadbusAddress.systemBus();
			connection = DBusConnectionBuilder.forAddress(systemBus).withShared(false).transportConfig().withTimeout(500).back().build();
            // The well-known name is claimed before the object is exported; any exception in this
            // block, including from these two calls, moves on to the next bus.
            connection.requestBusName("com.logonbox.vmsee.agent.AppInfo");
            connection.exportObject(appInfo);
            LOG.info("AppInfo DBUS service exported to JADBUS system bus @ {}.", systemBus);
        } catch (Exception e) {
        	try {
	        	// Releases the connection from the failed attempt, when one was built, before
	        	// opening another.
	        	close();
	        	connection = DBusConnectionBuilder.forSystemBus().withShared(false).transportConfig().withTimeout(500).back().build();
	        	connection.requestBusName("com.logonbox.vmsee.agent.AppInfo");
	        	connection.exportObject(appInfo);
	            LOG.info("AppInfo DBUS service exported to native system bus @ {}.", connection.getAddress());
        	}
        	catch(Exception e2) {
        		try {
		            close();
		            String sessionBus = JadbusAddress.sessionBus();
					connection = DBusConnectionBuilder.forAddress(sessionBus).withShared(false).transportConfig().withTimeout(500).back().build();
		            connection.requestBusName("com.logonbox.vmsee.agent.AppInfo");
		            connection.exportObject(appInfo);
		            LOG.info("AppInfo DBUS service exported to JADBUS session bus @ {}.", sessionBus);
	            
        		}
        		catch(Exception e3) {
		            try {
			        	close();
			        	connection = DBusConnectionBuilder.forSessionBus().withShared(false).transportConfig().withTimeout(500).back().build();
			        	connection.requestBusName("com.logonbox.vmsee.agent.AppInfo");
			        	connection.exportObject(appInfo);
			            LOG.info("AppInfo DBUS service exported to native session bus @ {}.", connection.getAddress());
		            }
		            catch(Exception e4) {
		        		// The stack trace is added only when debug logging is on; otherwise the
		        		// warning carries the message alone.
		        		if(LOG.isDebugEnabled())
		        			LOG.warn("Failed to export application info to bus, probably no bus running. Some VMSee will not be available", e4);
		        		else
		        			LOG.warn("Failed to export application info to bus, probably no bus running. Some VMSee will not be available");
		        	}
        		}
        	}
        }
    }
	
	@Override
	public void initializeTenant(Tenant tenant, boolean newSchema) {
		// Only the system tenant gets the policy, and hasPolicy keeps repeated initialization from
		// saving a second one. The policy has no optional authenticators, needs none of them,
		// applies to the everyone role and has weight 0.
		if(tenant.isSystem() && !authenticationPolicyService.hasPolicy(VMSeeTokenAuthenticationPoliicy.RESOURCE_KEY)) {
			VMSeeTokenAuthenticationPoliicy policy = new VMSeeTokenAuthenticationPoliicy();
			policy.setName("VMSee Token Policy");
			policy.setSystem(true);
			policy.setOptionalAuthenticators(Collections.emptyList());
			policy.setOptionalRequired(0);
			policy.setRoles(Arrays.asList(roleService.getEveryoneRole()));
			policy.setWeight(0);
			authenticationPolicyService.saveOrUpdate(policy);
		}
	}

	@Override
	public Configuration getConfiguration() {
		return configuration;
	}

	@Override
	public void onApplicationStartup() {
		// Refreshes product details in the agent configuration each time the application starts.
		updateVMSeeAgentProduct();
	}

	@Override
	public void deauthorize(boolean force) throws Exception {
		// The force flag is handed straight to the helper's deauth.
		createHelper().build().deauth(force);
	}

	@Override
	public void authorize(OAuth2AuthorizationService.OAuth2Token token, boolean force) throws Exception {
		AuthorizationHelper.Builder bldr = createHelper(); 
		// Unlike deauthorize, this helper is given the base cloud URL as its root domain before it
		// authorizes with the token's state, type and value.
		bldr.withRootDomain(VMSeeIntegrationService.getVmseeBaseCloudURL());
		bldr.build().authorize(token.state(),  token.tokenType(),  token.token(), force);
	}

	private AuthorizationHelper.Builder createHelper() {
		var bldr = new AuthorizationHelper.Builder(configuration);
		// Either system property turns off certificate trust checks in the helper, so a
		// development run always has them off.
		if(Boolean.getBoolean("elvevik.development") || Boolean.getBoolean("elvevik.vmsee.ignoreSSLTrust")) {
			bldr.withIgnoreSSLTrust();
		}
		return bldr;
	}

	@Override
	public boolean isAuthorized() {
		// Authorized means the agent section holds a non-empty private-key; a missing key reads as
		// "" and so counts as not authorized.
		return !configuration.agent().get("private-key", "").equals("");
	}
	

	@Override
	public void updateVMSeeAgentProduct() {
		INI.Section prodcfg = configuration.product();
		// Saved on the first call, so later calls and restarts publish the same UUID.
		String uuid = propertyService.getStringOrSaveDefault("messaging.uuid", UUID.randomUUID().toString());
 		var tenant = tenantService.getSystemTenant();
        var productName = productService.getProductName();
        // With a blank product name nothing at all is written to the product or resource sections.
        if(StringUtils.isNotBlank(productName)) {
            var netName = productName + " Web Interface";
	        prodcfg.put("name", productName);
	        prodcfg.put("version", productService.getVersion());
	        prodcfg.put("uuid", uuid);
	        prodcfg.put("organization", tenant.getName());
	        prodcfg.put("full-name", tenant.getOwnerName());
	        prodcfg.put("email", tenant.getOwnerEmail());
	        INI.Section netSection = null;
	        // Looks up the net section by its generated name, so repeated calls update one entry
	        // instead of adding another each time; for product "Acme" the name is "Acme Web
	        // Interface".
	        for(var net : configuration.resources().allSections("net")) {
	        	if(net.get("name", "").equals(netName)) {
	        		netSection = net;
	        		break;
	        	}
	        }
	        if(netSection == null) {
	        	netSection = configuration.resources().section("net");
	        	netSection.put("name", netName);
	        }
	        netSection.put("type", "WEB");
	        var address = serverProperties.getAddress();
	        netSection.put("target", "https://" + ( address == null ? "127.0.0.1" : address.getHostAddress()) + (serverProperties.getPort() == null || serverProperties.getPort() == 443 ? "" : ":" + serverProperties.getPort()));
        }
    }
	
	/**
	 * Called by setup between bus attempts as well as on shutdown.
	 */
	@Override
	public void close() throws IOException {
		/* No connection when no bus could be reached during setup */
		if(connection != null)
			connection.close();
	}
}
