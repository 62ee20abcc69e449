// Stand-in for the VMSee agent library's D-Bus interface, by which the agent asks the application about itself.
package com.logonbox.vmsee.agent.lib;

import org.freedesktop.dbus.interfaces.DBusInterface;

public interface AppInfo extends DBusInterface {

	void setSystemProperty(String systemProperty, String value);

	String getSystemProperty(String systemProperty);

	long getTotalMemory();

	long getFreeMemory();

	long getUsedMemory();

	long getThreads();

	String[] getNetworkShares();

	Token requestAdministratorToken(String scope, String email, String mobileNo) throws Exception;

	void invalidateSession(String sessionId);
}
