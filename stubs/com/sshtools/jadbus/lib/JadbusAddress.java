// Stand-in for the Jadbus library's broker addresses. No Jadbus broker runs here, so nothing listens on them.
package com.sshtools.jadbus.lib;

import java.nio.file.Path;

public class JadbusAddress {

	public static String systemBus() {
		return "unix:path=/run/jadbus/system.sock";
	}

	public static String sessionBus() {
		return "unix:path=" + Path.of(System.getProperty("user.home"), ".jadbus", "session.sock");
	}
}
